/*
 * Shows the user's notification list and sets up the Stream chat UI, both driven by one JSON reply
 * from the chats endpoint. onCreateView reads the saved account data, builds a main-thread
 * handler, binds the list when adminFlag is "0", and posts the request through postJson. The
 * OkHttp worker stores the parsed reply in the shared response field and wakes the handler. The
 * handler then rebuilds the list and, for a logged-in user, configures ChatUI and connects the
 * chat client. A login broadcast repeats the setup and request with the new account, and
 * onDestroyView unregisters that receiver.
 */
package app.notifications;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.ui.ChatUI;
import io.getstream.chat.android.ui.helper.SupportedReactions;
import locale.LocaleHelper;
import prefs.PrefsProvider;

import io.getstream.chat.android.models.User;
import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;
import io.getstream.chat.android.ui.feature.search.SearchInputView;
import io.getstream.chat.android.ui.feature.search.list.SearchResultListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.belneno.HomeFragments.frmNotifications.VideoActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    public NotificationsAdapter adapter;
    public RecyclerView recyclerView;
    public SearchInputView searchInput;
    public ChannelListView channelList;
    public SearchResultListView searchResults;
    /**
     * Shared by reference with every adapter made in setupRecyclerView, so the handler refills it
     * in place with clear and addAll; assigning a new list here would leave the adapter showing
     * the old one.
     */
    public ArrayList<NotificationItem> notifications = new ArrayList<>();
    /**
     * Scratch list that the handler fills from msg_list before copying it into notifications.
     */
    public ArrayList<NotificationItem> pendingNotifications = new ArrayList<>();
    public SharedPreferences prefs;
    public MyApplication app;
    /**
     * Written on the OkHttp worker thread in postJson and read on the main thread by mainHandler,
     * which uses whatever reply was stored last.
     */
    public JSONObject response;
    public JSONArray msgList, addMembers, delMembers;
    public TextView emptyView;
    /**
     * adminFlag "0" enables the notification list and userId "0" skips chat setup; both default to
     * "0" when the preference is absent.
     */
    public String adminFlag, language, fullName, jwtToken, userId, requestBody, chatsUrl = "https://shop.example/ajax/dragon_show_chats/";
    public Handler mainHandler;
    public JSONObject requestParams = new JSONObject();
    public FragmentActivity activity;
    public BroadcastReceiver loginReceiver;
    public final static MediaType JSON_MEDIA_TYPE =
            MediaType.get("application/json; charset=utf-8");

    public ChatClient chatClient;
    public User currentUser;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            getArguments().getString("param2");
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parentGroup, Bundle savedInstanceState) {

        // Kept in a field because the handler, the receiver and the click listener build intents
        // and drawables from it after this method returns.
        activity = requireActivity();

        final View view = inflater.inflate(R.layout.fragment_notifications, parentGroup, false);

        prefs = PrefsProvider.get(activity);

        app = (MyApplication)getActivity().getApplication();
        prefs = app.prefs;
        userId = prefs.getString("userid", "0");
        prefs.getString("filial_id", "0");
        adminFlag = prefs.getString("selfAdmin", "0");
        prefs.getString("cart_cnt", "0");
        prefs.getString("self_svoy", "2");

        prefs.getBoolean("notif_vibrate", true);
        language = prefs.getString("mylng", "en");
        jwtToken = prefs.getString("jwt", "");
        fullName = prefs.getString("fullname", "");

        // Applies the saved language, "en" by default, to this fragment's resources, so resources
        // loaded after this point use it.
        Context context = LocaleHelper.setLocale(requireContext(), language);
        getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());

        channelList = view.findViewById(R.id.channelListView);
        searchResults = view.findViewById(R.id.searchResultListView);
        searchInput = view.findViewById(R.id.searchInputView);

        // Обработчик ответа от сервера
        mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            // Runs on the main thread, so it may touch views; postJson wakes it only after a reply
            // has parsed as JSON.
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public final boolean handleMessage(Message message) {
                try {
                    response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (adminFlag.equals("0")) {
                    try {
                        // If an array is missing, the exception is printed and each field not yet
                        // assigned keeps its value from an earlier reply, null the first time;
                        // with msgList null the list ends empty.
                        msgList = response.getJSONArray("msg_list");
                        addMembers = response.getJSONArray("addMem");
                        delMembers = response.getJSONArray("delMem");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    notifications.clear();

                    // Both lists are cleared before filling, so each reply replaces the previous
                    // items instead of appending to them.
                    if (pendingNotifications == null) {
                        pendingNotifications = new ArrayList<>();
                    } else {
                        pendingNotifications.clear();
                    }

                    if (msgList != null) {
                        for (int i = 0; i < msgList.length(); i++) {
                            NotificationItem thisMsg = new NotificationItem();
                            // A missing key stops reading this entry, but the item is still added
                            // with the fields read so far and the rest left null.
                            try {
                                JSONObject msg = msgList.getJSONObject(i);
                                thisMsg.id = msg.getString("id");
                                thisMsg.head = msg.getString("mHead");
                                thisMsg.message = msg.getString("mMsg");
                                thisMsg.image = msg.getString("img");
                                thisMsg.video = msg.getString("video");
                                msg.getString("not_link");
                                msg.getString("categ_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            pendingNotifications.add(thisMsg);
                        }
                    }

                    // Copied in one step and followed by a full refresh, because the adapter reads
                    // notifications directly.
                    notifications.addAll(pendingNotifications);
                    adapter.notifyDataSetChanged();

                    // An empty reply shows emptyView in place of the list.
                    if (notifications.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any adminFlag other than "0" hides both the list and the empty text, leaving
                    // only the chat views.
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }

                // Chat setup runs on every reply while a user is logged in; ChatUI settings are
                // global, so each run replaces the formatter, reactions and preview formatter set
                // before.
                if (!userId.equals("0")) {
                    // add ChatDateFormatter
                    ChatDateFormatter dateFormatter = new ChatDateFormatter();
                    ChatUI.setDateFormatter(dateFormatter);

                    HashMap<String, SupportedReactions.ReactionDrawable> reactions = new HashMap<>();

                    Drawable vectorDrawable = ContextCompat.getDrawable(activity, R.drawable.stream_ui_ic_reaction_love);
                    // mutate gives this copy its own state, so the red tint does not also colour
                    // vectorDrawable, which is loaded from the same resource.
                    Drawable loveDrawable = (ContextCompat.getDrawable(activity, R.drawable.stream_ui_ic_reaction_love)).mutate();
                    loveDrawable.setTint(Color.RED);

                    // Only one reaction, keyed "love", is offered: the plain icon for the inactive
                    // state and the red copy for the active one.
                    reactions.put("love", new SupportedReactions.ReactionDrawable(vectorDrawable, loveDrawable));
                    SupportedReactions supportedReactions = new SupportedReactions(activity, reactions);


                    ChatUI.setSupportedReactions(supportedReactions);

                    // adminFlag "1" gets AdminMessagePreviewFormatter; any other value, including
                    // "0", gets the user formatter, which is given this fragment.
                    if (adminFlag.equals("1")) {
                        AdminMessagePreviewFormatter  formatter = new AdminMessagePreviewFormatter();
                        ChatUI.setMessagePreviewFormatter(formatter);
                    }
                    else {
                        UserMessagePreviewFormatter formatter = new UserMessagePreviewFormatter(NotificationsFragment.this);
                        ChatUI.setMessagePreviewFormatter(formatter);

                    }

                    //Init chatClient
                    chatClient = app.chatClient;
                    currentUser = app.currentUser;

                    // Uses the user from the application object and the saved jwt; the result goes
                    // to ConnectCallback, which receives this fragment.
                    chatClient.connectUser(currentUser, jwtToken)
                            .enqueue(new ConnectCallback(NotificationsFragment.this));
                }


                return true;
            }
        });

        recyclerView = view.findViewById(R.id.rv_notify);
        emptyView = view.findViewById(R.id.tvEmpty);

        // setupRecyclerView has to run before the reply arrives, because with adminFlag "0" the
        // handler calls adapter.notifyDataSetChanged.
        if (adminFlag.equals("0")) {
            setupRecyclerView();
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        // Sends the user id, language, admin flag and startPos "0"; the msg_list, addMem and
        // delMem arrays of the reply feed the handler.
        requestParams = new JSONObject();
        try {
            requestParams.put("userid", userId);
            requestParams.put("mylng", language);
            requestParams.put("selfAdmin", adminFlag);
            requestParams.put("startPos", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestBody = requestParams.toString();
        try {
            // Returns at once; the reply is handled later on the main thread through mainHandler.
            postJson(chatsUrl, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        loginReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // A broadcast without an action extra is ignored, and only "Logined" triggers a
                // reload.
                if (intent.hasExtra("action") && intent.getStringExtra("action").equals("Logined")) {
                    // The new account values replace the fields the handler reads, so the next
                    // reply is processed for this account.
                    adminFlag = intent.getStringExtra("selfAdmin");
                    userId = intent.getStringExtra("userid");
                    fullName = intent.getStringExtra("fullname");
                    jwtToken = intent.getStringExtra("jwt");

                    if (adminFlag.equals("0")) {
                        // Each call builds a fresh adapter over the same notifications list.
                        setupRecyclerView();
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }

                    // Unlike the first request, this one carries no startPos field.
                    requestParams = new JSONObject();
                    try {
                        requestParams.put("userid", userId);
                        requestParams.put("mylng", language);
                        requestParams.put("selfAdmin", adminFlag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestBody = requestParams.toString();
                    try {
                        postJson(chatsUrl, requestBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Only broadcasts with this action string reach loginReceiver.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // On API 33 and higher the receiver is not exported, so only the app's own broadcasts
        // arrive; on older versions a sender must hold MyApplication.BROADCAST_PERMISSION.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(loginReceiver, filter, MyApplication.BROADCAST_PERMISSION, null);
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView registers a new receiver, so it is removed here to match that
        // registration and avoid duplicate reloads after the view is recreated.
        activity.unregisterReceiver(loginReceiver);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Hides this search item while the fragment is shown.
        MenuItem item = menu.findItem(R.id.action_search_vetr);
        item.setVisible(false);
    }

    public final void postJson(String chatsUrl, String requestBody) throws IOException {
        // A new client is built for every request, and its connection specs allow only TLS
        // connections, so the URL has to use https.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS)).build();

        // The string is sent as the body with a UTF-8 JSON content type.
        RequestBody body = RequestBody.Companion.create(requestBody, JSON_MEDIA_TYPE);
        Call call = client.newCall(new Request.Builder().url(chatsUrl).post(body).build());

        call.enqueue(new Callback() {
            @Override public final void onFailure(Call call, IOException e) {
                // On a network failure nothing is posted to mainHandler, so the screen keeps its
                // current content.
                call.cancel();
            }

            @Override public final void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Runs on an OkHttp worker thread, so it only parses and stores the reply and
                    // leaves all view work to mainHandler; a body that is not JSON is printed and
                    // dropped without waking the handler.
                    final String respStr = response.body().string();
                    NotificationsFragment.this.response = new JSONObject(respStr);

                    Message message = new Message();
                    // The handler never reads obj; the message only signals that response is
                    // ready.
                    message.obj = "aa";
                    mainHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Called from onCreateView and from the login receiver whenever adminFlag is "0", replacing
     * the adapter on each call.
     */
    public final void setupRecyclerView() {
        // Создаем адаптер для данных
        adapter = new NotificationsAdapter(activity, notifications);

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(adapter);
        // Устанавливаем обработчик нажатия на элементы списка
        adapter.itemListener = new NotificationsAdapter.ItemListener() {
            @Override
            public void onVideoClick(NotificationItem item) {
                // Opens VideoActivity with the tapped item's id as "modelid"; CLEAR_TOP closes any
                // activities above an existing VideoActivity in the task.
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("modelid", item.id);
                startActivity(intent, null);
            }
        };

    }


}
