/*
 * Static forwards to the Notification.Builder grouping setters; each returns the same builder for
 * chaining and makes no SDK check.
 */
package unnamed;

import android.app.Notification;

/**
 * Notification.Builder setters of API 20 (NotificationCompat's Api20Impl).
 */
public final class BuilderGroupSetter {
    private BuilderGroupSetter() {
    }

    public static Notification.Builder setLocalOnly(Notification.Builder builder, boolean localOnly) {
        return builder.setLocalOnly(localOnly);
    }

    public static Notification.Builder setGroup(Notification.Builder builder, String groupKey) {
        return builder.setGroup(groupKey);
    }

    public static Notification.Builder setSortKey(Notification.Builder builder, String sortKey) {
        return builder.setSortKey(sortKey);
    }

    /**
     * true marks this notification as the summary of the group named through setGroup.
     */
    public static Notification.Builder setGroupSummary(Notification.Builder builder, boolean isGroupSummary) {
        return builder.setGroupSummary(isGroupSummary);
    }
}
