package app.push.notify;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function for initializing the library
 *
 */
final class InitFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the Controller.
     *
     * @param owner A reference to the extension controller
     */
    InitFunction(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final FREObject call(FREContext context, FREObject[] args)
    {
        FREObject returnObject = null;

        try
        {
            owner.init();
            // Returns true only when init completes; on an exception the caller receives null.
            returnObject = FREObject.newObject(true);
        }
        catch(Exception exception)
        {
            Log.e("[PushNotifyEx]", String.valueOf(exception.getMessage()));
        }

        return returnObject;
    }
}
