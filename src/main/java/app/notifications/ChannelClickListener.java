/*
 * Handles taps in a Stream chat channel list for NotificationsFragment, building the intent from
 * the fragment's stored activity and starting it through the fragment.
 */
package app.notifications;

import android.content.Intent;

import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;

import org.belneno.HomeFragments.frmNotifications.ChannelActivity;

/**
 * Opens the clicked channel in {@link ChannelActivity}.
 */
public final class ChannelClickListener implements ChannelListView.ChannelClickListener {

	public final NotificationsFragment fragment;

	public ChannelClickListener(NotificationsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(Channel channel) {
		Intent intent = new Intent(fragment.activity, ChannelActivity.class);
		// The channel cid under CID_KEY is the only data the new screen receives;
		// fragment.activity must already be set, which onCreateView does.
		intent.putExtra(ChannelActivity.CID_KEY, channel.getCid());
		fragment.startActivity(intent, null);
	}
}
