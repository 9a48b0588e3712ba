/*
 * Routes message-list actions and the header callback to the owner. Each action is matched by
 * equality against three singletons and becomes either an event passed to owner.d0().e or an
 * object passed to owner.c0().g. The header callback always sends the fixed a_2.a event to d0().e.
 */
package app.chat.ui;

import dq.f0_2;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.messages.header.MessageListHeaderView;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;

import ln.p_2;

import lr.j_2;

public final class MessageActionListener implements MessageListHeaderView.b_2, MessageListView.d0_2 {
    public final d_2 owner;

    public MessageActionListener(d_2 owner) {
        this.owner = owner;
    }

    @Override // io.getstream.chat.android.ui.feature.messages.list.MessageListView.d0_2
    public final void d(Message message, in.b_2 action) {
        d_2 owner = this.owner;
        int i = d_2.K0;
        j_2.f(owner, "this$0");
        j_2.f(action, "action");
        // An action equal to none of the three compared singletons falls through every branch and
        // is ignored.
        if (j_2.a(action, ln.c_2.D)) {
            // The message is passed as received, without a null check, together with a false flag.
            owner.d0().e(new f0_2.b_2.d_2(message, false));
        } else if (j_2.a(action, ln.e_2.D)) {
            owner.c0().g(new jn.d_2(message));
        } else if (j_2.a(action, p_2.D)) {
            owner.d0().e(new f0_2.b_2.q(message));
        }
    }

    @Override // io.getstream.chat.android.ui.feature.messages.header.MessageListHeaderView.b_2
    public final void a() {
        d_2 owner = this.owner;
        int i = d_2.K0;
        j_2.f(owner, "this$0");
        owner.d0().e(f0_2.b_2.a_2.a);
    }
}
