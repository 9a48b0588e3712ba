/*
 * Turns the server's JSON reply into UI changes on the order detail screen. It ignores the Message
 * contents and reads activity.response, so that field must hold the new reply before the message
 * is sent. Five named actions each run their own branch, and any other action is read as a product
 * list. Branches rebroadcast totals or ids under the belneno.MainActivity action and update bags,
 * its adapter, the menu items or dialogs.
 */
package app.handlers;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import org.belneno.Admin_frm.DismissDialogListener;
import org.belneno.Admin_frm.RemoveConfirmListener;
import org.belneno.Admin_frm.FastDetailActivity;
import org.belneno.HomeFragments.RemotePDFActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;
import model.ProductItem;

public final class FastDetailMessageHandler implements Handler.Callback {
    public final FastDetailActivity activity;

    public FastDetailMessageHandler(FastDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String action = null;
        try {
            action = activity.response.getString("action");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (action == null) return true; // a reply without an action answers none of the requests
        String sumTotall; String cntTotall; String allSum; int idx; String mysize;
        // shareDialog is the dialog FastDetailDialogCallback stored when it sent its request.
        if (action.equals("fastDelete")) {
            activity.shareDialog.cancel();
            // These defaults apply when a key is missing, and one failing getString skips the
            // reads after it. For example, with no "cntTotall" the sumTotall already read is kept,
            // while cntTotall and allSum stay "0".
            sumTotall = "0"; cntTotall = "0"; allSum = "0";
            try { activity.prodId = activity.response.getString("prodId"); } catch (JSONException ex) { ex.printStackTrace(); }
            try {
                sumTotall = activity.response.getString("sumTotall");
                cntTotall = activity.response.getString("cntTotall");
                allSum = activity.response.getString("allSum");
                allSum = activity.response.getString("allSum");
                allSum = activity.response.getString("allSum");
            } catch (JSONException ex) { ex.printStackTrace(); }
            // Receivers of the belneno.MainActivity action get the new totals plus the product,
            // order and post ids.
            Intent broadcast = new Intent("belneno.MainActivity");
            broadcast.putExtra("action", "fastDelete");
            broadcast.putExtra("sumTotall", sumTotall);
            broadcast.putExtra("cntTotall", cntTotall);
            broadcast.putExtra("allSum", allSum);
            broadcast.putExtra("prodId", activity.prodId);
            broadcast.putExtra("OrderId", activity.orderId);
            broadcast.putExtra("PostId", activity.postId);
            activity.getApplicationContext().sendBroadcast(broadcast);
            mysize = "0";
            try { mysize = activity.response.getString("mysize"); } catch (JSONException ex) { ex.printStackTrace(); }
            // The row is matched on product id and size together.
            idx = activity.findIndex(activity.prodId, mysize);
            // A negative index means no row matched, and the list is left as is.
            if (idx >= 0) {
                activity.bags.remove(idx);
                // Notifying only the removed position keeps the adapter's positions in step with
                // bags.
                activity.adapter.notifyItemRemoved(idx);
            }
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            dialog.setTitleText("Снять с продажи?");
            dialog.setContentText("Отменить операцию будет невозможно!");
            dialog.setCancelText("Нет");
            dialog.setCancelButtonBackgroundColor(Color.RED);
            dialog.setConfirmButtonBackgroundColor(Color.GREEN);
            dialog.setConfirmText("Да!");
            dialog.showCancelButton(true);
            // Confirming hands off to RemoveConfirmListener, and cancelling goes to
            // DismissDialogListener.
            dialog.setConfirmClickListener(new RemoveConfirmListener(activity));
            dialog.setCancelClickListener(new DismissDialogListener());
            dialog.show();
        } else if (action.equals("fastSnyato")) {
            // Closes the dialog stored in removeDialog once this reply arrives.
            activity.removeDialog.cancel();
        } else if (action.equals("ChfastCnt")) {
            String count;
            // Same defaults as the delete branch; if "mycnt" is missing, the matched row gets the
            // count "0".
            sumTotall = "0"; cntTotall = "0"; allSum = "0"; count = "0";
            String pid = null;
            try { pid = activity.response.getString("prodId"); } catch (JSONException ex) { ex.printStackTrace(); }
            try {
                sumTotall = activity.response.getString("sumTotall");
                cntTotall = activity.response.getString("cntTotall");
                allSum = activity.response.getString("allSum");
                count = activity.response.getString("mycnt");
            } catch (JSONException ex) { ex.printStackTrace(); }
            Intent broadcast = new Intent("belneno.MainActivity");
            broadcast.putExtra("action", "ChfastCnt");
            broadcast.putExtra("sumTotall", sumTotall);
            broadcast.putExtra("cntTotall", cntTotall);
            broadcast.putExtra("allSum", allSum);
            broadcast.putExtra("prodId", pid);
            broadcast.putExtra("OrderId", activity.orderId);
            broadcast.putExtra("PostId", activity.postId);
            activity.getApplicationContext().sendBroadcast(broadcast);
            mysize = "0";
            try { mysize = activity.response.getString("mysize"); } catch (JSONException ex) { ex.printStackTrace(); }
            idx = activity.findIndex(pid, mysize);
            if (idx >= 0) {
                // Only the count field changes, so the whole list is refreshed with
                // notifyDataSetChanged.
                activity.bags.get(idx).count = count;
                activity.adapter.notifyDataSetChanged();
            }
        } else if (action.equals("share_fast")) {
            try { activity.response.getString("prodId"); } catch (JSONException ex) { ex.printStackTrace(); }
            Intent broadcast = new Intent("belneno.MainActivity");
            broadcast.putExtra("action", "share_fast");
            broadcast.putExtra("OrderId", activity.orderId);
            broadcast.putExtra("PostId", activity.postId);
            activity.getApplicationContext().sendBroadcast(broadcast);
            // This branch shows both menu items, and share_received hides them again.
            activity.prihodItem.setVisible(true);
            activity.pdfItem.setVisible(true);
            Intent i = new Intent(activity, RemotePDFActivity.class);
            // The PDF screen gets order and post joined by a dash, e.g. orderId "15" and postId
            // "3" give "15-3".
            i.putExtra("orderid", activity.orderId + "-" + activity.postId);
            i.putExtra("act", "share_fast");
            i.putExtra("PostavName", activity.postavName);
            // If RemotePDFActivity is already in the task, the activities above it are closed
            // before it is brought forward.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
        } else if (action.equals("share_received")) {
            activity.shareDialog.cancel();
            Intent broadcast = new Intent("belneno.MainActivity");
            broadcast.putExtra("action", "share_received");
            broadcast.putExtra("OrderId", activity.orderId);
            broadcast.putExtra("PostId", activity.postId);
            activity.getApplicationContext().sendBroadcast(broadcast);
            activity.prihodItem.setVisible(false);
            activity.pdfItem.setVisible(false);
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText("Good job!");
            dialog.setContentText(activity.getString(R.string.str_uspesnosave));
            dialog.show();
        } else {
            // If "products_list" is missing, items keeps the array it held before.
            try { activity.items = activity.response.getJSONArray("products_list"); } catch (JSONException ex) { ex.printStackTrace(); }
            ArrayList<ProductItem> bags = activity.bags;
            ArrayList<ProductItem> bagsCopy = activity.bagsCopy;
            // An existing bagsCopy is emptied and reused, and a new list is made only when it is
            // null.
            if (bagsCopy == null) {
                activity.bagsCopy = new ArrayList<>();
            } else {
                bagsCopy.clear();
            }
            if (activity.items != null) {
                for (int i = 0; i < activity.items.length(); i++) {
                    ProductItem pi = new ProductItem();
                    // A missing key stops filling this item, but it is still added with the fields
                    // read before the failure.
                    try {
                        JSONObject obj = activity.items.getJSONObject(i);
                        pi.prodId = obj.getString("prodid");
                        pi.name = obj.getString("name");
                        pi.count = obj.getString("zakCnt");
                        pi.discount = obj.getString("discount");
                        pi.price = obj.getString("price");
                        obj.getString("price");
                        pi.size = obj.getString("zakSize");
                        obj.getString("zakCnt");
                        obj.getString("categories_id");
                        pi.status = obj.getString("stat");
                    } catch (JSONException ex) { ex.printStackTrace(); }
                    activity.bagsCopy.add(pi);
                }
            }
            // Parsed rows go onto the end of bags, and rows already there stay.
            bags.addAll(activity.bagsCopy);
            // The list and its layout are shown only when bags holds at least one row; otherwise
            // both are GONE and take no space.
            if (activity.bags.size() > 0) {
                activity.bagList.setVisibility(View.VISIBLE);
                activity.bagLayout.setVisibility(View.VISIBLE);
            } else {
                activity.bagList.setVisibility(View.GONE);
                activity.bagLayout.setVisibility(View.GONE);
            }
            activity.adapter.notifyDataSetChanged();
        }
        // Returning true marks the message as handled for every action.
        return true;
    }
}
