// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): makes the view
// models of one channel's screen.
package io.getstream.chat.android.ui.viewmodel.messages;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MessageListViewModelFactory implements ViewModelProvider.Factory {
    private final String cid;

    private MessageListViewModelFactory(String cid) {
        this.cid = cid;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Only these two view models can be made in this stub, unlike the SDK's factory, which
        // also makes MessageListHeaderViewModel.
        if (modelClass == MessageComposerViewModel.class) return (T) new MessageComposerViewModel(cid);
        if (modelClass == MessageListViewModel.class) return (T) new MessageListViewModel(cid);
        throw new IllegalArgumentException("MessageListViewModelFactory can only create instances of the view models of a channel");
    }

    public static class Builder {
        private String cid;

        public Builder(Context context) {
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public MessageListViewModelFactory build() {
            return new MessageListViewModelFactory(cid);
        }
    }
}
