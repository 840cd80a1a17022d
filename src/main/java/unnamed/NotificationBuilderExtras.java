/*
 * Passes setRemoteInputHistory straight to the platform builder, a method available from API 24,
 * and returns the builder so calls can chain.
 */
package unnamed;

import android.app.Notification;

/**
 * Notification.Builder setter of API 24 (NotificationCompat's Api24Impl).
 */
public final class NotificationBuilderExtras {
    private NotificationBuilderExtras() {
    }

    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}
