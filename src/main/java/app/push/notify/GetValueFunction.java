package app.push.notify;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function for getting a value from the controller.
 *
 */
final class GetValueFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the Controller.
     *
     * @param owner A reference to the extension controller
     */
    GetValueFunction(ExtensionContext owner)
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
            // On any failure the result stays null.
            returnObject = FREObject.newObject(owner.getValue());
        }
        catch(Exception exception)
        {
            Log.e("[PushNotifyEx]", String.valueOf(exception.getMessage()));
        }

        return returnObject;
    }
}
