package app.push.notify;

import android.app.Notification;

/**
 * Interface for creating Notification or Notification.Builder objects
 *
 */
public interface NotificationFactory
{
    /**
     * Creates a new notification
     *
     * @return a notification
     */
    public Notification createNotification();

    /**
     * Creates a new notification builder
     *
     * @return a notification builder
     */
    public Notification.Builder createBuilder();
}
