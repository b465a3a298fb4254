package app.push.notify;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function that calls the controller's refresh action.
 *
 */
final class RefreshFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the controller
     *
     * @param owner Reference to the extension controller
     */
    RefreshFunction(ExtensionContext owner)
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
            // the refresh succeeded.
            owner.refresh();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }
}
