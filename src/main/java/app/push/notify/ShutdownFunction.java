package app.push.notify;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Flex function that shuts the extension down.
 *
 */
final class ShutdownFunction implements FREFunction
{
    final ExtensionContext owner;

    /**
     * Sets up the function with a reference to the Controller.
     *
     * @param owner A reference to the extension controller
     */
    ShutdownFunction(ExtensionContext owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final FREObject call(FREContext context, FREObject[] args)
    {
        owner.shutdown();

        // Always returns null; the call has no result for the caller.
        return null;
    }
}
