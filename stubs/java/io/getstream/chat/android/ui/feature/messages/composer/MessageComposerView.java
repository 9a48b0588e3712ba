// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the composer, a
// plain text field (android.R.id.edit) and send button (android.R.id.button1).
package io.getstream.chat.android.ui.feature.messages.composer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Only a text field and send button here; the SDK's composer also offers attachments.
 */
public class MessageComposerView extends LinearLayout {
    private final EditText input;
    private SendMessageButtonClickListener sendMessageButtonClickListener;

    public MessageComposerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText(android.R.string.ok);
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (sendMessageButtonClickListener != null && !text.isEmpty()) {
                sendMessageButtonClickListener.onSendMessageButtonClick(text);
                input.setText("");
            }
        });
    }

    public void setSendMessageButtonClickListener(SendMessageButtonClickListener listener) {
        sendMessageButtonClickListener = listener;
    }

    public void setReplyHint(CharSequence hint) {
        input.setHint(hint);
    }

    public interface SendMessageButtonClickListener {
        void onSendMessageButtonClick(String text);
    }
}
