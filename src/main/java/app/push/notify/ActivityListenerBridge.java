package app.push.notify;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Proxy;

/**
 * Hands an activity's lifecycle on to a listener, through a dynamic proxy of the application's
 * ActivityLifecycleCallbacks.
 *
 */
final class ActivityListenerBridge
{
    /**
     * The application is kept so that unregister removes the callbacks from the same application
     * they were registered with.
     */
    final Application application;
    final Application.ActivityLifecycleCallbacks callbacks;

    /**
     * Sets up the proxy
     *
     * @param activity The activity whose application is listened to
     * @param listener The listener
     */
    ActivityListenerBridge(Activity activity, LifecycleListener listener)
    {
        super();
        this.application = activity.getApplication();
        // Every lifecycle method called on this proxy goes to the ListenerProxy's invoke. The
        // interface's own class loader is used to define the proxy.
        this.callbacks   = (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.ActivityLifecycleCallbacks.class.getClassLoader(),
                new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
                new ListenerProxy(this, listener));
    }

    final void register()
    {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * This removes only this bridge's own proxy instance, so it must be the object that register
     * added.
     */
    final void unregister()
    {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
