// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): shows the view
// model's messages in the view.
package io.getstream.chat.android.ui.viewmodel.messages;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.ui.feature.messages.list.MessageListView;

public final class MessageListViewModelBinding {

    private MessageListViewModelBinding() {
    }

    public static void bind(MessageListViewModel viewModel, MessageListView view, LifecycleOwner lifecycleOwner) {
        viewModel.getMessages().observe(lifecycleOwner, messages -> view.displayMessages(viewModel.getCid(), messages));
    }
}
