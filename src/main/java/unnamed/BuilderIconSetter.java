/*
 * Forwards setLargeIcon with an Icon to Notification.Builder and returns the same builder, with no
 * SDK check.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

/**
 * Notification.Builder setter of API 23 (NotificationCompat's Api23Impl).
 */
public final class BuilderIconSetter {
    private BuilderIconSetter() {
    }

    public static Notification.Builder setLargeIcon(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }
}
