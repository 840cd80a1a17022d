/*
 * Forwards two API 29 Notification.Builder setters behind an SDK check; below API 29 each returns
 * the builder untouched, so the setting is dropped silently and chaining still works.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;

/**
 * Notification.Builder setters of API 29 (NotificationCompat's Api29Impl); older systems skip them.
 */
public final class BuilderBubbleSetter {
    private BuilderBubbleSetter() {
    }

    public static Notification.Builder setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        return Build.VERSION.SDK_INT >= 29 ? builder.setAllowSystemGeneratedContextualActions(allowed) : builder;
    }

    public static Notification.Builder setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        return Build.VERSION.SDK_INT >= 29 ? builder.setBubbleMetadata(data) : builder;
    }
}
