/*
 * Exercises the web-view extension through its single "command" function under Robolectric. Each
 * test builds a real activity and a fresh context, then calls command with the sub-command name
 * first and its arguments after. Checks look at the frame placed in the activity under the id
 * given to initWebView, at the shadow web view's loads, settings and history, and at the status
 * events the context records. Some tests go further: they play the page's side through the
 * JavaScript interface, walk the file picker activity's result path, wait for a bitmap captured on
 * the UI thread, or call the Conversions helpers directly.
 */
package com.evnetec.webView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.webView.Conversions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyExtensionTest {
	/**
	 * Passed to initWebView, used to find the frame with findViewById, and expected as the data of
	 * onBackClicked.
	 */
	private static final int ID = 7;
	private Activity activity;
	private FREContext context;
	private FREFunction command;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new MyExtension().createContext("");
		context.setActivity(activity);
		command = context.getFunctions().get("command");
	}

	private FREObject command(Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			// Integers, booleans and strings are told apart here; any other type fails the String
			// cast.
			objects[i] = arg instanceof Integer ? FREObject.newObject((Integer) arg)
					: arg instanceof Boolean ? FREObject.newObject((Boolean) arg) : FREObject.newObject((String) arg);
		}
		return command.call(context, objects);
	}

	private void init(int x, int y, int width, int height, String url) throws Exception {
		// Arguments run x, y, width, height, url, id, four flags, background colour and user
		// agent; "#ffffff" and "TestAgent/1.0" are what the first test reads back.
		command("initWebView", x, y, width, height, url, ID, false, true, false, false, "#ffffff", "TestAgent/1.0");
	}

	private FrameLayout frame() {
		// The web view is the first child of a FrameLayout carrying the given id.
		return (FrameLayout) activity.findViewById(ID);
	}

	private WebView webView() {
		return (WebView) frame().getChildAt(0);
	}

	private List<String> events() {
		List<String> events = new ArrayList<String>();
		for (String[] event : context.getStatusEvents()) events.add(event[0] + " " + event[1]);
		return events;
	}

	private void assertPlacedAt(int x, int y, int width, int height) {
		// Position lives in the frame's layout params as margins: init(10, 20, 300, 400) gives
		// leftMargin 10, topMargin 20, width 300, height 400.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame().getLayoutParams();
		assertEquals(x, params.leftMargin);
		assertEquals(y, params.topMargin);
		assertEquals(width, params.width);
		assertEquals(height, params.height);
	}

	@Test
	public void initWebViewShowsTheUrlInTheActivityAndASecondCallLoadsAndMovesIt() throws Exception {
		init(10, 20, 300, 400, "https://example.com/");

		assertPlacedAt(10, 20, 300, 400);
		assertEquals("TestAgent/1.0", webView().getSettings().getUserAgentString());
		assertEquals(Color.WHITE, shadowOf(webView()).getBackgroundColor());
		assertEquals("https://example.com/", shadowOf(webView()).getLastLoadedUrl());
		// The first load carries an X-Requested-With header with the fixed value shown.
		assertEquals("com.nhn.android.search", shadowOf(webView()).getLastAdditionalHttpHeaders().get("X-Requested-With"));

		WebView first = webView();
		init(5, 6, 100, 200, "https://example.com/next");
		// Identity comparison: a second initWebView reuses the existing web view, loading the new
		// URL and moving the frame rather than adding another view.
		assertTrue(first == webView());
		assertEquals("https://example.com/next", shadowOf(webView()).getLastLoadedUrl());
		assertPlacedAt(5, 6, 100, 200);
	}

	@Test
	public void setPositionMovesAndSizesTheView() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		command("setPosition", 30, 40, 150, 250);
		assertPlacedAt(30, 40, 150, 250);
	}

	@Test
	public void hideWebViewHidesAndShowsAndCloseWebViewDestroysIt() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		WebView webView = webView();
		FrameLayout frame = frame();

		command("hideWebView", true);
		assertEquals(View.INVISIBLE, frame.getVisibility());
		command("hideWebView", false);
		assertEquals(View.VISIBLE, frame.getVisibility());

		command("closeWebView");
		assertTrue(shadowOf(webView).wasDestroyCalled());
		// closeWebView both destroys the web view and takes it out of its frame, leaving the frame
		// empty.
		assertEquals(0, frame.getChildCount());
	}

	@Test
	public void historyGoesBackAndForward() throws Exception {
		init(0, 0, 300, 400, "https://example.com/one");
		ShadowWebView shadow = shadowOf(webView());
		// The shadow's history is filled by hand; with a single entry there is nothing to go back
		// to.
		shadow.pushEntryToHistory("https://example.com/one");
		assertFalse(command("canGoBack").getAsBool());
		shadow.pushEntryToHistory("https://example.com/two");

		assertTrue(command("canGoBack").getAsBool());
		command("goBack");
		// getOriginalUrl follows the history position, so it changes with goBack and goForward.
		assertEquals("https://example.com/one", command("getOriginalUrl").getAsString());
		assertTrue(command("canGoForward").getAsBool());
		command("goForward");
		assertEquals("https://example.com/two", command("getOriginalUrl").getAsString());
	}

	@Test
	public void pageEventsAreDispatchedAndTheBridgeIsInjected() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		// The call answers null; the script is only seen being loaded later, around the page
		// callbacks.
		assertNull(command("injectTheBridge", "window.bridged = true;"));
		ShadowWebView shadow = shadowOf(webView());
		shadow.performSuccessfulPageLoadClientCallbacks();
		init(0, 0, 300, 400, "https://example.com/page");
		shadow.performNoPageLoadClientCallbacks();
		// Page events are posted to the main looper and are visible only after it is idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(events().contains("onPageStarted https://example.com/page"));
		assertTrue(events().contains("onPageFinished https://example.com/page"));
		// The script is expected base64-encoded (UTF-8, no line wrapping) inside a javascript: URL
		// that decodes it with window.atob.
		String base64 = Base64.encodeToString("window.bridged = true;".getBytes("UTF-8"), Base64.NO_WRAP);
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
		assertTrue(shadow.getLastLoadedUrl().contains("window.atob('" + base64 + "')"));
		assertTrue(shadow.wasClearHistoryCalled());
	}

	@Test
	public void callJSLoadsTheScriptAndThePageCallsFlash() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		command("callJS", "javascript:hello()");
		assertEquals("javascript:hello()", shadowOf(webView()).getLastLoadedUrl());

		((NativeBridge2) shadowOf(webView()).getJavascriptInterface("NativeBridge")).callFlash("{\"a\":1}");
		// A call from the page's NativeBridge interface appears as the latest event, fromJS, with
		// the JSON text as its data.
		assertEquals("fromJS {\"a\":1}", events().get(events().size() - 1));
	}

	@Test
	public void theFilePickerHandsTheChosenFileToThePage() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		final List<Uri> received = new ArrayList<Uri>();
		ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				received.add(value[0]);
			}
		};
		WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
			public String[] getAcceptTypes() { return new String[] { "image/*" }; }
			public int getMode() { return MODE_OPEN; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		};
		// The chrome client must answer true, taking charge of the callback, and start the Pick
		// activity.
		assertTrue(shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), callback, params));

		Intent pickIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Pick.class.getName(), pickIntent.getComponent().getClassName());
		// Pick, built from that intent, starts a chooser for result that wraps an
		// ACTION_GET_CONTENT intent carrying the page's accept type.
		Pick pick = Robolectric.buildActivity(Pick.class, pickIntent).setup().get();
		ShadowActivity.IntentForResult chooser = shadowOf(pick).getNextStartedActivityForResult();
		Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
		assertEquals("image/*", getContent.getType());

		Uri file = Uri.parse("content://files/picture.png");
		// An OK result with data hands its Uri to the page's callback exactly once.
		shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(1, received.size());
		assertEquals(file, received.get(0));

		// a second result, with no page waiting for a file, still finishes the picker
		shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		// Idling a second lets the picker's finishing step run before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(pick.isFinishing());
	}

	@Test
	public void requestBitmapDrawsTheViewOnTheUiThreadAndDispatchesOnBitmap() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		final List<Thread> drawnOn = new ArrayList<Thread>();
		// The drawable records which thread draws it, to prove the capture happens on the main
		// thread.
		webView().setBackground(new ColorDrawable(Color.GREEN) {
			@Override
			public void draw(Canvas canvas) {
				drawnOn.add(Thread.currentThread());
			}
		});
		// These minimums set the captured size, 30x20, that the last assertion expects.
		webView().setMinimumWidth(30);
		webView().setMinimumHeight(20);
		command("requestBitmap");
		// Polls for up to 200 rounds of 20 ms, idling the main looper so the posted capture can
		// run.
		for (int i = 0; i < 200 && !events().contains("onBitmap "); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(events().contains("onBitmap "));
		assertEquals(Looper.getMainLooper().getThread(), drawnOn.get(0));
		assertEquals("BitmapData 30x20", command("retriveBitmap").toString());
	}

	@Test
	public void javaToAs3BitmapCopiesTheSizeAndPixelsWithRedAndBlueSwappedAndBack() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		bitmap.setPixel(1, 1, Color.BLUE);
		ByteBuffer expected = ByteBuffer.allocate(3 * 2 * 4);
		bitmap.copyPixelsToBuffer(expected);
		// a device's bitmap holds R, G, B, A; AS3 holds B, G, R, A
		for (int i = 0; i < 3 * 2 * 4; i += 4) {
			byte red = expected.get(i);
			expected.put(i, expected.get(i + 2)).put(i + 2, red);
		}

		FREBitmapData data = Conversions.javaToAs3Bitmap(bitmap);
		// Width, height and bits are read between acquire and release.
		data.acquire();
		assertEquals(3, data.getWidth());
		assertEquals(2, data.getHeight());
		byte[] bits = new byte[3 * 2 * 4];
		data.getBits().get(bits);
		data.release();
		assertArrayEquals(expected.array(), bits);
		// Converting back must restore the original blue pixel at (1, 1).
		assertEquals(Color.BLUE, Conversions.AS3toJavaBitmap(data).getPixel(1, 1));
	}

	@Test
	public void AS3toJavaDoubleAnswersNullForWhatIsNotANumber() throws Exception {
		assertNull(Conversions.AS3toJavaDouble(FREObject.newObject("text")));
		// Both Conversions classes are held to the same rule: text is not a number and gives null.
		assertNull(com.evnetec.webView.Conversions.AS3toJavaDouble(FREObject.newObject("text")));
	}

	@Test
	public void aTappedLinkLoadsOnceWithTheHeaders() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		// A tapped link is handled by the extension: it answers true and loads the URL itself.
		assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "https://example.com/link"));
		assertEquals("https://example.com/link", shadowOf(webView()).getLastLoadedUrl());
		// The header is still sent on this load, but with an empty value.
		assertEquals("", shadowOf(webView()).getLastAdditionalHttpHeaders().get("X-Requested-With"));
	}

	@Test
	public void hideSoftKeyboardWorksWithNoViewFocused() throws Exception {
		// Called before any initWebView and with nothing focused; the command must not throw.
		command("hideSoftKeyboard");
		assertNull(activity.getCurrentFocus());
	}

	@Test
	public void touchesAreDispatchedWhileListening() throws Exception {
		// Listening starts before initWebView, and touches on the later web view are still
		// reported, with coordinates as JSON.
		command("startListeningToTouches");
		init(0, 0, 300, 400, "https://example.com/");
		webView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		assertEquals("onTouch {\"x\":10.0, \"y\":20.0}", events().get(events().size() - 1));

		command("stopListeningToTouches");
		int count = events().size();
		webView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		// After stopping, a further touch adds no event.
		assertEquals(count, events().size());
	}

	@Test
	public void theBackKeyDispatchesOnBackClickedWithTheId() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		// Robolectric's web view has no engine to hand keys on to its key listener: call it as the view does.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView(), "mListenerInfo"), "mOnKeyListener");
		// The listener consumes the back key's ACTION_UP, answering true, and reports the web
		// view's id.
		assertTrue(keys.onKey(webView(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals("onBackClicked " + ID, events().get(events().size() - 1));
	}

	@Test
	public void getBuiltInZoomAnswersWhatSetBuiltInZoomSet() throws Exception {
		init(0, 0, 300, 400, "https://example.com/");
		// Built-in zoom starts off until setBuiltInZoom changes it.
		assertFalse(command("getBuiltInZoom").getAsBool());
		command("setBuiltInZoom", true);
		assertTrue(command("getBuiltInZoom").getAsBool());
	}

	@Test
	public void isTestVersionShowsTheDemoDialog() throws Exception {
		// Works with no web view created and shows the demo dialog at once.
		command("isTestVersion");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("ANE DEMO VERSION", shadowOf(dialog).getTitle());
	}
}
