/*
 * When the attached PopupWindow is dismissed, clears the w0 field of the stored composer view and
 * then calls j0.invoke(). Whatever j0 does therefore already sees w0 as null.
 */
package app.chat.ui;

import android.widget.PopupWindow;

import io.getstream.chat.android.ui.feature.messages.composer.MessageComposerView;

import lr.j_2;

public final class ComposerPopupDismissListener implements PopupWindow.OnDismissListener {

    /**
     * Composer view captured at construction. It is the only state this listener reads.
     */
    public final MessageComposerView composerView;

    public ComposerPopupDismissListener(MessageComposerView composerView) {
        this.composerView = composerView;
    }

    @Override
    public final void onDismiss() {
        MessageComposerView view = this.composerView;
        int i = MessageComposerView.D0;
        j_2.f(view, "this$0");
        view.w0 = null;
        view.j0.invoke();
    }
}
