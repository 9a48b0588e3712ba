/*
 * Footer used as FamiliarRecyclerView's load-more view, with two states: idle text, or a visible
 * progress bar with loading text. The recycler calls showNormal and showLoading, and asks
 * isLoading to decide whether to start another load.
 */
package app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.IFamiliarLoadMore;

import org.belneno.R;

/** Подвал грида каталога: "загрузить ещё" / крутилка во время подгрузки. */
public class LoadMoreView extends FrameLayout implements IFamiliarLoadMore {
    public ProgressBar progressBar;
    public TextView loadText;
    /**
     * Mirrors whichever of showNormal or showLoading ran last; the recycler reads it through
     * isLoading.
     */
    public boolean loading;

    public LoadMoreView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_load_more, this);
        progressBar = findViewById(R.id.pb_load);
        loadText = findViewById(R.id.tv_loadText);
        // Starts in the idle state, so a fresh footer never reports loading.
        showNormal();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showNormal() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        loadText.setText(R.string.load_more_normal);
    }

    @Override
    public void showLoading() {
        // The flag is set before the spinner shows, so isLoading is already true while the view
        // updates.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        loadText.setText(R.string.load_more_loading);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
