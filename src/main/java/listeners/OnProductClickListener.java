package listeners;

import org.belneno.Admin_frm.FastDetailActivity;
import org.belneno.Admin_frm.ProductItemAdapter;

// FastDetailActivity's listener on its product lines: the adapter reaches the screen through it.
public final class OnProductClickListener implements ProductItemAdapter.OnProductClickListener {
    public final FastDetailActivity activity;

    public OnProductClickListener(FastDetailActivity activity) {
        this.activity = activity;
    }
}
