package app.push.notify;

import android.util.Log;

/**
 * Lifecycle callback that records whether the app is in the background
 *
 */
final class LifecycleListenerImpl implements LifecycleListener
{
    final ExtensionContext owner;

    /**
     * Initializes the bridge/delegate
     *
     * @param owner The extension controller
     */
    LifecycleListenerImpl(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void resume()
    {
        // Only resume clears the flag; pause leaves it unchanged.
        ExtensionContext.inBackground = false;
    }

    @Override
    public final void stop()
    {
        // Both stop and suspend mark the app as in the background.
        ExtensionContext.inBackground = true;
    }

    @Override
    public final void suspend()
    {
        ExtensionContext.inBackground = true;
    }

    @Override
    public final void pause()
    {
        // Pause and destroy only log and do not touch the background flag.
        Log.d("[PushNotifyEx]", "Pause.");
    }

    @Override
    public final void destroy()
    {
        Log.d("[PushNotifyEx]", "Destroy.");
    }
}
