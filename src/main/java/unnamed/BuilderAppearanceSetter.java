/*
 * Static forwards to Notification.Builder setters, each returning the builder it was given so that
 * calls can be chained. Unlike BuilderBubbleSetter, none of them checks the SDK level, so callers
 * must use them only where these builder methods exist.
 */
package unnamed;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

/**
 * Notification.Builder setters of API 21 (NotificationCompat's Api21Impl).
 */
public final class BuilderAppearanceSetter {
    private BuilderAppearanceSetter() {
    }

    public static Notification.Builder setCategory(Notification.Builder builder, String category) {
        return builder.setCategory(category);
    }

    public static Notification.Builder setColor(Notification.Builder builder, int argb) {
        return builder.setColor(argb);
    }

    public static Notification.Builder setVisibility(Notification.Builder builder, int visibility) {
        return builder.setVisibility(visibility);
    }

    public static Notification.Builder setPublicVersion(Notification.Builder builder, Notification notification) {
        return builder.setPublicVersion(notification);
    }

    public static Notification.Builder setSound(Notification.Builder builder, Uri sound, AudioAttributes audioAttributes) {
        return builder.setSound(sound, audioAttributes);
    }

    /**
     * addPerson takes the person as a URI string, and the deprecation warning is suppressed for
     * this method alone.
     */
    @SuppressWarnings("deprecation")
    public static Notification.Builder addPerson(Notification.Builder builder, String uri) {
        return builder.addPerson(uri);
    }
}
