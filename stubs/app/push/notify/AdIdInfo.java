// A plain stand-in for Google's advertising-id service's answer: the ad id, and whether the user
// limits ad tracking.
package app.push.notify;

final class AdIdInfo
{
    private final String  id;
    private final boolean limitAdTracking;

    AdIdInfo(String id, boolean limitAdTracking)
    {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    String getId()
    {
        return id;
    }

    boolean isLimitAdTrackingEnabled()
    {
        return limitAdTracking;
    }
}
