/*
 * Supplies default callbacks that need no target: a cursor reader for a single long, fallback
 * message handlers that log or throw, image loading from a string, listener relays, a pass-through
 * registrar step, JSON report parsing chosen by kind, and an identity transform. kind is read only
 * by parse.
 */
package app.chat.adapters;

import android.database.Cursor;
import android.util.JsonReader;
import android.util.Log;
import android.widget.ImageView;

import com.google.firebase.components.ComponentRegistrar;

import effects.Effect;

import encoding.PayloadEncoding;

import eventstore.EventStore;

import app.ui.MainFragment;

import http.ContentType;

import images.ImageLoading;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;
import io.getstream.chat.android.ui.feature.search.list.SearchResultListView;

import java.util.List;

import listeners.ImageSupport;

import mediautil.ListenerList;
import mediautil.ValueConsumer;

import app.notifications.NotificationsFragment;

import player.EventFlags;
import player.PlayerHost;

import reflect.PropertyRef;

import registrars.RegistrarProcessor;

import reports.JsonReports;

import sessions.SessionEvents;
import sessions.SessionPool;

import signals.Signal;

import stats.StatsListener;

public final class TaggedStubHandler implements DoubleTransform,
        ListenerList.Event, ListenerList.IterationEvent, ValueConsumer, SessionPool.Listener, Effect.Notifier, EventStore.DbFunction, RegistrarProcessor, JsonReports.Parser, MessageListView.x_2, MessageListView.k0_2, Signal, ImageSupport.Loader, SearchResultListView.b_2 {
    public final int kind;

    public TaggedStubHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        Cursor it = (Cursor) obj;
        PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;
        // Reads column 0 of the next row as a Long, or 0 when the cursor has no more rows.
        return it.moveToNext() ? Long.valueOf(it.getLong(0)) : 0L;
    }

    /**
     * Throws on every call, signalling that onStartThreadHandler must be set.
     */
    @Override
    public final void c(Message message) {
        PropertyRef<Object>[] properties = MessageListView.h1;
        throw new IllegalStateException("onStartThreadHandler must be set.");
    }

    /**
     * Only logs the message under the search tag.
     */
    @Override
    public final void f(Message message) {
        ContentType mediaType = NotificationsFragment.JSON_MEDIA_TYPE;
        Log.i("search", "33333 === " + message);
    }

    /**
     * Delivers the effect to the one listener given.
     */
    @Override
    public final void dispatch(Effect.Listener listener, Effect effect) {
        listener.onEffect(effect);
    }

    /**
     * obj must be a String; the trailing arguments are passed as given.
     */
    @Override
    public final void loadImage(ImageView imageView, Object obj) {
        ImageLoading.load(imageView, (String) obj, null, null, null, null, 30);
    }

    /**
     * Throws on every reaction callback, like c above.
     */
    @Override
    public final void k(Message message, String reactionType) {
        PropertyRef<Object>[] properties = MessageListView.h1;
        throw new IllegalStateException("onMessageReactionHandler must be set.");
    }

    @Override
    public final void onEvent() {
    }

    /**
     * Calls handle on each session event handler passed in.
     */
    @Override
    public final void accept(Object obj) {
        ((SessionEvents.Handler) obj).handle();
    }

    /**
     * Returns the registrar's components unchanged.
     */
    @Override
    public final List process(ComponentRegistrar componentRegistrar) {
        return componentRegistrar.getComponents();
    }

    @Override
    public final void onIterationDone(Object obj, EventFlags flags) {
        StatsListener listener = (StatsListener) obj;
    }

    /**
     * Kind 16 reads a single value, any other kind a full entry.
     */
    @Override
    public final Object parse(JsonReader jsonReader) {
        switch (this.kind) {
            case 16:
                return JsonReports.readValue(jsonReader);
            default:
                return JsonReports.readEntry(jsonReader);
        }
    }

    /**
     * Tells each listener its first frame was rendered.
     */
    @Override
    public final void invoke(Object obj) {
        PlayerHost.Listener it = (PlayerHost.Listener) obj;
        it.onFirstFrameRendered();
    }

    @Override
    public final void onIdle() {
        ContentType mediaType = MainFragment.JSON_MEDIA_TYPE;
    }

    /**
     * Identity curve: 0.3 stays 0.3.
     */
    @Override
    public final double transform(double x) {
        return x;
    }
}
