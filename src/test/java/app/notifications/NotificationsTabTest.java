package app.notifications;

import static org.belneno.TestSupport.waitFor;
import static org.belneno.TestSupport.waitForCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.models.User;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.belneno.HomeFragments.frmNotifications.ChannelActivity;
import org.belneno.HomeFragments.frmNotifications.VideoActivity;
import org.junit.Before;
import org.junit.Test;
import org.belneno.MainActivity;
import com.squareup.picasso.PicassoProvider;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {

    @Before
    public void setUp() {
        ShopServer.start();
        // Each test starts from the server's known data, whatever an earlier test changed.
        ShopServer.reset();
    }

    /** Anna, a signed-in customer (id 2 on the server), with the jwt the login gave her. */
    private static void signInAnna() {
        // apply() updates the in-memory prefs at once, so the activity built next already sees
        // Anna, and MyApplication rebuilds its currentUser.
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "2").putString("fullname", "Anna Ivanova")
                .putString("email", "anna@belneno.test").putString("jwt", "jwt-anna").putString("selfAdmin", "0").apply();
    }

    /** The tab, picked in MainActivity's bottom navigation. */
    private static NotificationsFragment openTab() {
        // the platform creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(org.belneno.R.id.navigation_notification);
        // Selecting a tab posts a fragment transaction, and idling the main looper runs it so
        // notificationsFragment is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return main.notificationsFragment;
    }

    @Test
    public void customerSeesTheShopsMessages() throws Exception {
        signInAnna();
        NotificationsFragment tab = openTab();
        // The notifications arrive from the server on another thread, so the test polls until the
        // adapter has rows.
        waitFor(() -> tab.recyclerView.getAdapter() != null && tab.recyclerView.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null.
        tab.recyclerView.measure(0, 0);
        tab.recyclerView.layout(0, 0, 1000, 3000);

        List<String> heads = tab.notifications.stream().map(n -> n.head).collect(Collectors.toList());
        // The rows keep the server's order, newest first in this data.
        assertEquals(Arrays.asList("Your order 5001", "Suits -15%", "Welcome to Belneno"), heads);
        TextView head = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(org.belneno.R.id.tvHead);
        assertEquals("Your order 5001", head.getText().toString());
        assertEquals(View.VISIBLE, tab.recyclerView.getVisibility());
        assertEquals(View.GONE, tab.emptyView.getVisibility());
    }

    /** Anna's tab once the chat has listed her rooms: her messaging room shop-2 beside one other room. */
    private static NotificationsFragment chatTab(String type, String id, List<String> members, String name) throws Exception {
        signInAnna();
        ChatClient chat = ChatClient.instance();
        chat.createChannel("messaging", "shop-2", Arrays.asList("1", "2"), Collections.singletonMap("name", "Belneno shop")).enqueue();
        // Both rooms are enqueued before the tab opens, so its first channel query can already see
        // them.
        chat.createChannel(type, id, members, Collections.singletonMap("name", name)).enqueue();
        NotificationsFragment tab = openTab();
        // A count of 1 means the second room is left out. In one caller Anna is not a member; in
        // the other the room is of type "team".
        waitFor(() -> tab.channelList.getCount() == 1);
        return tab;
    }

    @Test
    public void theTabsReceiverGoesWithItsView() throws Exception {
        signInAnna();
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationsFragment tab = main.get().notificationsFragment;
        waitForCalls();
        // The check only counts if the view's teardown unregisters loginReceiver.
        main.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver == tab.loginReceiver));
    }

    @Test
    public void chatSearchListsOnlyTheUsersRooms() throws Exception {
        // the typed name narrows Anna's messaging rooms; the staff team room stays out as it does unsearched
        NotificationsFragment tab = chatTab("team", "staff", Arrays.asList("1", "2"), "Belneno shop staff");
        // "shop" matches both room names, so a count of 1 shows the search keeps the membership
        // and type filter.
        tab.searchInput.setText("shop");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.channelList.getCount());
    }

    @Test
    public void tappingAVideoMessageOpensTheVideoScreen() throws Exception {
        // Boris (id 3) has three notifications, and the first one is a video.
        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("userid", "3").putString("fullname", "Boris Lebedev")
                .putString("jwt", "jwt-boris").putString("selfAdmin", "0").apply();
        NotificationsFragment tab = openTab();
        waitFor(() -> tab.notifications.size() == 3);
        tab.recyclerView.measure(0, 0);
        tab.recyclerView.layout(0, 0, 1000, 3000);

        assertEquals("How to measure a suit", tab.notifications.get(0).head);
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(org.belneno.R.id.thumbnail).performClick();
        Intent open = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        // The video screen gets the notification's model id, not its position.
        assertEquals("5", open.getStringExtra("modelid"));
    }

    @Test
    public void aGuestSeesTheEmptyView() throws Exception {
        // No "userid" is set, so the tab runs as the guest "0" and gets nothing.
        NotificationsFragment tab = openTab();
        waitFor(() -> tab.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, tab.notifications.size());
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
    }

    @Test
    public void chatListsTheUsersRoomsAndOpensTheTappedOne() throws Exception {
        // ConnectCallback binds the list to the rooms Anna is a member of, and a tapped room opens by its id
        NotificationsFragment tab = chatTab("messaging", "shop-3", Arrays.asList("1", "3"), "Belneno shop");
        assertEquals(1, tab.channelList.getCount());
        tab.channelList.performItemClick(null, 0, 0);
        Intent open = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("messaging:shop-2", open.getStringExtra(ChannelActivity.CID_KEY));
    }

    @Test
    public void aMessagesVideoPlaysInTheVideoScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("modelid", "5");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf(video.videoView);
        // The URL is built from the "modelid" extra, 5.
        assertEquals("https://shop.example/notifi_img/android_5_2.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    /**
     * The scan runs newest first, so a repeated action returns its latest intent. It returns null
     * when none was sent, which waitFor polls on.
     */
    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getStringExtra("action"))) return sent.get(i);
        }
        return null;
    }

    @Test
    public void unreadChatMessagesDriveTheBadge() throws Exception {
        signInAnna();
        ChatClient chat = ChatClient.instance();
        User shop = new User.Builder().withId("1").withName("Belneno").build();
        chat.createChannel("messaging", "shop-2", Arrays.asList("1", "2"), Collections.singletonMap("name", "Belneno shop")).enqueue();
        // Two messages from the shop user are unread for Anna, and they drive the badge to 2.
        chat.channel("messaging:shop-2").sendMessage(new Message.Builder().withText("Hello").withUser(shop).build()).enqueue();
        chat.channel("messaging:shop-2").sendMessage(new Message.Builder().withText("Your suit is ready").withUser(shop).build()).enqueue();

        PrefsProvider.get(RuntimeEnvironment.getApplication()).edit().putString("password", "anna123").apply();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.badgeDrawable.isVisible());
        assertEquals(2, main.badgeDrawable.getNumber());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra("key:cid", "messaging:shop-2");
        Robolectric.buildActivity(ChannelActivity.class, open).setup();
        // Opening the room broadcasts resetChatRoom with the bare id, without the "messaging:"
        // type prefix.
        waitFor(() -> lastBroadcast("resetChatRoom") != null);
        assertEquals("shop-2", lastBroadcast("resetChatRoom").getStringExtra("chat_room_id"));
        // The count of messages seen, 2, is stored under "chat_cnt_" plus the room id.
        assertEquals(2, PrefsProvider.get(RuntimeEnvironment.getApplication()).getInt("chat_cnt_shop-2", 0));
    }
}
