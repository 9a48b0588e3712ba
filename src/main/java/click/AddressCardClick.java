package click;

import android.content.Intent;
import android.view.View;

import org.belneno.AddressActivity;
import org.belneno.HomeFragments.CheckOutActivity;

/** Checkout's address card: opens the address form, which answers with the broadcast "SaveAddress". */
public final class AddressCardClick implements View.OnClickListener {
    public final CheckOutActivity activity;

    public AddressCardClick(CheckOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Started with startActivity, not for a result, so the chosen address comes back only
        // through that broadcast.
        activity.startActivity(new Intent(activity, AddressActivity.class));
    }
}
