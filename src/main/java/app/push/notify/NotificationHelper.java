/*
 * Turns an event's title, text and optional fields into a Notification, looking up the small icon,
 * large icon and sound by resource name in the application's own package and falling back when a
 * name is empty or unknown. On Android O and later it first registers the channel with the
 * notification manager, because a builder there is bound to a channel id. The prepare helper gives
 * a worker thread a Looper before this work runs on it.
 */
package app.push.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

/**
 * Builds notifications from an event's fields, with the application's resources found by name.
 *
 */
final class NotificationHelper
{
    /**
     * Gives the calling background thread a Looper if it has none.
     */
    static void prepare()
    {
        // Looper.prepare throws when the thread already has a looper, so this check lets repeated
        // calls on the same thread go through.
        if(Looper.myLooper() == null)
        {
            Looper.prepare();
        }
    }

    /**
     * Creates the notification.
     *
     * @return The notification, or null when title and text are both empty
     */
    static Notification createNotification(Context context, String title, String text, String ticker, String subtitle, String iconName, String largeIcon, String sound, String channel)
    {
        // An event such as {"channel":"news"} lands here: the caller gets null and no channel is
        // registered.
        if(isEmpty(title) && isEmpty(text))
        {
            return null;
        }

        // A null or empty channel becomes "default", and the id also serves as the channel's
        // visible name.
        String channelId = isEmpty(channel) ? "default" : channel;
        Notification.Builder builder;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        }
        else
        {
            builder = new Notification.Builder(context);
        }

        int icon = resourceId(context, iconName, "drawable");
        // Fallback order for the small icon: the named drawable, then the application's icon, then
        // a system drawable, so the builder always gets a nonzero icon.
        if(icon == 0)
        {
            icon = context.getApplicationInfo().icon;
        }
        if(icon == 0)
        {
            icon = android.R.drawable.ic_dialog_info;
        }
        builder.setSmallIcon(icon);

        int largeIconId = resourceId(context, largeIcon, "drawable");
        if(largeIconId != 0)
        {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
        }

        int soundId = resourceId(context, sound, "raw");
        if(soundId != 0)
        {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId));
        }

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setTicker(ticker);
        builder.setSubText(subtitle);

        return builder.build();
    }

    private static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    private static int resourceId(Context context, String name, String type)
    {
        // getIdentifier answers 0 when nothing matches, and an empty name skips the lookup, so 0
        // means "not found" to every caller above.
        return isEmpty(name) ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
