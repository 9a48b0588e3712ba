// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): makes the channel
// list's view model for a filter.
package io.getstream.chat.android.ui.viewmodel.channels;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.getstream.chat.android.models.FilterObject;

public class ChannelListViewModelFactory implements ViewModelProvider.Factory {
    private final FilterObject filter;

    private ChannelListViewModelFactory(FilterObject filter) {
        this.filter = filter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Returns a ChannelListViewModel whatever modelClass asks for; the SDK's factory refuses
        // any other class with an exception.
        return (T) new ChannelListViewModel(filter);
    }

    public static class Builder {
        private FilterObject filter;

        public Builder filter(FilterObject filter) {
            this.filter = filter;
            return this;
        }

        public ChannelListViewModelFactory build() {
            return new ChannelListViewModelFactory(filter);
        }
    }
}
