package app.push.notify;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function for submitting an event.
 *
 */
final class SendEventFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the Controller.
     *
     * @param owner A reference to the extension controller
     */
    SendEventFunction(ExtensionContext owner)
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
            // Reads indexes one to three; args[0] is not used, and fewer than four arguments
            // throws and yields null.
            boolean setImmediately = args[1].getAsBool();
            String  jsonEventData = args[2].getAsString();
            boolean useGoogleId    = args[3].getAsBool();

            owner.sendEvent(jsonEventData, setImmediately, useGoogleId);

            // True means the event was handed to the controller, not that it was delivered.
            returnObject = FREObject.newObject(true);
        }
        catch(Exception exception)
        {
            Log.d("[PushNotifyEx]", "Manual Exception");
            Log.e("[PushNotifyEx]", String.valueOf(exception.getMessage()));
        }

        return returnObject;
    }
}
