/*
 * Adapts one stored target to another set of callback interfaces, casting target per method, with
 * kind choosing branches in onResult, continueAfter, invoke and transform. Several methods feed
 * state used elsewhere: onAvailable installs the event logger that TaggedDispatcher.logEvent
 * forwards to, onResult kind 16 handles gallery actions such as the c_3 that
 * TaggedDispatcher.onAction posts, and the transform here clamps before its curve where
 * TaggedDispatcher clamps after. The rest turn files into attachments, schedule message sync work,
 * decode registration replies, route message options, map seek times to sample indices, build
 * audio track lists and relay player events.
 */
package app.chat.adapters;

import actions.MessageOption;

import analytics.BlockingEventLogger;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import attachments.PickedAttachment;

import breadcrumb.BreadcrumbHandler;

import callbacks.ValueSource;

import channels.SyncTrigger;

import collect.Comparison;
import collect.FrozenList;
import collect.FrozenSequence;

import collections.EmptyLists;
import collections.SetUtil;

import composer.ReplyAction;

import connector.ListenerHandle;
import connector.MeasurementConnector;

import connectorlog.ConnectorLogger;

import crash.BreadcrumbBuffer;

import crashanalytics.AnalyticsListener;
import crashanalytics.AnalyticsProxy;

import deferred.DeferredValue;
import deferred.ValueProvider;

import executors.SharedExecutors;

import extractor.SampleSeekMap;
import extractor.SeekSupport;

import files.AttachmentTypes;
import files.FileUris;

import hooks.Hook;

import http.CallEvents;

import intrinsics.Equality;

import io.AttachmentsCallback;
import io.getstream.chat.android.models.Message;
import io.getstream.chat.android.state.sync.internal.SyncMessagesWork;
import io.getstream.chat.android.ui.feature.gallery.AttachmentGalleryActivity;
import io.getstream.chat.android.ui.feature.messages.list.MessageListView;
import io.getstream.chat.android.ui.feature.messages.list.adapter.view.internal.LinkAttachmentView;
import io.getstream.chat.android.ui.feature.messages.list.options.message.internal.MessageOptionsView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import listeners.ClickSupport;

import lists.ListUtil;

import log.LogValidator;
import log.Priority;
import log.TaggedLogger;

import logging.CrashLogger;

import mediautil.ListenerList;
import mediautil.MathUtil;

import menuitems.CommandOption;
import menuitems.ReplyOption;
import menuitems.SelectOption;

import messages.MessageListFragment;

import picking.Picker;

import pickers.AttachmentPickerFragment;

import pickerui.ItemsBinder;

import player.PlaybackError;
import player.PlayerHost;
import player.TrackSet;

import ranges.Ranges;

import reflect.PropertyRef;

import results.ResultCallback;

import selection.TrackPicker;

import syncplugin.SyncPlugin;

import synclog.SyncLogger;

import tasks.AsyncResult;
import tasks.ResultContinuation;

import text.Strings;

import tuples.KeyValue;

import viewmodels.ListViewModel;

import work.BaseWorkRequest;
import work.SingleWorkRequest;
import work.WorkConstraints;
import work.WorkPolicy;

import workimpl.WorkScheduler;

public final class TaggedHandler implements DoubleTransform,
        SyncTrigger,
        ListenerList.Event,
        TrackPicker.TrackInfo.Factory,
        SeekSupport.TimeConverter,
        ValueSource, DeferredValue.Handler, ResultContinuation, Hook, Picker.Callback, ResultCallback, MessageListView.d0_2, LinkAttachmentView.a_2, MessageListView.f0_2, MessageOptionsView.a_2, CallEvents.Factory, ClickSupport.Callback {
    public final int kind;
    public final Object target;

    public TaggedHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 16 routes a gallery action to the handler matching its variant; any other kind turns a
     * captured file into attachments for the picker's callback.
     */
    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 16: {
                io.getstream.chat.android.ui.feature.gallery.a_2 gallery = (io.getstream.chat.android.ui.feature.gallery.a_2) this.target;
                AttachmentGalleryActivity.c_2 it = (AttachmentGalleryActivity.c_2) obj;
                // c_3 goes to b, d_2 to c, a_2 to e and b_2 to d, each given the variant's D
                // value; any other variant is ignored.
                if (it instanceof AttachmentGalleryActivity.c_2.c_3) {
                    gallery.b.a(((AttachmentGalleryActivity.c_2.c_3) it).D);
                } else if (it instanceof AttachmentGalleryActivity.c_2.d_2) {
                    gallery.c.a(((AttachmentGalleryActivity.c_2.d_2) it).D);
                } else if (it instanceof AttachmentGalleryActivity.c_2.a_2) {
                    gallery.e.a(((AttachmentGalleryActivity.c_2.a_2) it).D);
                } else {
                    if (!(it instanceof AttachmentGalleryActivity.c_2.b_2)) {
                        return;
                    }
                    gallery.d.a(((AttachmentGalleryActivity.c_2.b_2) it).D);
                }
                return;
            }
            default: {
                AttachmentPickerFragment fragment = (AttachmentPickerFragment) this.target;
                File file = (File) obj;
                int pickMode = AttachmentPickerFragment.PICK_MODE;
                // Starts as the empty list so a null file still reports an empty selection
                // followed by onDone.
                List attachments = EmptyLists.INSTANCE;
                if (file != null) {
                    Context context = fragment.getHostContext();
                    Uri uri = FileUris.toUri(context, file);
                    // The trailing 14 is passed as given; mimeType, type, size and title are
                    // filled in below.
                    PickedAttachment attachment = new PickedAttachment(uri, null, null, null, file, 14);
                    int none = AttachmentTypes.NONE;
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                    String mimeType;
                    // A missing extension yields an empty MIME type, which starts with neither
                    // prefix and so types the attachment as file.
                    if (fileExtension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                    } else {
                        mimeType = "";
                    }
                    attachment.mimeType = mimeType;
                    // getMimeTypeFromExtension returns null for an unknown extension, which also
                    // falls back to file; e.g. photo.jpg maps to image/jpeg and so to image.
                    if (mimeType != null) {
                        attachment.type = Strings.startsWith(mimeType, "image", false) ? "image" : Strings.startsWith(mimeType, "video", false) ? "video" : "file";
                    } else {
                        attachment.type = "file";
                    }
                    attachment.size = file.length();
                    attachment.title = file.getName();
                    attachments = ListUtil.listOf(attachment);
                }
                AttachmentsCallback callback = fragment.attachmentsCallback;
                if (callback != null) {
                    callback.onSelected(attachments);
                }
                // The field is read again so onDone goes to whatever callback is set after
                // onSelected returns, and is skipped if none is.
                AttachmentsCallback callback2 = fragment.attachmentsCallback;
                if (callback2 != null) {
                    callback2.onDone();
                }
                return;
            }
        }
    }

    /**
     * Enqueues one sync work request carrying the channel's cid, under the fixed unique name
     * SYNC_MESSAGES_WORK_NAME with WorkPolicy.REPLACE, so every call uses the same unique name
     * whatever the channel.
     */
    @Override
    public final void requestSync(String channelType, String channelId) {
        SyncPlugin plugin = (SyncPlugin) this.target;
        SyncLogger syncLogger = new SyncLogger();
        Context context = plugin.context;
        // cid joins type and id with a colon, e.g. messaging and general give messaging:general.
        String cid = channelType + ":" + channelId;
        TaggedLogger logger = (TaggedLogger) syncLogger.logger.getValue();
        LogValidator validator = logger.validator;
        Priority priority = Priority.DEBUG;
        // The debug line is written only when the logger's validator accepts DEBUG for its tag.
        if (validator.isLoggable(priority, logger.tag)) {
            logger.delegate.log(priority, logger.tag, "Starting the sync", null);
        }
        Set tags = SetUtil.toSet(new LinkedHashSet());
        WorkConstraints constraints = new WorkConstraints(2, false, false, false, false, -1L, -1L, tags);
        BaseWorkRequest.Builder builder = new SingleWorkRequest.Builder(SyncMessagesWork.class);
        builder.spec.constraints = constraints;
        KeyValue[] pairs = {new KeyValue("DATA_CID", cid)};
        androidx.work.b_2.a_2 dataBuilder = new androidx.work.b_2.a_2();
        // Copies each key-value pair into the work input data; b takes the value before the key.
        for (int i = 0; i < 1; i++) {
            KeyValue pair = pairs[i];
            String key = (String) pair.first;
            dataBuilder.b(pair.second, key);
        }
        builder.spec.input = dataBuilder.a();
        SingleWorkRequest request = (SingleWorkRequest) builder.build();
        WorkScheduler.getInstance(context).enqueueUnique("SYNC_MESSAGES_WORK_NAME", WorkPolicy.REPLACE, Collections.singletonList(request));
    }

    @Override
    public final Object continueAfter(AsyncResult task) {
        try {
            switch (this.kind) {
                // Kind 11 only releases one count on the latch held as target and returns null.
                case 11: {
                    CountDownLatch countDown = (CountDownLatch) this.target;
                    ExecutorService executor = SharedExecutors.EXECUTOR;
                    countDown.countDown();
                    return null;
                }
                default: {
                    // Decodes the reply bundle in priority order: registration_id, then
                    // unregistered, then error.
                    Bundle bundle = (Bundle) task.getResultOrThrow(IOException.class);
                    if (bundle == null) {
                        throw new IOException("SERVICE_NOT_AVAILABLE");
                    }
                    String string = bundle.getString("registration_id");
                    if (string != null) {
                        return string;
                    }
                    String string2 = bundle.getString("unregistered");
                    if (string2 != null) {
                        return string2;
                    }
                    String string3 = bundle.getString("error");
                    // RST maps to INSTANCE_ID_RESET; the constant-first equals also copes with a
                    // null error.
                    if ("RST".equals(string3)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (string3 != null) {
                        throw new IOException(string3);
                    }
                    // A bundle with none of the three keys is logged with a stack trace and
                    // reported as SERVICE_NOT_AVAILABLE, the same as a null bundle.
                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
        } catch (Throwable thrown) {
            // Everything thrown, including the checked IOExceptions above, leaves through rethrow
            // unchanged and unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Select sends a MessageEvent with false and returns, Reply starts a composer reply, Command
     * sends a MessageCommand; any other option does nothing.
     */
    @Override
    public final void d(Message message, MessageOption action) {
        MessageListFragment fragment = (MessageListFragment) this.target;
        int mode = MessageListFragment.MODE;
        if (Equality.areEqual(action, SelectOption.INSTANCE)) {
            fragment.listViewModel().onEvent(new ListViewModel.Event.MessageEvent(message, false));
            return;
        }
        if (Equality.areEqual(action, ReplyOption.INSTANCE)) {
            fragment.composerViewModel().perform(new ReplyAction(message));
        } else if (Equality.areEqual(action, CommandOption.INSTANCE)) {
            fragment.listViewModel().onEvent(new ListViewModel.Event.MessageCommand(message));
        }
    }

    /**
     * Converts microseconds to a sample index, truncating, then clamps to the last sample; at
     * 44100 Hz, 500000 us gives 22050.
     */
    @Override
    public final long toSampleIndex(long timeUs) {
        SampleSeekMap seekMap = (SampleSeekMap) this.target;
        return MathUtil.clamp((timeUs * seekMap.sampleRate) / 1000000, 0L, seekMap.sampleCount - 1);
    }

    /**
     * Builds one AudioTrackInfo per track in the group, pairing track i with formatSupport[i], so
     * formatSupport needs at least group.length entries.
     */
    @Override
    public final FrozenSequence create(int rendererIndex, TrackSet group, int[] formatSupport) {
        TrackPicker.Parameters parameters = (TrackPicker.Parameters) this.target;
        Comparison<Integer> order = TrackPicker.FORMAT_ORDER;
        FrozenList.EmptyIterator empty = FrozenList.EMPTY_ITERATOR;
        FrozenList.Builder builder = new FrozenList.Builder<>();
        for (int i = 0; i < group.length; i++) {
            builder.add(new TrackPicker.AudioTrackInfo(rendererIndex, group, i, parameters, formatSupport[i]));
        }
        return builder.build();
    }

    /**
     * Resubmits the binder's current item to its adapter as a single-element list.
     */
    @Override
    public final void g() {
        ItemsBinder binder = (ItemsBinder) this.target;
        PropertyRef<Object>[] properties = ItemsBinder.DELEGATED_PROPERTIES;
        binder.adapter.submitItems(ListUtil.asList(binder.currentItem()));
    }

    /**
     * Runs when the analytics connector becomes available and wires Crashlytics breadcrumbs and
     * event logging to it.
     */
    @Override
    public final void onAvailable(ValueProvider it) {
        AnalyticsProxy proxy = (AnalyticsProxy) this.target;
        CrashLogger logger = CrashLogger.DEFAULT;
        logger.debug("AnalyticsConnector now available.");
        MeasurementConnector analyticsConnector = (MeasurementConnector) it.get();
        ConnectorLogger connectorLogger = new ConnectorLogger(analyticsConnector);
        AnalyticsListener listener = new AnalyticsListener();
        // Registers under the clx origin first, falling back to crash with a warning; if both
        // return null the method logs and returns, leaving the proxy unchanged.
        ListenerHandle handle = analyticsConnector.register("clx", listener);
        if (handle == null) {
            // 3 is Log.DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = analyticsConnector.register("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handle == null) {
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
            return;
        }
        logger.debug("Registered Firebase Analytics listener.");
        BreadcrumbBuffer breadcrumbs = new BreadcrumbBuffer(10, 0);
        BlockingEventLogger eventLogger = new BlockingEventLogger(connectorLogger, TimeUnit.MILLISECONDS);
        // Under the proxy's lock, handlers queued so far are registered with the new buffer before
        // the buffer and logger are published to listener and proxy, after which
        // TaggedDispatcher.logEvent uses the new logger.
        synchronized (proxy) {
            Iterator it2 = ((ArrayList) proxy.pendingHandlers).iterator();
            while (it2.hasNext()) {
                breadcrumbs.register((BreadcrumbHandler) it2.next());
            }
            listener.breadcrumbs = breadcrumbs;
            listener.eventLogger = eventLogger;
            proxy.breadcrumbs = breadcrumbs;
            proxy.eventLogger = eventLogger;
        }
    }

    @Override
    public final void invoke(Object obj) {
        PlayerHost.Listener it = (PlayerHost.Listener) obj;
        // Kind 4 sends the target list as a list update; any other kind treats target as a
        // playback error.
        switch (this.kind) {
            case 4: {
                List tracks = (List) this.target;
                it.onListUpdate(tracks);
                return;
            }
            default: {
                PlaybackError error = (PlaybackError) this.target;
                it.onPlaybackError(error);
                return;
            }
        }
    }

    /**
     * Kind 0 clamps the input to [min, max] before rawEotf, the reverse order of
     * TaggedDispatcher.transform; other kinds evaluate a piecewise curve with offsets.
     */
    @Override
    public final double transform(double x) {
        switch (this.kind) {
            case 0: {
                RemindClick space = (RemindClick) this.target;
                return space.rawEotf.transform(Ranges.coerceIn(x, space.min, space.max));
            }
            default: {
                LoginFormClick function = (LoginFormClick) this.target;
                double scale = function.scale;
                double offset = function.offset;
                double linearScale = function.linearScale;
                double threshold = function.threshold;
                double curveOffset = function.curveOffset;
                double linearOffset = function.linearOffset;
                double gamma = function.gamma;
                // With threshold 0.1, scale 1, offset 0, gamma 2, curveOffset 0.01, linearScale
                // 0.5 and linearOffset 0, x 0.5 gives 0.26 and x 0.05 gives 0.025.
                return x >= threshold ? Math.pow((x * scale) + offset, gamma) + curveOffset : (x * linearScale) + linearOffset;
            }
        }
    }

    /**
     * Boxes the scaled maximum fling velocity from the ViewConfiguration held as target.
     */
    public final Object maxFlingVelocity() {
        return Integer.valueOf(((ViewConfiguration) this.target).getScaledMaximumFlingVelocity());
    }

    // Rethrows checked exceptions from the continuation without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is; the RuntimeException return
        // type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
