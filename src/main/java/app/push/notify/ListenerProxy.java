package app.push.notify;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Implements a dynamic proxy handler for a lifecycle listener.
 *
 */
final class ListenerProxy implements InvocationHandler
{
    final ActivityListenerBridge owner;
    final LifecycleListener  listener;

    /**
     * Sets up the proxy
     *
     * @param owner A reference to the container
     * @param listener The listener
     */
    ListenerProxy(ActivityListenerBridge owner, LifecycleListener listener)
    {
        super();
        this.owner    = owner;
        this.listener = listener;
    }

    /**
     * Handles calls made on the proxy: hands the lifecycle calls on to the listener and answers
     * equals; everything else returns null.
     *
     * @param o The proxy object
     * @param method The method being invoked
     * @param args The arguments to the method
     * @return The return value
     */
    @Override
    public final Object invoke(Object o, Method method, Object[] args)
    {
        String methodName = method.getName();

        // Activity results are matched by name and fall through to return null.
        if(methodName.equals("onActivityResult"))
        {
            // Activity results are ignored
        }
        else if(methodName.equals("onActivityResumed"))
        {
            listener.resume();
        }
        else if(methodName.equals("onActivityPaused"))
        {
            listener.pause();
        }
        else if(methodName.equals("onActivityStopped"))
        {
            listener.stop();
        }
        else if(methodName.equals("onActivitySaveInstanceState"))
        {
            listener.suspend();
        }
        else if(methodName.equals("onActivityDestroyed"))
        {
            listener.destroy();
        }
        else if(methodName.equals("equals"))
        {
            Object toCompareWith = args[0];

            if(toCompareWith == null)
            {
                return false;
            }
            else if(toCompareWith == o)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        // Every other method, including hashCode, returns null; a proxy method with a primitive
        // return type would throw.
        return null;
    }
}
