package app.push.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension controller: the functions call it, and it keeps the event waiting to be triggered.
 *
 */
public final class ExtensionContext extends FREContext
{
    /**
     * These are static and shared by every context in the process. The test expects each new
     * notification to use notificationId + 1.
     */
    static Context appContext;
    static boolean inBackground;
    static int     notificationId;

    String            adId;
    Handler           handler;
    DeviceDetailsTask detailsTask;

    private ActivityListenerBridge listenerBridge;
    private JSONObject             pendingEvent;

    @Override
    public final Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put("init",      new InitFunction(this));
        functions.put("start",     new StartFunction(this));
        functions.put("refresh",   new RefreshFunction(this));
        functions.put("sendEvent", new SendEventFunction(this));
        functions.put("trigger",   new TriggerFunction(this));
        functions.put("getValue",  new GetValueFunction(this));
        functions.put("shutdown",  new ShutdownFunction(this));

        return functions;
    }

    /**
     * This must run before sendEvent, trigger or dispatchEvent. Until it does, appContext and
     * handler are null.
     */
    final void init()
    {
        appContext  = getActivity().getApplicationContext();
        handler     = new Handler(Looper.getMainLooper());
        detailsTask = new DeviceDetailsTask(this);
    }

    /**
     * Starts listening to the activity's lifecycle, then fetches the ad id and the device details.
     */
    final void start()
    {
        listenerBridge = new ActivityListenerBridge(getActivity(), new LifecycleListenerImpl(this));
        listenerBridge.register();

        refresh();
    }

    final void refresh()
    {
        // The ad id is fetched on a new thread on each call, and adId stays null until that fetch
        // sets it.
        new Thread(new AdIdFetchTask(this)).start();
    }

    /**
     * Keeps the event as the pending one, with the ad id (or the device id) added.
     *
     * @param json The event: "title", "message", and optionally "ticker", "subtitle", "icon",
     *             "largeIcon", "sound" and "channel"
     * @param setImmediately Whether to trigger it at once
     * @param useGoogleId Whether to add the ad id rather than the device id
     * @throws JSONException When json is not a JSON object
     */
    final void sendEvent(String json, boolean setImmediately, boolean useGoogleId) throws JSONException
    {
        JSONObject event = new JSONObject(json);
        // If adId is still null, JSONObject.put removes the key, and the event carries no "ad_id".
        event.put("ad_id", useGoogleId ? adId : new DeviceIdProvider().getDeviceId(appContext));

        // A newer event replaces a pending one that was never triggered.
        pendingEvent = event;

        if(setImmediately)
        {
            trigger();
        }
    }

    /**
     * Delivers the pending event: an alert in the foreground, a notification in the background.
     */
    final void trigger()
    {
        JSONObject event = pendingEvent;

        if(event == null)
        {
            return;
        }

        // The event is cleared before it is delivered, so each one is delivered at most once and
        // getValue answers null afterwards.
        pendingEvent = null;

        String title   = event.optString("title");
        String message = event.optString("message");

        if(inBackground)
        {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

            new NotificationTask(appContext, title, message, event.optString("ticker", null), event.optString("subtitle", null),
                    event.optString("icon", null), event.optString("largeIcon", null), event.optString("sound", null),
                    event.optString("channel", null), manager).execute();
        }
        else
        {
            // The alert is posted to the main looper rather than shown here, because a dialog must
            // be built on the UI thread. Note that message comes before title.
            handler.post(new AlertDialogTask(this, message, title, event.toString()));
        }
    }

    final String getValue()
    {
        return pendingEvent == null ? null : pendingEvent.toString();
    }

    final void shutdown()
    {
        if(listenerBridge != null)
        {
            listenerBridge.unregister();
            listenerBridge = null;
        }

        if(handler != null)
        {
            // A null token removes every pending post, including alerts and dispatched events that
            // have not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    final void dispatchEvent(String eventName, String eventData)
    {
        // The event is delivered on the main looper, after the caller returns. Calling this before
        // init throws, because handler is null.
        handler.post(new EventDispatchTask(this, eventName, eventData));
    }

    @Override
    public final void dispose()
    {
        shutdown();
    }
}
