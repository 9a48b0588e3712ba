// Stand-in for cn.iwgang:familiarrecyclerview, which no registry here serves: a SwipeRefreshLayout around a
// FamiliarRecyclerView (which gets the layout's attributes), with pull-to-refresh and a load-more footer that
// calls its listener when the list is scrolled to its end.
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FamiliarRefreshRecyclerView extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onPullRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final FamiliarRecyclerView recyclerView;
    private IFamiliarLoadMore loadMoreView;
    private boolean loadMoreEnabled;
    private OnPullRefreshListener pullRefreshListener;
    private OnLoadMoreListener loadMoreListener;

    public FamiliarRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new FamiliarRecyclerView(context, attrs);
        recyclerView.setId(ViewGroup.NO_ID);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            if (pullRefreshListener != null) {
                pullRefreshListener.onPullRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (!loadMoreEnabled || loadMoreListener == null || isRefreshing()
                || (loadMoreView != null && loadMoreView.isLoading())) {
            return;
        }
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
        loadMoreListener.onLoadMore();
    }

    public FamiliarRecyclerView getFamiliarRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadMoreView(IFamiliarLoadMore view) {
        if (loadMoreView != null) {
            recyclerView.removeFooterView(loadMoreView.getView());
        }
        loadMoreView = view;
        if (loadMoreEnabled) {
            recyclerView.addFooterView(view.getView());
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        if (loadMoreEnabled == enabled) {
            return;
        }
        loadMoreEnabled = enabled;
        if (loadMoreView != null) {
            if (enabled) {
                recyclerView.addFooterView(loadMoreView.getView());
            } else {
                recyclerView.removeFooterView(loadMoreView.getView());
            }
        }
    }

    public void setOnItemClickListener(FamiliarRecyclerView.OnItemClickListener listener) {
        recyclerView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(FamiliarRecyclerView.OnItemLongClickListener listener) {
        recyclerView.setOnItemLongClickListener(listener);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void loadMoreComplete() {
        if (loadMoreView != null) {
            loadMoreView.showNormal();
        }
    }
}
