/*
 * Turns a scan result into a request. It takes the product id from the scanned text, stores it in
 * the activity, and puts it with the user id into the activity's shared requestParams object. It
 * then posts the serialized body to one of two URLs. The mode string selfSvoyMode picks the
 * target: "2" sends to addSizeUrl, and any other value sends to addCartUrl.
 */
package org.belneno.Admin_frm;

import java.io.IOException;

import com.google.zxing.Result;

import org.json.JSONException;

public final class ProdajaSendRunnable implements Runnable
{
    public final ProdajaActivity.Sender owner;
    public final Result result;
    public ProdajaSendRunnable(ProdajaActivity.Sender owner, Result result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run()
    {
        // The scanned link ends with the product id
        this.owner.activity.productId = this.result.getText().replace("https://shop.example/ScaleSlider/", "");
        try {
            // requestParams is reused across scans, so each put replaces the previous value for
            // these two keys and leaves any other keys in place.
            this.owner.activity.requestParams.put("prodId",  this.owner.activity.productId);
            this.owner.activity.requestParams.put("userid",  this.owner.activity.userId);
            this.owner.activity.requestBody = this.owner.activity.requestParams.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        try
        {
            if (this.owner.activity.selfSvoyMode.equals("2"))
            {
                this.owner.activity.postJson(( this.owner.activity).addSizeUrl, this.owner.activity.requestBody);
            }
            else
            {
                this.owner.activity.postJson(( this.owner.activity).addCartUrl, this.owner.activity.requestBody);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
