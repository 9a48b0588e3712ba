// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-ui-components): the reactions
// offered on messages, each with its inactive and active icon.
package io.getstream.chat.android.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * No lookup by reaction type here, unlike the SDK class.
 */
public class SupportedReactions {
    private final Map<String, ReactionDrawable> reactions;

    public SupportedReactions(Context context, Map<String, ReactionDrawable> reactions) {
        this.reactions = reactions;
    }

    public static class ReactionDrawable {
        private final Drawable inactiveDrawable;
        private final Drawable activeDrawable;

        public ReactionDrawable(Drawable inactiveDrawable, Drawable activeDrawable) {
            this.inactiveDrawable = inactiveDrawable;
            this.activeDrawable = activeDrawable;
        }
    }
}
