/*
 * Implements many single-method callback interfaces in one class. The kind value given at
 * construction picks the behaviour of accept, apply and readJsonValue, and the other methods
 * ignore it. Some callbacks run work: they notify subscribers, run queued tasks, map database
 * cursors, score codecs, look up the installer or read JSON. The message-list callbacks throw when
 * called, and onItemChanged does nothing.
 */
package app.ui.support;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import com.google.firebase.FirebaseCommonRegistrar;

import app.adapter.ProductGridAdapter;
import app.handlers2.Handler;
import app.notifications.NotificationsFragment;
import app.ui.MainFragment;
import codec.CodecInfo;
import codec.CodecSelector;
import encoding.Format;
import errors.DatabaseOpenException;
import events.EventBus;
import functional.Action;
import http.ContentType;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;
import io.getstream.chat.android.ui.feature.search.SearchInputView;
import json.JsonFormat;
import levels.Levels;
import platform.VersionSource;
import playback.Session;
import plugins.Component;
import progress.ProgressUpdate;
import records.StoredEvent;
import records.StoredEventImpl;
import reflect.PropertyRef;
import storage.SqlStore;
import tasks.TaskQueue;
import widget.FlipperImageView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class CallbackAdapter
        implements NestedScrollTracker.Listener,
                   Handler,
                   CodecSelector.Scorer,
                   Session.Listener,
                   ProgressUpdate.Observer,
                   Action,
                   SqlStore.Mapper,
                   VersionSource.Extractor,
                   JsonFormat.ValueReader,
                   Component,
                   ChannelListView.b_2,
                   MessageListView.z_2,
                   MessageListView.q,
                   MessageListView.w_2,
                   ProductGridAdapter.GridItemListener,
                   FlipperImageView.Callback,
                   SearchInputView.a_2 {
    /**
     * Fixed at construction and read only by the switches in accept, apply and readJsonValue. A
     * kind with no case of its own takes the default branch.
     */
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onItemClick() {
        // Only reads the static field.
        ContentType jsonMediaType = MainFragment.JSON_MEDIA_TYPE;
    }

    @Override
    public final void a(String query) {
        ContentType jsonMediaType = NotificationsFragment.JSON_MEDIA_TYPE;
        // Writes each query to the log at info level under the "search" tag.
        Log.i("search", "22222 === " + query);
    }

    @Override
    public final void accept(Object obj) {
        // Kind 7 treats the argument as an event subscriber and notifies it. Every other kind
        // treats it as a task queue entry and runs its task, so an argument of the other type
        // throws ClassCastException.
        switch (kind) {
            case 7: {
                ((EventBus.Subscriber) obj).onEvent();
                break;
            }
            default: {
                ((TaskQueue.Entry) obj).task.run();
                break;
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 15 rethrows a failure, kind 16 maps cursor rows to stored events, and any other
        // kind reports whether the cursor has rows.
        switch (kind) {
            case 15: {
                Format format = SqlStore.FORMAT;
                // This branch never returns normally. The argument must be a Throwable, and it is
                // kept as the cause of the timeout exception.
                throw new DatabaseOpenException("Timed out while trying to open db.", (Throwable) obj);
            }
            case 16: {
                Format format = SqlStore.FORMAT;
                Cursor cursor = (Cursor) obj;
                ArrayList arrayList = new ArrayList();
                // Reads every row from the cursor's current position onward. Columns 1 to 3 hold
                // the name, the numeric level and the Base64 extras, and column 0 is not read. An
                // empty cursor yields an empty list.
                while (cursor.moveToNext()) {
                    StoredEventImpl.Builder builder = StoredEvent.builder();
                    builder.setName(cursor.getString(1));
                    builder.setLevel(Levels.fromValue(cursor.getInt(2)));
                    String string = cursor.getString(3);
                    // A null column gives null extras and is not passed to the decoder. Flag 0 is
                    // Base64.DEFAULT.
                    builder.extras = string == null ? null : Base64.decode(string, 0);
                    arrayList.add(builder.build());
                }
                return arrayList;
            }
            default: {
                Cursor cursor2 = (Cursor) obj;
                Format format = SqlStore.FORMAT;
                // A count of 3 gives true and a count of 0 gives false.
                return Boolean.valueOf(cursor2.getCount() > 0);
            }
        }
    }

    @Override
    public final void b(Message message) {
        PropertyRef<Object>[] properties = MessageListView.h1;
        // Throws on every call, so any retry that reaches this callback fails with a message
        // naming the handler to set.
        throw new IllegalStateException("onMessageRetryHandler must be set.");
    }

    @Override
    public final int isSoftwareCodec(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        Pattern pattern = CodecSelector.pattern;
        // Scores 1 for any codec whose name begins with "OMX.google" and 0 for all others. The
        // pattern read just above plays no part in the score.
        return codecInfo.name.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public final String getInstallerName(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackageName != null) {
            // When the package manager reports no installer, an empty string is returned.
            // Otherwise the name is passed through FirebaseCommonRegistrar.a.
            return FirebaseCommonRegistrar.a(installerPackageName);
        }
        return "";
    }

    @Override
    public final void deliverProgress(ProgressUpdate.Tracker tracker, ProgressUpdate update) {
        // Passes the update to the tracker unchanged.
        tracker.update(update);
    }

    @Override
    public final void onItemChanged(int position, Object item) {
    }

    @Override
    public final Object readJsonValue(JsonReader reader) {
        switch (kind) {
            case 19:
                // Kind 19 reads through readVariant, and every other kind reads through read.
                return JsonFormat.readVariant(reader);
            default:
                return JsonFormat.read(reader);
        }
    }

    @Override
    public final void h(Message message) {
        PropertyRef<Object>[] properties = MessageListView.h1;
        // Like the retry callback, this throws on every call until a pin handler replaces it.
        throw new IllegalStateException("onMessagePinHandler must be set.");
    }

    @Override
    public final void i(Message message) {
        PropertyRef<Object>[] properties = MessageListView.h1;
        // Throws on every call, naming the delete handler that must be set.
        throw new IllegalStateException("onMessageDeleteHandler must be set.");
    }
}
