package callbacks;

import app.adapter.FilialAdapter;

import org.belneno.HomeFragments.FilialActivity;

/** The branch list's listener: holds the screen whose prefs and fields a tapped row changes. */
public final class FilialClickListener implements FilialAdapter.FilialListener {
    public final FilialActivity target;

    public FilialClickListener(FilialActivity target) {
        this.target = target;
    }
}
