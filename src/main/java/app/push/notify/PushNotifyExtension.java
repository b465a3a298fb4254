package app.push.notify;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's entry point, which the runtime loads; each context it creates is a controller.
 *
 */
public final class PushNotifyExtension implements FREExtension
{
    @Override
    public final void initialize()
    {
    }

    @Override
    public final FREContext createContext(String contextType)
    {
        // Each call makes a new controller and ignores contextType. All controllers share
        // ExtensionContext's static fields.
        return new ExtensionContext();
    }

    @Override
    public final void dispose()
    {
    }
}
