package app.push.notify;

import android.content.Context;
import android.provider.Settings;

/**
 * Gives the device's id, used where the ad id is not.
 *
 */
final class DeviceIdProvider
{
    /**
     * @param context A context of the application
     * @return The device's ANDROID_ID
     */
    final String getDeviceId(Context context)
    {
        // Settings.Secure.getString answers null when no ANDROID_ID is stored.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
