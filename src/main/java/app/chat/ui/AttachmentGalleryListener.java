/*
 * Handles a result from the attachment gallery by reading the id in result.D and looking up a
 * Message for it through the object returned by owner.d0(). When a message is found, it passes a
 * new i_2 wrapping that message to owner.c0().g.
 */
package app.chat.ui;

import ao.h_2;

import dq.f0_2;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.gallery.AttachmentGalleryActivity;

import java.util.Objects;

import jn.i_2;

import lr.j_2;

public final class AttachmentGalleryListener implements AttachmentGalleryActivity.d_2 {
    public final d_2 owner;

    public AttachmentGalleryListener(d_2 owner) {
        this.owner = owner;
    }

    @Override // io.getstream.chat.android.ui.feature.gallery.AttachmentGalleryActivity.d_2
    public final void a(h_2 result) {
        d_2 owner = this.owner;
        int i = d_2.K0;
        j_2.f(owner, "this$0");
        j_2.f(result, "result");
        f0_2 baseChatViewModel = owner.d0();
        String messageId = result.D;
        // The lookup reads a field of this object, so it must be non-null before that read.
        Objects.requireNonNull(baseChatViewModel);
        j_2.f(messageId, "messageId");
        Message message = baseChatViewModel.d.i(messageId);
        // When the lookup yields null, the result is dropped and nothing is forwarded.
        if (message != null) {
            owner.c0().g(new i_2(message));
        }
    }
}
