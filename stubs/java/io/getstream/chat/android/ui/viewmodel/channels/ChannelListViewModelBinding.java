// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): shows the view
// model's channels in the view.
package io.getstream.chat.android.ui.viewmodel.channels;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;

public final class ChannelListViewModelBinding {

    private ChannelListViewModelBinding() {
    }

    public static void bind(ChannelListViewModel viewModel, ChannelListView view, LifecycleOwner lifecycleOwner) {
        viewModel.getChannels().observe(lifecycleOwner, view::setChannels);
    }
}
