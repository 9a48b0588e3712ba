// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): shows the search's
// results in the view.
package io.getstream.chat.android.ui.viewmodel.search;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.ui.feature.search.list.SearchResultListView;

public final class SearchViewModelBinding {

    private SearchViewModelBinding() {
    }

    public static void bind(SearchViewModel viewModel, SearchResultListView view, LifecycleOwner lifecycleOwner) {
        viewModel.getResults().observe(lifecycleOwner, messages -> view.showMessages(viewModel.getQuery(), messages));
    }
}
