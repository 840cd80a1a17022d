/*
 * Periodic background job, scheduled by MainActivity, that asks UpdateFeed for a newer version and
 * posts a notification when one is reported. doWork gives the feed the application context and
 * calls checkAndNotify. That call returns failure when the check throws and success with empty
 * data when there is no update. Otherwise it creates the low-importance kiri-update channel, fills
 * a platform Notification.Builder field by field, posts the result and returns success. The
 * notification's content intent reopens MainActivity with the "update" extra.
 */
package at.velrevel.luminakiri;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.coroutines.Continuation;

import unnamed.BuilderAppearanceSetter;
import unnamed.BuilderBubbleSetter;
import unnamed.BuilderGroupSetter;
import unnamed.BuilderIconSetter;
import unnamed.Data;
import unnamed.Errors;
import unnamed.NotificationBuilderExtras;
import unnamed.NotificationBuilderFactory;
import unnamed.NotificationPoster;
import unnamed.ResultFailure;
import unnamed.ResultSuccess;
import unnamed.UpdateFeed;
import unnamed.UpdateInfo;
import unnamed.WorkerCoroutine;
import unnamed.WorkerResult;

public final class UpdatePruefer extends CoroutineWorker {
    /**
     * Field initialisers run after the super constructor, so getApplicationContext already works
     * here; the value is read once per worker.
     */
    private final Context appContext = getApplicationContext();

    public UpdatePruefer(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Object doWork(Continuation<? super ListenableWorker.Result> completion) {
        // checkAndNotify is the decompiled body of doWork. It never suspends, and its results carry the real one.
        UpdateFeed.context = appContext;
        // The object from checkAndNotify is cast to WorkerResult, and its result field is returned
        // as the work outcome.
        WorkerResult result = (WorkerResult) checkAndNotify(new WorkerCoroutine(this, (Continuation) completion, 1));
        return result.result;
    }

    public final Object checkAndNotify(WorkerCoroutine continuation) {
        UpdateInfo update;
        // Any exception from the feed becomes a failure result, so the worker reports failure
        // instead of throwing.
        try {
            update = UpdateFeed.checkForUpdate();
        } catch (Exception e) {
            return new ResultFailure();
        }
        // A null update means nothing newer, giving success with no output data.
        if (update == null) {
            return new ResultSuccess(Data.EMPTY);
        }
        Context context = this.appContext;
        // Creating a channel whose id already exists does not add a second one, so this is safe on
        // every run; IMPORTANCE_LOW shows the notification without sound.
        context.getSystemService(NotificationManager.class)
                .createNotificationChannel(new NotificationChannel("kiri-update", "App-Updates", NotificationManager.IMPORTANCE_LOW));
        // Tapping the notification opens the app with the "update" flag
        PendingIntent activity = PendingIntent.getActivity(context, 1,
                new Intent(context, MainActivity.class).putExtra("update", true), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The PendingIntent above uses request code 1 with FLAG_UPDATE_CURRENT, so each post
        // refreshes one shared intent. FLAG_IMMUTABLE meets the API 31 rule that mutability be
        // stated.
        ArrayList actions = new ArrayList<>();
        ArrayList persons = new ArrayList<>();
        ArrayList invisibleActions = new ArrayList<>();
        // This Notification only holds default values (when, icon, flags, sound fields) that are
        // copied into the builder below; it is not itself posted.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        ArrayList people = new ArrayList<>();
        notification.icon = android.R.drawable.stat_sys_download_done;
        // Title and text are cut to at most 5120 characters. For version 1.2 the text is "Version
        // 1.2 – tippen zum Installieren", far under the limit, so both pass unchanged.
        CharSequence title = "Kiri-Update verf\u00fcgbar".length() > 5120
                ? "Kiri-Update verf\u00fcgbar".subSequence(0, 5120) : "Kiri-Update verf\u00fcgbar";
        String text = "Version " + update.version + " \u2013 tippen zum Installieren";
        CharSequence contentText = text.length() > 5120 ? text.subSequence(0, 5120) : text;
        // FLAG_AUTO_CANCEL is read back below by setAutoCancel, so tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        new ArrayList<>();
        Bundle bundle = new Bundle();
        // The builder names the kiri-update channel created above; from API 26 a notification must
        // name an existing channel to be shown.
        Notification.Builder builder = NotificationBuilderFactory.create(context, "kiri-update");
        // Fields never set on the holder pass their defaults of null or zero, so FLAG_AUTO_CANCEL
        // is the only flag that turns a setter on.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults)
                .setContentTitle(title).setContentText(contentText).setContentInfo(null).setContentIntent(activity)
                .setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setNumber(0).setProgress(0, 0, false);
        BuilderIconSetter.setLargeIcon(builder, null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT);
        // The lists above stay empty, so only the empty-list paths are taken
        Iterator actionIterator = actions.iterator();
        if (!actionIterator.hasNext()) {
            builder.setShowWhen(true);
            BuilderGroupSetter.setLocalOnly(builder, false);
            BuilderGroupSetter.setGroup(builder, null);
            BuilderGroupSetter.setSortKey(builder, null);
            BuilderGroupSetter.setGroupSummary(builder, false);
            BuilderAppearanceSetter.setCategory(builder, null);
            BuilderAppearanceSetter.setColor(builder, Notification.COLOR_DEFAULT);
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            BuilderAppearanceSetter.setVisibility(builder, Notification.VISIBILITY_PRIVATE);
            BuilderAppearanceSetter.setPublicVersion(builder, null);
            BuilderAppearanceSetter.setSound(builder, notification.sound, notification.audioAttributes);
            if (!people.isEmpty()) {
                int size = people.size();
                int i = 0;
                while (i < size) {
                    Object person = people.get(i);
                    i++;
                    BuilderAppearanceSetter.addPerson(builder, (String) person);
                }
            }
            Bundle builderExtras;
            // invisibleActions is empty, so builderExtras stays null and setExtras receives null.
            if (invisibleActions.size() > 0) {
                builderExtras = new Bundle();
                Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }
                Bundle carExtensionsCopy = new Bundle(carExtensions);
                Bundle invisibleActionsBundle = new Bundle();
                if (invisibleActions.size() > 0) {
                    Integer.toString(0);
                    if (invisibleActions.get(0) == null) {
                        new Bundle();
                        throw null;
                    }
                    Errors.unexpected();
                    return null;
                }
                carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
                carExtensionsCopy.putBundle("invisible_actions", invisibleActionsBundle);
                builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
                bundle.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
            } else {
                builderExtras = null;
            }
            builder.setExtras(builderExtras);
            NotificationBuilderExtras.setRemoteInputHistory(builder, null);
            NotificationBuilderFactory.setBadgeIconType(builder, Notification.BADGE_ICON_NONE);
            NotificationBuilderFactory.setSettingsText(builder, null);
            NotificationBuilderFactory.setShortcutId(builder, null);
            NotificationBuilderFactory.setTimeoutAfter(builder, 0L);
            NotificationBuilderFactory.setGroupAlertBehavior(builder, Notification.GROUP_ALERT_ALL);
            // The channel id is non-empty, so this always runs and clears sound, defaults, lights
            // and vibration on the builder, leaving alerting to the channel's settings.
            if (!TextUtils.isEmpty("kiri-update")) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
            Iterator personIterator = persons.iterator();
            // With persons empty, this branch builds the notification and posts it.
            if (!personIterator.hasNext()) {
                BuilderBubbleSetter.setAllowSystemGeneratedContextualActions(builder, true);
                BuilderBubbleSetter.setBubbleMetadata(builder, null);
                Notification builtNotification = builder.build();
                // A SecurityException while posting is swallowed, and the run still returns
                // success below.
                try {
                    new NotificationPoster(context).post(builtNotification);
                } catch (SecurityException e) {
                    // Posting is skipped when notifications are not permitted
                }
                return new ResultSuccess(Data.EMPTY);
            }
            personIterator.next().getClass();
            Errors.unexpected();
            return null;
        }
        actionIterator.next().getClass();
        Errors.unexpected();
        return null;
    }
}
