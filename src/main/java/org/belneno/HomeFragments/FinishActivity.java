/*
 * Shows the id of the order just placed, taken from the "orderid" extra, and offers two ways back
 * to MainActivity. Both taps start MainActivity with FLAG_ACTIVITY_CLEAR_TOP and then finish this
 * screen. They differ only in the "myExtra" value passed along, "getOrders" or "getMain".
 */
package org.belneno.HomeFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import locale.LocaleHelper;

import org.belneno.MainActivity;
import org.belneno.R;

public class FinishActivity extends AppCompatActivity {
    public String orderId;
    public LinearLayout zakaziLayout,pokupkiLayout;
    @Override public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filish);
        overridePendingTransition(R.anim.fade_in, R.anim.stay);
        Intent intent = getIntent();
        // A missing extra gives null, which the TextView shows as empty text.
        orderId = intent.getStringExtra("orderid");

        TextView tvOrderId = findViewById(R.id.tv_orderid);
        tvOrderId.setText(orderId);
        zakaziLayout = findViewById(R.id.ll_zakazi);
        pokupkiLayout = findViewById(R.id.llPokupki);

        zakaziLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View v) {
                Intent mainIntent = new Intent(FinishActivity.this, MainActivity.class);
                mainIntent.putExtra("myExtra", "getOrders");
                // CLEAR_TOP closes the activities stacked above an existing MainActivity, so
                // MainActivity comes back as the top of the task.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.fade_out);
            }});

        pokupkiLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View v) {
                Intent mainIntent = new Intent(FinishActivity.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("myExtra", "getMain");
                startActivity(mainIntent);
                // finish runs before the fade-out override, so this screen leaves with the same
                // animation as the other screens.
                finish();
                overridePendingTransition(R.anim.stay, R.anim.fade_out);
            }});
    }
}
