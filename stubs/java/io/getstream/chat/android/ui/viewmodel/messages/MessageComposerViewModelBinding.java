// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): sends what the
// composer's user types, and shows the message being replied to as the field's hint.
package io.getstream.chat.android.ui.viewmodel.messages;

import androidx.lifecycle.LifecycleOwner;

import io.getstream.chat.android.ui.feature.messages.composer.MessageComposerView;

public final class MessageComposerViewModelBinding {

    private MessageComposerViewModelBinding() {
    }

    public static void bind(MessageComposerViewModel viewModel, MessageComposerView view, LifecycleOwner lifecycleOwner) {
        view.setSendMessageButtonClickListener(text -> viewModel.sendMessage(viewModel.buildNewMessage(text)));
        // The SDK shows the quoted message above the field instead.
        viewModel.getReplyMessage().observe(lifecycleOwner, message -> view.setReplyHint(message != null ? message.getText() : null));
    }
}
