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
     * Handles calls made on the proxy; only equals is answered, everything else returns null.
     *
     * @param o The proxy object
     * @param method The method being invoked
     * @param args The arguments to the method
     * @return The return value
     */
    @Override
    public final Object invoke(Object o, Method method, Object[] args)
    {
        Object value = null;

        String methodName = method.getName();

        // Activity results are matched by name and fall through to return null.
        if(methodName.equals("onActivityResult"))
        {
            // Activity results are ignored
        }
        else if(methodName.equals("equals"))
        {
            Object toCompareWith = args[0];

            if(toCompareWith == null)
            {
                return false;
            }
            else if(toCompareWith == this)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        // Every other method, including hashCode and lifecycle calls, returns null; a proxy method
        // with a primitive return type would throw.
        return value;
    }
}
