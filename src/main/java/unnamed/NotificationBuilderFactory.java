/*
 * Static pass-throughs to Notification.Builder methods added in API 26. create makes a builder
 * bound to a notification channel. Each setter forwards its argument to the builder and returns
 * the builder the platform setter returns, so calls can chain.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

/**
 * Notification.Builder setters of API 26 (NotificationCompat's Api26Impl).
 */
public final class NotificationBuilderFactory {
    private NotificationBuilderFactory() {
    }

    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder setBadgeIconType(Notification.Builder builder, int icon) {
        return builder.setBadgeIconType(icon);
    }

    public static Notification.Builder setSettingsText(Notification.Builder builder, CharSequence text) {
        return builder.setSettingsText(text);
    }

    public static Notification.Builder setShortcutId(Notification.Builder builder, String shortcutId) {
        return builder.setShortcutId(shortcutId);
    }

    /**
     * durationMs is in milliseconds; once it has passed, the platform cancels the posted
     * notification.
     */
    public static Notification.Builder setTimeoutAfter(Notification.Builder builder, long durationMs) {
        return builder.setTimeoutAfter(durationMs);
    }

    public static Notification.Builder setGroupAlertBehavior(Notification.Builder builder, int behavior) {
        return builder.setGroupAlertBehavior(behavior);
    }
}
