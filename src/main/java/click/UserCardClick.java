package click;

import android.content.Intent;
import android.view.View;

import org.belneno.Admin_frm.AddedActivity;
import org.belneno.HomeFragments.CheckOutActivity;

/** Checkout's client card (admin): opens the wholesale-client picker, which answers with "AddedOptovik". */
public final class UserCardClick implements View.OnClickListener {
    public final CheckOutActivity activity;

    public UserCardClick(CheckOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Started with startActivity, not for a result, so the chosen client arrives only through
        // the AddedOptovik broadcast.
        activity.startActivity(new Intent(activity, AddedActivity.class));
    }
}
