/*
 * Tests of MyFirebaseMessagingService under Robolectric. Each test builds a data-only
 * RemoteMessage, hands it to onMessageReceived or onNewToken, and then checks the shadow
 * NotificationManager, the cache folder or the server's sign-in answer. The "flag" value decides
 * the expected effect: "3" should show a notification and "4" should empty the cache. Messages
 * that carry the chat keys should show nothing, even with flag 3. Switches set through
 * NotifSetingsActivity before a message arrives decide whether it shows and how its channel
 * sounds.
 */
package org.belneno;

import static org.belneno.TestSupport.post;
import static org.belneno.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prefs.PrefsProvider;
import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets a freshly created
     * service; create() runs its onCreate.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * The arguments alternate key and value, so push("flag", "4") adds the single entry flag=4. An
     * odd count makes keysAndValues[i + 1] throw.
     */
    private static RemoteMessage push(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("12345@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        return builder.build();
    }

    @Test
    public void flag3ShowsANotificationThatOpensTheNamedScreen() {
        service.onMessageReceived(push("flag", "3", "title", "Your order", "body", "Order 5001 has been shipped.", "notif_activity", "all_orders"));
        // a later message: tapping the older notification still opens the older one's screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        service.onMessageReceived(push("flag", "3", "title", "Sale", "body", "Suits at half price.", "notif_activity", "all_sales"));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of getAllNotifications is not relied on, so the older notification is found by
        // its title.
        Notification older = "Your order".equals(shown.get(0).extras.getString(Notification.EXTRA_TITLE)) ? shown.get(0) : shown.get(1);
        assertEquals("Your order", older.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent gives the Intent the PendingIntent wraps without firing it, so the same
        // Intent can later start MainActivity as a tap would.
        Intent tap = shadowOf(older.contentIntent).getSavedIntent();
        assertEquals("org.belneno.MainActivity", tap.getComponent().getClassName());
        assertEquals("all_orders", tap.getStringExtra("notif_activity"));

        // the tap: MainActivity opens the screen the message names
        ShopServer.start();
        ShopServer.reset();
        // A user id, e-mail and password in the prefs make MainActivity start as a signed-in
        // customer.
        PrefsProvider.get(service).edit().putString("userid", "2").putString("email", "anna@belneno.test")
                .putString("password", "anna123").commit();
        // Robolectric does not create the manifest's content providers, so Picasso's provider is
        // set up by hand before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // The test expects MainActivity to pass "all_orders" on by starting OrdersActivity.
        assertEquals(OrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flag4ClearsTheCache() throws Exception {
        File cached = new File(service.getCacheDir(), "img_1.jpg");
        // createNewFile returns false if the file already exists, so the assertion also proves the
        // file is new before the message arrives.
        assertTrue(cached.createNewFile());
        service.onMessageReceived(push("flag", "4"));
        assertFalse(cached.exists());
    }

    @Test
    public void aChatPushShowsNoShopNotification() {
        // The message carries flag 3, as the shop's order messages do. Because no notification is
        // expected, the chat keys must win over the flag.
        service.onMessageReceived(push("sender", "stream.chat", "type", "message.new", "channel_type", "messaging",
                "channel_id", "shop-2", "message_id", "7", "flag", "3"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theSettingsSwitchesDecideWhichMessagesShowAndHow() {
        // Each click flips a switch that starts on (see NotifSetingsActivityTest), so order status
        // and sound end up off while sales and vibration stay on.
        NotifSetingsActivity settings = Robolectric.buildActivity(NotifSetingsActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.sw_notif_status)).performClick();
        ((Switch) settings.findViewById(R.id.sw_notif_sound)).performClick();

        service.onMessageReceived(push("flag", "3", "title", "Your order", "body", "Order 5001 has been shipped.", "notif_activity", "all_orders"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The order-status message is expected to be dropped because its switch is off.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(push("flag", "3", "title", "Sale", "body", "Suits at half price.", "notif_activity", "all_sales"));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The channel is looked up by the notification's own channel id. With sound off it should
        // have no sound, while vibration stays on.
        assertNull(manager.getNotificationChannel(shown.get(0).getChannelId()).getSound());
        assertTrue(manager.getNotificationChannel(shown.get(0).getChannelId()).shouldVibrate());
    }

    @Test
    public void aNewTokenReachesTheServerAtTheNextSignIn() throws Exception {
        // Only the token changes here. Nothing is checked until a later sign-in sends it to the
        // server.
        service.onNewToken("token-2");

        ShopServer.start();
        ShopServer.reset();
        PrefsProvider.get(service).edit().putString("email", "anna@belneno.test").putString("password", "anna123").commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Starting MainActivity with the Intent WelcomeActivity produced follows the same path as
        // a real start.
        Intent next = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        String signIn = "{\"email\":\"anna@belneno.test\",\"password\":\"anna123\"}";
        // waitFor polls up to 100 times, 50 ms apart (about five seconds), idling the main looper
        // each time. A failed or half-ready server answer counts as "not yet" rather than an
        // error.
        waitFor(() -> {
            try {
                return "token-2".equals(post("android_login", signIn).getJSONArray("login").getJSONObject(0).getString("token"));
            } catch (Exception e) {
                return false;
            }
        });

        // waitFor returns quietly on timeout, so the check is repeated here to make the test fail.
        assertEquals("token-2", post("android_login", signIn).getJSONArray("login").getJSONObject(0).getString("token"));
    }
}
