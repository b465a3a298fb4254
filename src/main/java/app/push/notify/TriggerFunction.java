package app.push.notify;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function that calls the controller's trigger action.
 *
 */
final class TriggerFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the controller
     *
     * @param owner Reference to the extension controller
     */
    TriggerFunction(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final FREObject call(FREContext context, FREObject[] args)
    {
        try
        {
            // Exceptions are printed and swallowed, so the caller always gets null whether or not
            // the trigger succeeded.
            owner.trigger();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }
}
