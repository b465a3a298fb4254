// A plain stand-in for Google's advertising-id service, an ad service that is not rebuilt here:
// it answers "not available" unless a test's own call has set an answer.
package app.push.notify;

import android.content.Context;

import java.io.IOException;

final class AdIdClient
{
    private static AdIdInfo info;

    /** For a test's own use: the answer that getInfo gives from now on, or null for none. */
    static void setInfo(AdIdInfo answer)
    {
        info = answer;
    }

    static AdIdInfo getInfo(Context context) throws IOException
    {
        if(info == null)
        {
            throw new IOException("not available");
        }
        return info;
    }
}
