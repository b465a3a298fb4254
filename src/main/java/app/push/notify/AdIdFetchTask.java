package app.push.notify;

import android.util.Log;

/**
 * A runnable that fetches the ad id and then posts the details task.
 *
 */
final class AdIdFetchTask implements Runnable
{
    final ExtensionContext owner;

    /**
     * Sets up the task using a reference to the extension (Controller).
     *
     * @param owner The extension controller.
     */
    AdIdFetchTask(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        try
        {
            // Fetch it
            AdIdInfo info = AdIdClient.getInfo(ExtensionContext.appContext);

            // The id is stored first and then overwritten when limited ad tracking is on, so an
            // opted-out user never exposes the real id.
            owner.adId = info.getId();

            if(info.isLimitAdTrackingEnabled())
            {
                owner.adId = "OptedOut";
            }
        }
        catch(Exception ignored)
        {
            Log.d("[PushNotifyEx]", "Could not get ad id.");
            // Any failure falls back to a device id, so the details task always runs with some
            // value set.
            owner.adId = new DeviceIdProvider().getDeviceId(ExtensionContext.appContext);
        }

        // Hand the details task over to the controller's handler
        owner.handler.post(owner.detailsTask);
    }
}
