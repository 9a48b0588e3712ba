// Stand-in for cn.iwgang:familiarrecyclerview, which no registry here serves: the load-more footer's interface.
package cn.iwgang.familiarrecyclerview;

import android.view.View;

public interface IFamiliarLoadMore {
    View getView();

    void showNormal();

    void showLoading();

    boolean isLoading();
}
