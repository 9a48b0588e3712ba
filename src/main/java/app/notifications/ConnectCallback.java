/*
 * Runs when the chat client's connect call finishes, and only a Success result does anything; any
 * other result is ignored. It builds a filter for the messaging channels the user belongs to. It
 * binds the fragment's channel list and search results to view models scoped to the fragment, and
 * makes the search box narrow the channel list by name. Finally it stores the user's unread count
 * in prefs and broadcasts it to MainActivity.
 */
package app.notifications;

import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import io.getstream.chat.android.models.ConnectionData;
import io.getstream.chat.android.models.FilterObject;
import io.getstream.chat.android.models.Filters;
import io.getstream.chat.android.models.User;
import io.getstream.chat.android.ui.viewmodel.channels.ChannelListViewModel;
import io.getstream.chat.android.ui.viewmodel.channels.ChannelListViewModelBinding;
import io.getstream.chat.android.ui.viewmodel.channels.ChannelListViewModelFactory;
import io.getstream.chat.android.ui.viewmodel.search.SearchViewModel;
import io.getstream.chat.android.ui.viewmodel.search.SearchViewModelBinding;
import io.getstream.result.Result;
import io.getstream.result.call.Call;

import java.util.Collections;

/**
 * Once the chat client has connected the user: binds the channel list (a tapped channel opens in ChannelActivity)
 * and the search to the chat, and hands the unread count to MainActivity's badge.
 */
public final class ConnectCallback implements Call.Callback<ConnectionData> {

    public final NotificationsFragment fragment;

    public ConnectCallback(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Result<ConnectionData> result) {
        if (result instanceof Result.Success) {
            User user = ((Result.Success<ConnectionData>) result).getValue().getUser();

            // The search listener reuses defaultFilter, so clearing the query brings back exactly
            // this list.
            FilterObject defaultFilter = Filters.and(Filters.eq("type", "messaging"),
                    Filters.in("members", Collections.singletonList(user.getId())));
            // The factory applies the filter only when the view model is first created; with the
            // fragment as owner, a later call returns the existing instance.
            ChannelListViewModel viewModel = new ViewModelProvider(fragment,
                    new ChannelListViewModelFactory.Builder().filter(defaultFilter).build()).get(ChannelListViewModel.class);
            ChannelListViewModelBinding.bind(viewModel, fragment.channelList, fragment.getViewLifecycleOwner());
            fragment.channelList.setChannelItemClickListener(new ChannelClickListener(fragment));

            SearchViewModel searchViewModel = new ViewModelProvider(fragment).get(SearchViewModel.class);
            SearchViewModelBinding.bind(searchViewModel, fragment.searchResults, fragment.getViewLifecycleOwner());
            fragment.searchInput.setDebouncedInputChangedListener(query -> {
                Log.i("search", "1111 === " + query);
                // A non-empty query adds an autocomplete on the channel name to the base filter
                // with AND; an empty one restores the base filter.
                if (!query.equals("")) {
                    viewModel.setFilters(Filters.and(defaultFilter, Filters.autocomplete("name", query)));
                } else {
                    viewModel.setFilters(defaultFilter);
                }
            });
            fragment.searchInput.setContinuousInputChangedListener(query -> Log.i("search", "22222 === " + query));
            // Starting a search hands the query to SearchViewModel for message results, which is
            // separate from the channel-list filter.
            fragment.searchInput.setSearchStartedListener(searchViewModel::setQuery);
            fragment.searchResults.setSearchResultSelectedListener(message -> Log.i("search", "33333 === " + message));

            int unreadCount = user.getTotalUnreadCount();
            // notifiBadge is true only when the count is above zero: 0 gives false, 3 gives true.
            fragment.prefs.edit().putInt("AllNotifCnt", unreadCount).putBoolean("notifiBadge", unreadCount > 0).apply();
            Intent intent = new Intent("belneno.MainActivity");
            intent.putExtra("action", "totalUnreadCount");
            intent.putExtra("UnreadCount", unreadCount);
            // MainActivity receives the count through the "totalUnreadCount" action with the
            // UnreadCount extra.
            fragment.activity.getApplicationContext().sendBroadcast(intent);
        }
    }
}
