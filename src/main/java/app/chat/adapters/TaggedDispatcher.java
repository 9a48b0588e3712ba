/*
 * Adapts a single stored target to many callback interfaces: every method casts target to the type
 * it needs and forwards work to it, and kind picks a branch only in h and transform. Each instance
 * must hold a target of the type its invoked method expects, or the cast throws
 * ClassCastException. The methods span search, event-store, task, gallery, analytics, reply,
 * work-restore, caption and transfer-curve callbacks.
 */
package app.chat.adapters;

import analytics.EventReceiver;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import captions.CaptionGroup;

import collect.FrozenList;

import common.SearchBinding;
import common.TransportTarget;

import composer.ReplyAction;

import crashanalytics.AnalyticsProxy;

import decoding.DecoderState;

import encoding.PayloadEncoding;

import eventstore.EventStore;

import executors.SharedExecutors;

import formats.FormatEntry;

import guard.SyncGuard;

import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.ui.feature.channels.list.ChannelListView;
import io.getstream.chat.android.ui.feature.gallery.AttachmentGalleryActivity;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;
import io.getstream.chat.android.ui.feature.messages.list.reactions.user.internal.UserReactionsView;
import io.getstream.chat.android.ui.feature.search.SearchInputView;
import io.getstream.chat.android.ui.feature.search.list.SearchResultListView;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import media.MediaQueue;

import mediautil.ListenerList;
import mediautil.ValueConsumer;

import messages.MessageListFragment;

import messaging.NotificationAnalytics;

import options.OptionsMenu;

import org.belneno.HomeFragments.frmNotifications.ChannelActivity;

import picking.Picker;

import player.PlayerHost;

import ranges.Ranges;

import search.SearchFragment;

import tasks.AsyncResult;
import tasks.CompletionListener;
import tasks.ResultContinuation;
import tasks.ResultSource;

import uploader.WorkRestorer;

import viewmodels.ComposerViewModel;

public final class TaggedDispatcher implements DoubleTransform,
        ListenerList.Event,
        MediaQueue.Callback,
        DecoderState.Callback,
        ValueConsumer,
        SyncGuard.CriticalSection, EventStore.DbFunction, EventReceiver, ResultContinuation, CompletionListener,
        SearchInputView.a_2,
        Picker.Listener,
        OptionsMenu.Listener,
        MessageListView.r_2,
        UserReactionsView.a_2 {
    public final int kind;
    public final Object target;

    public TaggedDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Receives a search query; only an empty one acts, showing the channel list again and hiding
     * the search result list.
     */
    @Override
    public final void a(String query) {
        SearchFragment fragment = (SearchFragment) this.target;
        int state = SearchFragment.STATE;
        if (query.length() == 0) {
            SearchBinding binding = fragment.binding;
            ChannelListView channelListView = (ChannelListView) binding.channelListView;
            channelListView.setVisibility(0);
            SearchBinding binding2 = fragment.binding;
            SearchResultListView searchResultListView = (SearchResultListView) binding2.searchResultListView;
            searchResultListView.setVisibility(8);
        }
    }

    @Override
    public final void accept(Object obj) {
        ((FrozenList.Builder) this.target).add((FormatEntry) obj);
    }

    /**
     * Runs on the store's database: empties log_event_dropped, then records the clock's current
     * time as last_metrics_upload_ms, returning null.
     */
    @Override
    public final Object apply(Object obj) {
        EventStore store = (EventStore) this.target;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;
        db.compileStatement("DELETE FROM log_event_dropped").execute();
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.currentTime()).execute();
        return null;
    }

    /**
     * Logs the open of the notification intent held as target once the task completes, without
     * inspecting the result.
     */
    @Override
    public final void onComplete(AsyncResult result) {
        NotificationAnalytics.logOpen((Intent) this.target);
    }

    /**
     * Copies the finished task's outcome into the result source: a success sets its result, a
     * failure with an exception sets that exception.
     */
    @Override
    public final Object continueAfter(AsyncResult task) {
        ResultSource tcs = (ResultSource) this.target;
        ExecutorService executor = SharedExecutors.EXECUTOR;
        if (task.isSuccessful()) {
            tcs.setResult(task.getResult());
            return null;
        }
        // A failed task that carries no exception leaves the source untouched.
        if (task.getException() == null) {
            return null;
        }
        tcs.setException(task.getException());
        return null;
    }

    /**
     * Posts a c_3 built from activity.J() via activity.M; TaggedHandler.onResult with kind 16
     * sends c_3 to the gallery's b handler.
     */
    @Override
    public final void onAction() {
        AttachmentGalleryActivity activity = (AttachmentGalleryActivity) this.target;
        int flags = AttachmentGalleryActivity.s0;
        activity.M(new AttachmentGalleryActivity.c_2.c_3(activity.J()));
    }

    /**
     * Forwards to whichever event logger the proxy holds now; TaggedHandler.onAvailable swaps in a
     * new one once the analytics connector appears.
     */
    @Override
    public final void logEvent(Bundle it) {
        ((AnalyticsProxy) this.target).eventLogger.logEvent(it);
    }

    /**
     * Starts a reply to the message: kind 16 reaches the composer through the fragment, any other
     * kind treats target as the composer view model itself.
     */
    @Override
    public final void h(Message message) {
        switch (this.kind) {
            case 16: {
                MessageListFragment fragment = (MessageListFragment) this.target;
                int mode = MessageListFragment.MODE;
                fragment.composerViewModel().perform(new ReplyAction(message));
                break;
            }
            default: {
                ComposerViewModel viewModel = (ComposerViewModel) this.target;
                int noValue = ChannelActivity.NO_VALUE;
                viewModel.perform(new ReplyAction(message));
                break;
            }
        }
    }

    /**
     * Reschedules every active transport target from the restorer's store, passing 1 for each, and
     * returns null.
     */
    @Override
    public final Object execute() {
        WorkRestorer restorer = (WorkRestorer) this.target;
        Iterator<TransportTarget> it = restorer.store.loadActiveTargets().iterator();
        while (it.hasNext()) {
            restorer.scheduler.schedule(it.next(), 1);
        }
        return null;
    }

    /**
     * Called once per listener in the list, handing each the caption group held as target.
     */
    @Override
    public final void invoke(Object obj) {
        CaptionGroup captions = (CaptionGroup) this.target;
        PlayerHost.Listener listener = (PlayerHost.Listener) obj;
        listener.onCaptions(captions);
    }

    /**
     * Kind 0 applies the space's rawOetf and clamps the output; other kinds evaluate a piecewise
     * gamma curve.
     */
    @Override
    public final double transform(double x) {
        switch (this.kind) {
            case 0: {
                RemindClick space = (RemindClick) this.target;
                // Clamps the output, so with min 0 and max 1 a raw result of 1.2 becomes 1.
                return Ranges.coerceIn(space.rawOetf.transform(x), space.min, space.max);
            }
            default: {
                LoginFormClick function = (LoginFormClick) this.target;
                double scale = function.scale;
                double offset = function.offset;
                double linearScale = function.linearScale;
                double threshold = function.threshold;
                double gamma = function.gamma;
                // With threshold 0.04, scale 1, offset 0, gamma 2 and linearScale 0.1, x 0.5 gives
                // 0.25 and x 0.02 gives 0.002.
                return x >= threshold ? Math.pow((scale * x) + offset, gamma) : x * linearScale;
            }
        }
    }
}
