package app.push.notify;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function for starting the extension.
 *
 */
final class StartFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the Controller.
     *
     * @param owner A reference to the extension controller
     */
    StartFunction(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final FREObject call(FREContext context, FREObject[] args)
    {
        try
        {
            // No value is returned on success or failure; errors are only logged.
            owner.start();
        }
        catch(Exception exception)
        {
            Log.e("[PushNotifyEx]", String.valueOf(exception.getMessage()));
        }

        return null;
    }
}
