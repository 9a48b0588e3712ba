package click;

import android.content.Intent;
import android.view.View;

import org.belneno.AddressActivity;
import org.belneno.HomeFragments.CheckOutActivity;

/** Checkout's address card: opens the address form, which answers with the broadcast "SaveAddress". */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final CheckOutActivity activity;

    public ClickDispatcher(int kind, CheckOutActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, AddressActivity.class));
    }
}
