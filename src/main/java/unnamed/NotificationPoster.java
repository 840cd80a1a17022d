/*
 * Posts a notification under the fixed ID. NotificationManagerCompat is looked up again from the
 * held context on every post.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Posts the update notification through NotificationManagerCompat under one fixed id, so a newer
 * notice replaces the old one.
 */
public final class NotificationPoster {
    public static final int ID = 1;
    private final Context context;

    public NotificationPoster(Context context) {
        this.context = context;
    }

    public void post(Notification notification) {
        NotificationManagerCompat.from(context).notify(ID, notification);
    }
}
