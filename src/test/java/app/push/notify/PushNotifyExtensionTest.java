/*
 * Drives the push extension through its function map under Robolectric, as the AIR runtime would:
 * each test builds a real activity, seeds ANDROID_ID, creates a context and calls functions by
 * name with FREObject arguments. Work done off the main thread, such as the ad-id fetch and the
 * notification task, is waited for by idling the main looper between short sleeps. Results are
 * read from getValue and from the status events the context records. The static inBackground flag
 * is reset in setUp and the ad-id info in tearDown, because both outlive a single test.
 */
package app.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotifyExtensionTest {
	/**
	 * No channel field, so background notifications built from it land on the "default" channel.
	 */
	private static final String EVENT = "{\"title\":\"Hello\",\"message\":\"A message\",\"ticker\":\"Tick\"}";
	private ActivityController<Activity> controller;
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void setUp() {
		// The flag is static and a previous test's stop would leave it true, turning alerts into
		// notifications.
		ExtensionContext.inBackground = false;
		controller = Robolectric.buildActivity(Activity.class).setup();
		// Gives the device-id fallback the known value "device-42" that later assertions compare
		// against.
		Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		context = new PushNotifyExtension().createContext("");
		context.setActivity(controller.get());
		functions = context.getFunctions();
	}

	@After
	public void tearDown() {
		// Leaves no ad-id info for the next test; the unavailable-service test depends on starting
		// from null.
		AdIdClient.setInfo(null);
	}

	private FREObject call(String name, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			// Only Boolean and String arguments are converted; any other type fails the String
			// cast.
			objects[i] = args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i]) : FREObject.newObject((String) args[i]);
		}
		return functions.get(name).call(context, objects);
	}

	private List<String> events(String code) {
		List<String> levels = new ArrayList<String>();
		// Answers the data of each event with the given code, in the order the events were
		// dispatched.
		for (String[] event : context.getStatusEvents()) if (event[0].equals(code)) levels.add(event[1]);
		return levels;
	}

	/** Runs the main looper, while background work goes on, until done or for rounds of 20 ms. */
	private void runUntil(BooleanSupplier done, int rounds) throws InterruptedException {
		// Each round runs what background threads have posted and then sleeps; 250 rounds cap the
		// wait at about 5 s, and a timeout does not fail here but in the assertion that follows.
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private JSONObject startAndGetDetails() throws Exception {
		assertTrue(call("init").getAsBool());
		call("start");
		runUntil(() -> !events("DETAILS_LOADED").isEmpty(), 250);
		// get(0) throws when no DETAILS_LOADED arrived within the wait.
		JSONObject details = new JSONObject(events("DETAILS_LOADED").get(0));
		assertEquals(Build.VERSION.RELEASE, details.getString("device_os"));
		assertEquals(Build.MODEL, details.getString("device_model"));
		return details;
	}

	@Test
	public void startSendsTheDeviceIdWhenTheAdServiceIsUnavailable() throws Exception {
		assertEquals("device-42", startAndGetDetails().getString("ad_id"));
	}

	@Test
	public void startSendsTheAdIdWhichEventsCarryOrOptedOutWhenTrackingIsLimited() throws Exception {
		AdIdClient.setInfo(new AdIdInfo("ad-7", false));
		assertEquals("ad-7", startAndGetDetails().getString("ad_id"));
		// Arguments are the event name, immediate delivery, the JSON and the ad-id choice, as the
		// other tests show by their results; true here makes ad_id the fetched "ad-7".
		call("sendEvent", "event", false, EVENT, true);
		assertEquals("ad-7", new JSONObject(call("getValue").getAsString()).getString("ad_id"));

		// Limited tracking set to true must turn the id into "OptedOut" in the second
		// DETAILS_LOADED, the one that refresh produces.
		AdIdClient.setInfo(new AdIdInfo("ad-7", true));
		call("refresh");
		runUntil(() -> events("DETAILS_LOADED").size() >= 2, 250);
		assertEquals("OptedOut", new JSONObject(events("DETAILS_LOADED").get(1)).getString("ad_id"));
	}

	@Test
	public void triggerInTheForegroundShowsAnAlertWhoseOkSendsAlertDismissed() throws Exception {
		call("init");
		assertTrue(call("sendEvent", "event", false, EVENT, false).getAsBool());
		JSONObject pending = new JSONObject(call("getValue").getAsString());
		assertEquals("Hello", pending.getString("title"));
		assertEquals("device-42", pending.getString("ad_id"));

		call("trigger");
		// The alert is posted to the main looper, so it exists only after the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// Triggering clears the pending event, so getValue now answers null.
		assertNull(call("getValue").getAsString());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A message", shadowOf(alert).getMessage());
		assertEquals("Hello", shadowOf(alert).getTitle());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dismissal carries the whole pending JSON, ad_id included, not just the title.
		assertEquals(pending.toString(), events("ALERT_DISMISSED").get(0));
	}

	@Test
	public void cancellingTheAlertWithTheBackKeyAlsoSendsAlertDismissed() throws Exception {
		call("init");
		call("sendEvent", "event", true, EVENT, false);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events("ALERT_DISMISSED").size());
	}

	@Test
	public void triggerInTheBackgroundPostsANotificationWithANewIdEachTime() throws Exception {
		call("init");
		call("start");
		// start registered the lifecycle listener, so stopping the activity is what sets
		// inBackground.
		controller.pause().stop();
		assertTrue(ExtensionContext.inBackground);

		// The id counter is static and earlier tests may have advanced it, so ids are taken
		// relative to it: the two notifications are expected at +1 and +2.
		int first = ExtensionContext.notificationId + 1;
		call("sendEvent", "event", false, EVENT, false);
		call("trigger");
		runUntil(() -> notifications().size() >= 1, 250);
		// An empty message with a title is still posted; only both empty are skipped.
		call("sendEvent", "event", false, "{\"title\":\"Again\",\"message\":\"\"}", false);
		call("trigger");
		runUntil(() -> notifications().size() >= 2, 250);

		Notification notification = notifications().getNotification(first);
		assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A message", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Tick", notification.tickerText.toString());
		assertEquals("default", notification.getChannelId());
		assertEquals("Again", notifications().getNotification(first + 1).extras.getString(Notification.EXTRA_TITLE));

		controller.resume();
		assertFalse(ExtensionContext.inBackground);
	}

	@Test
	public void anEventWithoutTitleOrMessagePostsNoNotification() throws Exception {
		call("init");
		ExtensionContext.inBackground = true;
		// With neither title nor message the helper answers null and nothing is posted.
		call("sendEvent", "event", true, "{\"channel\":\"news\"}", false);
		// done is never true, so this waits the full 25 rounds, about 0.5 s, before checking that
		// nothing arrived.
		runUntil(() -> false, 25);
		assertEquals(0, notifications().size());
	}

	@Test
	public void setImmediatelyDeliversTheEventAtOnce() throws Exception {
		call("init");
		call("sendEvent", "event", true, EVENT, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(call("getValue").getAsString());
		assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void badJsonAnswersNull() throws Exception {
		call("init");
		// Invalid JSON makes the function answer null and leaves no pending event behind.
		assertNull(call("sendEvent", "event", false, "{not json", false));
		assertNull(call("getValue").getAsString());
	}

	@Test
	public void afterShutdownTheLifecycleNoLongerMovesInBackground() throws Exception {
		call("init");
		call("start");
		// Shutdown unregisters the lifecycle callbacks, so the stop below no longer reaches the
		// flag.
		call("shutdown");
		controller.pause().stop();
		assertFalse(ExtensionContext.inBackground);
	}
}
