// Stand-in for the Stream Chat Android SDK (io.getstream:stream-chat-android-client). The chat service can't be
// had here, so this client keeps the channels, their messages and what each user has read in memory.
// createChannel is how chat rooms come to exist (the shop's back office makes them on the real service): the app
// never calls it, the tests make their rooms with it.
package io.getstream.chat.android.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.getstream.chat.android.client.channel.ChannelClient;
import io.getstream.chat.android.models.Channel;
import io.getstream.chat.android.models.ConnectionData;
import io.getstream.chat.android.models.Device;
import io.getstream.chat.android.models.FilterObject;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.models.PushMessage;
import io.getstream.chat.android.models.User;
import io.getstream.result.Error;
import io.getstream.result.Result;
import io.getstream.result.call.Call;
import io.getstream.result.call.CoroutineCall;
import kotlin.Unit;

public class ChatClient {
    private static ChatClient instance;

    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, List<String>> members = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Integer> readUpTo = new HashMap<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private User currentUser;
    private int lastId;

    public static ChatClient instance() {
        if (instance == null) {
            throw new IllegalStateException("ChatClient.Builder::build() must be called before obtaining ChatClient instance");
        }
        return instance;
    }

    public static void handlePushMessage(PushMessage pushMessage) {
        // Here this only runs the subscribed listeners and shows no notification, unlike the SDK,
        // whose handlePushMessage passes the push to its notification handling.
        if (instance != null) instance.changed();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public Call<ConnectionData> connectUser(User user, String token) {
        return new CoroutineCall<>(() -> {
            if (currentUser != null && !currentUser.getId().equals(user.getId())) {
                return new Result.Failure<>(new Error("Trying to set user without disconnecting the previous one"));
            }
            // The token is never checked here, while the service refuses a connection whose token
            // does not fit the user.
            currentUser = user.newBuilder().withTotalUnreadCount(totalUnread(user.getId())).build();
            return new Result.Success<>(new ConnectionData(currentUser, "local"));
        });
    }

    public Call<Channel> createChannel(String channelType, String channelId, List<String> memberIds, Map<String, Object> extraData) {
        return new CoroutineCall<>(() -> {
            String cid = channelType + ":" + channelId;
            Object name = extraData.get("name");
            names.put(cid, name != null ? name.toString() : channelId);
            members.put(cid, new ArrayList<>(memberIds));
            if (!messages.containsKey(cid)) messages.put(cid, new ArrayList<>());
            changed();
            return new Result.Success<>(channel(cid, userId()));
        });
    }

    public ChannelClient channel(String cid) {
        return new ChannelClient(this, cid);
    }

    public Call<List<Channel>> queryChannels(FilterObject filter) {
        return new CoroutineCall<>(() -> {
            List<Channel> found = new ArrayList<>();
            for (String cid : names.keySet()) {
                if (readable(cid) && filter.matches(channelFields(cid))) found.add(channel(cid, userId()));
            }
            return new Result.Success<>(found);
        });
    }

    public Call<List<Message>> searchMessages(FilterObject channelFilter, FilterObject messageFilter) {
        return new CoroutineCall<>(() -> {
            List<Message> found = new ArrayList<>();
            for (String cid : names.keySet()) {
                if (!readable(cid) || !channelFilter.matches(channelFields(cid))) continue;
                for (Message message : messages.get(cid)) {
                    Map<String, Object> fields = new HashMap<>();
                    fields.put("text", message.getText());
                    fields.put("id", message.getId());
                    fields.put("cid", cid);
                    if (messageFilter.matches(fields)) found.add(message);
                }
            }
            return new Result.Success<>(found);
        });
    }

    public Call<Unit> addDevice(Device device) {
        return new CoroutineCall<>(() -> {
            // The device is only kept in this list, whereas the SDK registers it with the service
            // so that pushes reach it.
            devices.add(device);
            return new Result.Success<>(Unit.INSTANCE);
        });
    }

    // What ChannelClient asks of the in-memory store.

    public Result<Channel> watchChannel(String cid) {
        if (!names.containsKey(cid)) return new Result.Failure<>(new Error("Channel " + cid + " does not exist"));
        return new Result.Success<>(channel(cid, userId()));
    }

    public Result<Message> sendMessage(String cid, Message message) {
        List<Message> list = messages.get(cid);
        if (list == null) return new Result.Failure<>(new Error("Channel " + cid + " does not exist"));
        User user = message.getUser() != null ? message.getUser() : currentUser;
        Message sent = message.newBuilder().withId(String.valueOf(++lastId)).withCid(cid).withUser(user)
                .withCreatedAt(new Date()).build();
        list.add(sent);
        if (user != null) readUpTo.put(cid + "/" + user.getId(), list.size());
        changed();
        return new Result.Success<>(sent);
    }

    public Result<Unit> markRead(String cid) {
        if (currentUser != null && messages.containsKey(cid)) {
            Integer before = readUpTo.put(cid + "/" + currentUser.getId(), messages.get(cid).size());
            if (before == null || before != messages.get(cid).size()) changed();
        }
        return new Result.Success<>(Unit.INSTANCE);
    }

    /** Runs the listener on every change of the channels or their messages (the SDK's state flows). */
    public void subscribe(Runnable listener) {
        listeners.add(listener);
    }

    public void unsubscribe(Runnable listener) {
        listeners.remove(listener);
    }

    private void changed() {
        for (Runnable listener : new ArrayList<>(listeners)) listener.run();
    }

    /** The service lets a user read only the channels they are a member of. */
    private boolean readable(String cid) {
        return members.get(cid).contains(userId());
    }

    private String userId() {
        return currentUser != null ? currentUser.getId() : "";
    }

    private Map<String, Object> channelFields(String cid) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("cid", cid);
        fields.put("type", cid.substring(0, cid.indexOf(':')));
        fields.put("id", cid.substring(cid.indexOf(':') + 1));
        fields.put("name", names.get(cid));
        fields.put("members", members.get(cid));
        return fields;
    }

    private int unread(String cid, String userId) {
        List<Message> list = messages.get(cid);
        Integer read = readUpTo.get(cid + "/" + userId);
        int count = 0;
        for (int i = read != null ? read : 0; i < list.size(); i++) {
            User author = list.get(i).getUser();
            if (author == null || !author.getId().equals(userId)) count++;
        }
        return count;
    }

    private int totalUnread(String userId) {
        int total = 0;
        for (String cid : names.keySet()) {
            if (members.get(cid).contains(userId)) total += unread(cid, userId);
        }
        return total;
    }

    private Channel channel(String cid, String userId) {
        String type = cid.substring(0, cid.indexOf(':'));
        String id = cid.substring(cid.indexOf(':') + 1);
        return new Channel(type, id, names.get(cid), new ArrayList<>(messages.get(cid)), unread(cid, userId));
    }

    public static class Builder {
        private final String apiKey;

        public Builder(String apiKey, Context appContext) {
            this.apiKey = apiKey;
        }

        public ChatClient build() {
            instance = new ChatClient();
            return instance;
        }
    }
}
