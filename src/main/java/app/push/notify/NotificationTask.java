package app.push.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * An AsyncTask that creates and shows a notification
 *
 */
final class NotificationTask extends AsyncTask<Void, Void, Void>
{
    final Context context;
    final String   title;
    final String   text;
    final String   ticker;
    final String   subtitle;
    final String   iconName;
    final String   largeIcon;
    final String   sound;
    final String   channel;
    final NotificationManager manager;

    /**
     * Sets up the task
     *
     * @param context The application context
     * @param title The title of the notification
     * @param text The text content of the notification
     * @param ticker The ticker text
     * @param subtitle The subtitle of the notification
     * @param iconName The icon name
     * @param largeIcon The large icon
     * @param sound The name of the sound file
     * @param channel The channel name
     * @param manager A reference to the NotificationManager
     */
    NotificationTask(Context context, String title, String text, String ticker, String subtitle, String iconName, String largeIcon, String sound, String channel, NotificationManager manager)
    {
        super();

        this.context  = context;
        this.title    = title;
        this.text     = text;
        this.ticker   = ticker;
        this.subtitle = subtitle;
        this.iconName = iconName;
        this.largeIcon= largeIcon;
        this.sound    = sound;
        this.channel  = channel;
        this.manager  = manager;
    }

    @Override
    public final Void doInBackground(Void... params)
    {
        // Runs on the background thread before building, so preparation happens before every
        // notification.
        NotificationHelper.prepare();

        Notification notification = NotificationHelper.createNotification(context, title, text, ticker, subtitle, iconName, largeIcon, sound, channel);

        // A null result means the supplied data could not form a notification; nothing is posted
        // and only an error is logged.
        if(notification == null)
        {
            Log.e("[PushNotifyEx]", "Notification data was not valid." );
        }
        else
        {
            // Pre-increment gives each notification a new shared id, so later ones do not replace
            // earlier ones; the counter is static and not synchronized across concurrent tasks.
            manager.notify(++ ExtensionContext.notificationId, notification);
        }

        return null;
    }
}
