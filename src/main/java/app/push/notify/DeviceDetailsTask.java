package app.push.notify;

import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

/**
 * A task that collects the device details and returns them through the DETAILS_LOADED event
 *
 */
final class DeviceDetailsTask implements Runnable
{
    final ExtensionContext owner;

    /**
     * Initializes the task with a reference to the extension
     *
     * @param owner a reference to the extension (Controller)
     */
    DeviceDetailsTask(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Defaults
        String json = "{\"device_os\":\"unknown\",\"device_model\":\"unknown\",\"ad_id\":\"OptedOut\"}";

        // If building the JSON throws, the defaults above are sent instead, so DETAILS_LOADED is
        // always dispatched with a three-key object.
        try
        {
            JSONObject data = new JSONObject();
            data.put("device_os", Build.VERSION.RELEASE);
            data.put("device_model", Build.MODEL);
            // A null ad id is reported as "OptedOut", the same value used when tracking is
            // limited.
            data.put("ad_id", owner.adId == null ? "OptedOut" : owner.adId);

            json = data.toString();
        }
        catch(Exception ignored)
        {

        }

        Log.d("[PushNotifyEx]", "Callback run " + json);
        owner.dispatchEvent("DETAILS_LOADED", json);
    }
}
