package app.notifications;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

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
		FragmentActivity activity = fragment.activity;
		Intent intent = new Intent(activity, ChannelActivity.class);
		String key = "key:cid";
		intent.putExtra(key, channel.getCid());
		fragment.startActivity(intent, null);
	}
}
