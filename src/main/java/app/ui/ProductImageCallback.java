package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import m2.a0_2;

import nu.v_2;

import org.belneno.MainActivity;
import org.belneno.R;

import s.a_2;

public final class ProductImageCallback extends a0_2 {

    public final MainFragment owner;

    public ProductImageCallback(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void a(ArrayList names, a_2 sharedViews) {
        RecyclerView recyclerView = owner.popularRecycler;
        v_2 mediaType = MainActivity.jsonMediaType;
        RecyclerView.c0_2 holder = recyclerView.I(0);
        if (holder == null) {
            return;
        }
        sharedViews.put((String) names.get(0), holder.a.findViewById(R.id.ivPic));
    }
}
