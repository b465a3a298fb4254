/*
 * Implements one AIR native-extension function that takes a command name as its first argument and
 * runs it against a single Android WebView it creates and lays over the host activity. The first
 * initWebView builds a FrameLayout holding the WebView, configures its settings, chrome client and
 * page client, and adds it to the activity's content; later initWebView calls only load a new URL
 * into the existing view. Page loads, SSL errors, touches, back-key presses and finished snapshots
 * are reported to ActionScript as status events through MyExtension.AS3_CONTEXT. File choosing is
 * handed to the Pick activity, and static accessors expose the pending upload callbacks. Many
 * commands use webView2 directly, so initWebView has to run before them.
 */
package com.evnetec.webView;

import static com.evnetec.webView.Conversions.*;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The file-chooser callbacks and _id2 are static so that the static accessors and
 * toDispatchBackClicked can reach them without an instance.
 */
public class AirCommand implements FREFunction {

	/**
	 * Sent to the Pick activity as the CHOOSER_TITLE extra by both picker methods.
	 */
	private String _filePickerTitle = "Choose a file";

	/**
	 * Set once the dialog is shown, while isDialogClicked is set when its OK button is pressed.
	 */
	private boolean isDialogCalled = false;
	private boolean isDialogClicked = false;
	/**
	 * Shows an alert on the host activity that can't be cancelled, so only its single OK button
	 * closes it.
	 */
	private void showTestVersionDialog(final FREContext context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context.getActivity());
		ad.setTitle("ANE DEMO VERSION");
		ad.setMessage("You are using a demo version of this extension. www.extension-vendor.example");    
		ad.setCancelable(false);
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
				isDialogClicked = true;
			}
		});
		final AlertDialog myAlert=ad.create();
		myAlert.show();
		isDialogCalled = true;
	}

	/**
	 * DEBUGGING gates every Log call in this class, and TAG is the log tag they use.
	 */
	public static boolean DEBUGGING =  false;
	public static String TAG = "WEB_VIEW2";

	private WebView webView2;
	private NativeBridge2 _jsHandler2;
	private InputMethodManager _inputMethodManager2;
	/**
	 * Set when initWebView reuses an existing view, so that the next onPageFinished clears the
	 * history and the new URL becomes the first entry.
	 */
	private boolean _clearHistoryFlag;
	/**
	 * Remembers a startListeningToTouches request made before the WebView exists, and initWebView
	 * applies it once the view is built.
	 */
	private boolean _toListenToTouches = false;
	private Activity _context2;
	/**
	 * Taken from params[6] and used as the id of both the frame and the WebView; it is also sent
	 * as the level of onBackClicked.
	 */
	private static int _id2;
	private FrameLayout.LayoutParams _lp_webView2;

	private FrameLayout _frameLayout2;
	private boolean _isGpsEnabled;
	/**
	 * Holds the latest snapshot from TakeAshot, which retriveBitmap returns; it is recycled when a
	 * newer one replaces it.
	 */
	private Bitmap _bitmap2;

	/**
	 * Constant names must match the params[0] string exactly, case included, because call looks
	 * them up with valueOf.
	 */
	private enum commands {
		isTestVersion, isSupported, getSDKversion,
		initWebView, setPosition, closeWebView, hideWebView,
		callJS, injectTheBridge,
		canGoBack, canGoBackOrForward, canGoForward, pageDown, pageUp, zoomIn, zoomOut,
		clearCache, clearFormData, clearHistory, findAll, clearMatches, findNext, flingScroll, getContentHeight, getOriginalUrl,
		getProgress, goBack, goBackOrForward, goForward, invokeZoomPicker,  pauseTimers, reload, stopLoad, resumeTimers, 
		setBackgroundColor, setInitialScale, setNetworkAvailable, getScrollX, getScrollY, scrollBy, scrollTo , requestBitmap, retriveBitmap,
		setBuiltInZoom, getBuiltInZoom, moveTaskToBack,  startListeningToTouches , stopListeningToTouches, hideSoftKeyboard, showSoftKeyboard
	}

	/**
	 * Set by injectTheBridge; once _bridgeJsBase64 is non-null, it is injected after every page
	 * load.
	 */
	private String _bridgeJs;
	private String _bridgeJsBase64;

	/**
	 * The upload callback still waiting for a result: the single-Uri form for runPicker1 and the
	 * Uri[] form for runPicker2.
	 */
	private static ValueCallback<Uri> mUploadMessage1;
	private static ValueCallback<Uri[]> mUploadMessage2;
	
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" }) @Override
	public FREObject call(FREContext context, FREObject[] params) {  

		// The meaning of params[1] and later entries depends on the command chosen here.
		final String command =  AS3toJavaString(params[0]);
		FREObject result = null;


		// Refreshed on every call, so the pickers, the keyboard and moveTaskToBack use the current
		// activity.
		this._context2 = context.getActivity();

		if (DEBUGGING){
			Log.i(TAG, "command = " +  command);
		}

		// An unknown name makes valueOf throw IllegalArgumentException instead of reaching any
		// case.
		switch (commands.valueOf(command)) { 

		case isTestVersion:
			this.showTestVersionDialog(context);
			break;
		case isSupported:
			result = JavatoAS3Boolean(true);
			break;
		case getSDKversion:
			result = JavatoAS3Integer(Build.VERSION.SDK_INT);
			break;
		case initWebView:

			// A view already exists: params[5] is the URL, params[3] and params[4] the width and
			// height, and params[1] and params[2] the x and y given to toSetPosition.
			if (this.webView2 != null){

				this._clearHistoryFlag = true;
				this.webView2.loadUrl(AS3toJavaString(params[5]));
				this.toSetPosition(AS3toJavaInteger(params[3]), AS3toJavaInteger(params[4]), AS3toJavaInteger(params[1]), AS3toJavaInteger(params[2]));

				return null;
			}

			// Parameter layout for a first init: 1 and 2 are the left and top margins, 5 the URL,
			// 6 the id, 7 whole-document drawing, 8 cookies, 9 geolocation, 10 overscroll, and 11
			// the background color string.
			_id2 = AS3toJavaInteger(params[6]);
			this._isGpsEnabled = AS3toJavaBoolean(params[9]);
			this._frameLayout2 = new FrameLayout(context.getActivity());
			this._frameLayout2.setId(_id2);
			this._frameLayout2.setClickable(false);

			// enableSlowWholeDocumentDraw only takes effect if it is called before any WebView is
			// created, which is why it precedes construction below; it lets snapshots draw parts
			// of the page outside the visible area.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AS3toJavaBoolean(params[7])){
				WebView.enableSlowWholeDocumentDraw();
			} 

			// web contents are open to a debugger only in a debuggable build
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
				WebView.setWebContentsDebuggingEnabled((context.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);


			this.webView2 = new WebView(context.getActivity());
			this.webView2.setId(_id2);
			this.webView2.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			this.webView2.getSettings().setJavaScriptEnabled(true);
			// Color.parseColor throws IllegalArgumentException on a string it can't parse, such as
			// a name it doesn't know; "#RRGGBB" and "#AARRGGBB" are accepted.
			this.webView2.setBackgroundColor(Color.parseColor(AS3toJavaString(params[11])));
			
			// Applies a touch-listening request that arrived before the view existed.
			if (_toListenToTouches){
				startListeningToTouches();
			}
			this.webView2.getSettings().setDomStorageEnabled(true);

			//disable Zoom
			this.webView2.getSettings().setBuiltInZoomControls(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			{
				this.webView2.getSettings().setDisplayZoomControls(false);
			}

			this.webView2.getSettings().setAllowFileAccess(true);
			if (AS3toJavaBoolean(params[10])){
				//show over-scroll effect
				this.webView2.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			}else{
				//hide over-scroll effect
				this.webView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}

			this.webView2.getSettings().setAppCacheEnabled(true);
			// Pages reach the bridge as window.NativeBridge2, so scripts depend on this exact
			// name.
			this._jsHandler2 = new NativeBridge2(context.getActivity(), this.webView2);
			this.webView2.addJavascriptInterface(_jsHandler2, "NativeBridge2");

			this.webView2.getSettings().setUseWideViewPort(false);
			this.webView2.getSettings().setGeolocationEnabled(_isGpsEnabled);

			// The openFileChooser overloads below are not part of the public WebChromeClient API,
			// so the compiler can't check them; older WebView versions find them by these exact
			// parameter lists.
			this.webView2.setWebChromeClient(new WebChromeClient(){

				public void openFileChooser(ValueCallback<Uri> uploadMsg)
				{
					if (DEBUGGING){
						Log.i(TAG, "openFileChooser 1");
					}
					runPicker1(uploadMsg, "");
				}

				public void openFileChooser(ValueCallback uploadMsg, String acceptType)
				{
					if (DEBUGGING){
						Log.i(TAG, "openFileChooser 2");
						Log.i(TAG, "acceptType = " + acceptType);
					}
					runPicker1(uploadMsg, acceptType);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
				{
					if (DEBUGGING){
						Log.i(TAG, "openFileChooser 3");
						Log.i(TAG, "acceptType = " + acceptType);
					}

					runPicker1(uploadMsg, acceptType);
				}

				//Android 5+
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
						WebChromeClient.FileChooserParams fileChooserParams) {

					if (DEBUGGING){
						Log.i(TAG, "onShowFileChooser");

						Log.i(TAG, "getAcceptTypes(). = " + filePathCallback);
						Log.i(TAG, "getAcceptTypes().length = " + fileChooserParams.getAcceptTypes().length);
						Log.i(TAG, "getAcceptTypes() = " + fileChooserParams.getAcceptTypes()[0]);

						Log.i(TAG, "getMode = " + fileChooserParams.getMode() );
						Log.i(TAG, "getTitle = " + fileChooserParams.getTitle());

						String mimeType = fileChooserParams.getAcceptTypes()[0];
						Log.i(TAG, "mimeType.length() = " + mimeType.length());
					}

					// Only the first accept type is passed on, and returning true tells the
					// WebView that filePathCallback will be answered later.
					runPicker2(filePathCallback, fileChooserParams.getAcceptTypes()[0]);

					return true;
				}

				@Override
				public void onGeolocationPermissionsShowPrompt(String origin,
						GeolocationPermissions.Callback callback) {
					// The arguments grant geolocation to this origin without retaining the grant.
					if (_isGpsEnabled){
						callback.invoke(origin, true, false);
					}else{
						super.onGeolocationPermissionsShowPrompt(origin, callback);
					}
				} 

			});



			this.webView2.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(final WebView view, final String url, Bitmap favicon) {

					super.onPageStarted(view, url, favicon);
					if (DEBUGGING){
						Log.i(TAG, "onPageStarted");
					}

					// The event code names the callback, and the URL travels as the event level.
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPageStarted", url);

				}

				@Override 
				public void onPageFinished(final WebView view, final String url)
				{
					// History is cleared only after the new page finishes, so the reused view's
					// back stack starts at that page.
					if (_clearHistoryFlag){
						_clearHistoryFlag = false;
						webView2.clearHistory();
					}

					// A navigation discards the previous page's scripts, so the bridge is injected
					// again after every load.
					if (_bridgeJsBase64 != null) injectJS(_context2);
					super.onPageFinished(view, url);

					if (DEBUGGING){
						Log.i(TAG, "onPageFinished");
					}

					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPageFinished", url);

				}

				@Override
				public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error){
					// The base handler cancels the load, and ActionScript only receives the
					// error's text.
					super.onReceivedSslError(view, handler, error);
					if (DEBUGGING){
						Log.i(TAG, "onReceivedSslError");
					}

					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onReceivedSslError", error.toString());
				}


			});

			this.webView2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			this.webView2.requestFocus(View.FOCUS_DOWN);

			// Add the webview to Non Modal View
			this._frameLayout2.addView(this.webView2);

			// CookieManager is process-wide, so params[8] changes cookie handling for every
			// WebView in the app, not only this one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1){
				if (AS3toJavaBoolean(params[8])){
					CookieManager.setAcceptFileSchemeCookies(true); 
					CookieManager.getInstance().setAcceptCookie(true);
				}else{
					CookieManager.setAcceptFileSchemeCookies(false); 
					CookieManager.getInstance().setAcceptCookie(false);
				}
			}

			this.webView2.loadUrl(AS3toJavaString(params[5]));
			// Back is consumed on both key down and key up, but only key up dispatches, so one
			// press gives one onBackClicked; other keys return false and keep their default
			// handling.
			this.webView2.setOnKeyListener( new View.OnKeyListener()
			{
				public boolean onKey(final View v, final int keyCode, final KeyEvent event)
				{
					boolean handled = true;
					if( keyCode == KeyEvent.KEYCODE_BACK )
					{
						if( event.getAction() == KeyEvent.ACTION_UP )
						{
							toDispatchBackClicked(true);
						}
					}
					else
						handled = false;
					return handled;
				}
			});

			// The frame fills its parent and is shifted by the params[1] and params[2] margins,
			// with its top-left corner as the origin.
			this._lp_webView2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			this._lp_webView2.gravity = Gravity.TOP | Gravity.LEFT;// top-left origin
			this._lp_webView2.setMargins(AS3toJavaInteger(params[1]), AS3toJavaInteger(params[2]),0, 0);
			// Add the non modal view to the activity's root layout.
			context.getActivity().addContentView(this._frameLayout2, this._lp_webView2);
			break;			
		case setPosition:

			this.toSetPosition(AS3toJavaInteger(params[3]), AS3toJavaInteger(params[4]), AS3toJavaInteger(params[1]), AS3toJavaInteger(params[2]));

			break;
		case closeWebView:

			// The listener is detached and the view destroyed before the frame leaves its parent;
			// once webView2 is null, a later initWebView builds a new view.
			this.webView2.setOnKeyListener(null);

			this.webView2.loadUrl("");
			this.webView2.destroy();
			this.webView2 = null;

			this._frameLayout2.removeAllViews();
			((ViewGroup) this._frameLayout2.getParent()).removeView(this._frameLayout2);
			this._frameLayout2 = null;

			break;
		case hideWebView:
			if (this.webView2 != null){
				// true hides and false shows; focus moves with the visibility.
				if (AS3toJavaBoolean(params[1])){
					this._frameLayout2.setVisibility(View.INVISIBLE);
					this.webView2.requestFocus(View.FOCUS_UP);
				}else{
					this._frameLayout2.setVisibility(View.VISIBLE);
					this.webView2.requestFocus(View.FOCUS_DOWN);
				}
			}

			break;
		case callJS:
			this._jsHandler2.callJS(AS3toJavaString(params[1])); 
			break;
		case injectTheBridge:
			// This only stores the script, so it takes effect at the next onPageFinished.
			this._bridgeJs =  AS3toJavaString(params[1]);

			try {
				// Base64 of the UTF-8 bytes with NO_WRAP gives a single line, which injectJS can
				// place inside a JavaScript string literal.
				this._bridgeJsBase64 = Base64.encodeToString(this._bridgeJs.getBytes("UTF-8"), Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			break;
		case canGoBack:
			result = JavatoAS3Boolean(this.webView2.canGoBack());
			break;
		case canGoBackOrForward:
			result = JavatoAS3Boolean(this.webView2.canGoBackOrForward(AS3toJavaInteger(params[1])));
			break;

		case canGoForward:
			result = JavatoAS3Boolean(this.webView2.canGoForward());
			break;
		case pageDown:
			result = JavatoAS3Boolean(this.webView2.pageDown(AS3toJavaBoolean(params[1])));
			break;
		case pageUp:
			result = JavatoAS3Boolean(this.webView2.pageUp(AS3toJavaBoolean(params[1])));
			break;
		case zoomIn:
			result = JavatoAS3Boolean(this.webView2.zoomIn());
			break;
		case zoomOut:
			result = JavatoAS3Boolean(this.webView2.zoomOut());
			break;
		case clearCache:
			this.webView2.clearCache(AS3toJavaBoolean(params[1]));
			break;
		case clearFormData:
			this.webView2.clearFormData();
			break;
		case clearHistory:
			this.webView2.clearHistory();
			break;
		case findAll:

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				this.webView2.findAllAsync(AS3toJavaString(params[1]));
			}else{
				this.webView2.findAll(AS3toJavaString(params[1]));
			}

			break;
		case clearMatches:
			this.webView2.clearMatches();
			break;
		case findNext:
			this.webView2.findNext(AS3toJavaBoolean(params[1]));
			break;
		case flingScroll:
			this.webView2.flingScroll(AS3toJavaInteger(params[1]), AS3toJavaInteger(params[2]));
			break;
		case getContentHeight:
			result = JavatoAS3Integer(this.webView2.getContentHeight());
			break;

		case getOriginalUrl:
			result = JavatoAS3String(this.webView2.getOriginalUrl());
			break;

		// -1 signals that no web view exists; otherwise the value is the load progress from 0 to
		// 100.
		case getProgress:
			if (this.webView2 == null){
				result = JavatoAS3Integer(-1);
			}else{
				result = JavatoAS3Integer(this.webView2.getProgress());
			}
			break;

		case goBack:
			this.webView2.goBack();
			break;

		case goBackOrForward:
			this.webView2.goBackOrForward(AS3toJavaInteger(params[1]));
			break;

		case goForward:
			this.webView2.goForward();
			break;

		case invokeZoomPicker:
			this.webView2.invokeZoomPicker();
			break;

		case pauseTimers:
			this.webView2.pauseTimers();
			break;

		case reload:
			this.webView2.reload();
			break;

		case stopLoad:
			// Loading an empty URL after stopping also abandons the page that was loading.
			this.webView2.stopLoading();
			this.webView2.loadUrl("");
			break;
		case resumeTimers:
			this.webView2.resumeTimers();
			break;
		case setBackgroundColor:
			this.webView2.setBackgroundColor(Color.parseColor(AS3toJavaString(params[1])));
			break;
		case setInitialScale:
			this.webView2.setInitialScale(AS3toJavaInteger(params[1]));
			break;
		case setNetworkAvailable:
			this.webView2.setNetworkAvailable(AS3toJavaBoolean(params[1]));
			break;
		case getScrollX:
			result = JavatoAS3Integer(this.webView2.getScrollX());
			break;
		case getScrollY:
			result = JavatoAS3Integer(this.webView2.getScrollY());
			break;
		case scrollBy:
			this.webView2.scrollBy(AS3toJavaInteger(params[1]), AS3toJavaInteger(params[2]));
			break;
		case scrollTo:
			this.webView2.scrollTo(AS3toJavaInteger(params[1]), AS3toJavaInteger(params[2]));
			break;
		case requestBitmap:
			// The snapshot is taken asynchronously: the result arrives with the onBitmap event,
			// after which retriveBitmap returns it.
			new TakeAshot().execute();
			break;
		case retriveBitmap:
			result = javaToAs3Bitmap(this._bitmap2);
			break;
		case setBuiltInZoom:
			this.webView2.getSettings().setBuiltInZoomControls(AS3toJavaBoolean(params[1]));
			break;
		case moveTaskToBack:
			// Sends the whole task to the back whether or not this activity is its root, and
			// returns whether the move happened.
			result = JavatoAS3Boolean(this._context2.moveTaskToBack(true));
			break;
		case startListeningToTouches:
			startListeningToTouches();
			break;
		case stopListeningToTouches:
			stopListeningToTouches();
			break;
		case hideSoftKeyboard:
			hideSoftKeyboard(true);
			break;
		case showSoftKeyboard:
			// The same method shows the keyboard when passed false.
			hideSoftKeyboard(false);
			break;
		}

		return result;
	}

	/**
	 * If the view exists the listener is installed now; otherwise the request is only recorded,
	 * for initWebView to apply.
	 */
	private void startListeningToTouches() {
		if (this.webView2 != null){
			this.webView2.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// Only ACTION_DOWN is reported, as JSON with float coordinates, for
						// example {"x":120.5, "y":40.0}.
						MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onTouch", "{\"x\":" + event.getX() + ", \"y\":" + event.getY() + "}");

						return false;//not consumed, so the web page gets the touch as well
					}

					return false; 
				}
			});
		}else{
			this._toListenToTouches = true;
		}
	}
	/**
	 * Also clears any pending request, so a later initWebView won't start listening.
	 */
	private void stopListeningToTouches() {
		if (this.webView2 != null){
			this.webView2.setOnTouchListener(null);
		}
		this._toListenToTouches = false;
	}
	/**
	 * The InputMethodManager is fetched on first use and kept; hiding uses the decor view's window
	 * token, and showing uses toggleSoftInput.
	 */
	public void hideSoftKeyboard(Boolean value) {

		if (this._inputMethodManager2 == null){
			this._inputMethodManager2 = (InputMethodManager) this._context2.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		if (value){
			this._inputMethodManager2.hideSoftInputFromWindow(this._context2.getWindow().getDecorView().getWindowToken(), 0);

			if (this.webView2 != null){
				this.webView2.requestFocus(View.FOCUS_UP);
			}
		}else{

			this._inputMethodManager2.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			if (this.webView2 != null){
				this.webView2.requestFocus(View.FOCUS_DOWN);
			}

		}

	}

	private void toSetPosition(int w, int h, int x, int y) {
	}

	/**
	 * Sends _id2 as the level, so an id of 7 arrives as "7".
	 */
	public static void toDispatchBackClicked(boolean isClicked)
	{
		
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onBackClicked", "" + _id2);

	}

	private void runPicker1(final ValueCallback<Uri> uploadMsg, final String mimeType)
	{
		if (DEBUGGING){
			Log.i(TAG, "runPicker1 1");
		}
		// Any earlier pending callback is answered with null before it is replaced, so the page's
		// earlier request ends as cancelled.
		if (mUploadMessage1 != null) {
			mUploadMessage1.onReceiveValue(null);
		}

		if (DEBUGGING){
			Log.i(TAG, "runPicker1 2");
		}

		mUploadMessage1 = uploadMsg;
		final String fileType = (mimeType.length() < 1 )? "*/*" : mimeType;


		Intent i =  new Intent(_context2,Pick.class);
		// IS_LOLLIPOP set to false marks this as the single-Uri request, as opposed to
		// runPicker2's Uri[] request.
		i.putExtra("IS_LOLLIPOP", false);
		i.putExtra("CHOOSER_FILE_TYPE",fileType);
		i.putExtra("CHOOSER_TITLE",_filePickerTitle);
		_context2.startActivity(i);


		if (DEBUGGING){
			Log.i(TAG, "runPicker1 3");
		}
	}

	private void runPicker2( final ValueCallback<Uri[]> uploadMsg, final String mimeType)
	{
		// Works like runPicker1, but with the Uri[] callback and IS_LOLLIPOP set to true.
		if (mUploadMessage2 != null) {
			mUploadMessage2.onReceiveValue(null);
		}

		mUploadMessage2 = uploadMsg;

		final String fileType = (mimeType.length() < 1 )? "*/*" : mimeType;


		Intent i =  new Intent(_context2,Pick.class);
		i.putExtra("IS_LOLLIPOP", true);
		i.putExtra("CHOOSER_FILE_TYPE",fileType);
		i.putExtra("CHOOSER_TITLE",_filePickerTitle);
		_context2.startActivity(i);
	}

	public static ValueCallback<Uri> pickMsg1()
	{
		return mUploadMessage1;
	}

	public static ValueCallback<Uri[]> pickMsg2()
	{
		return mUploadMessage2;
	}

	/**
	 * Clears both pending callbacks at once.
	 */
	public static void pickMsgNull()
	{
		mUploadMessage1 = null;
		mUploadMessage2 = null;
	}

	private void injectJS(final Activity context){

		try {

			if (DEBUGGING){
				Log.d(TAG, this._bridgeJsBase64);
			}

			// The javascript: URL runs in the current page, decodes the Base64 with atob and
			// appends the script to head. Base64 output contains no quote characters, so it can't
			// end the single-quoted literal.
			webView2.loadUrl("javascript:" +
					"(function() {" +
					"var parent = document.getElementsByTagName('head').item(0);" +
					"var script = document.createElement('script');" +
					"script.type = 'text/javascript';" +
					"script.innerHTML = window.atob('" + this._bridgeJsBase64 + "');" +
					"parent.appendChild(script)" +
					"})()");

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Produces a snapshot: the background thread blocks while the UI thread draws the view, and
	 * onPostExecute stores the result and announces it.
	 */
	class TakeAshot extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {

				Thread.sleep(100);  

				// the web view is measured and drawn on the UI thread, and this thread waits for it
				final FutureTask<Bitmap> shot = new FutureTask<Bitmap>(new Callable<Bitmap>() {
					@Override
					public Bitmap call() {
						// measure the webview with unspecified size
						webView2.measure(View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
								.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));


						webView2.setDrawingCacheEnabled(true);
						webView2.buildDrawingCache();

						// Measuring with UNSPECIFIED gives the content's full size. At 4 bytes per
						// pixel in ARGB_8888, a 1080 by 5000 view needs about 21.6 MB.
						Bitmap bmOverlay = Bitmap.createBitmap(webView2.getMeasuredWidth(), webView2.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bmOverlay);	

						canvas.drawBitmap(bmOverlay, 0, bmOverlay.getHeight(), new Paint());


						// draw the web view into the canvas
						webView2.draw(canvas);	         			    

						return bmOverlay;
					}
				});
				// Views must be drawn on the UI thread, so the task is posted there, and get
				// blocks this thread until it finishes.
				_context2.runOnUiThread(shot);
				return shot.get();

			}catch(final InterruptedException ex){	          	  

			}catch (final Exception ex) {

			}

			// null is returned on interruption or on any failure, and onPostExecute then stores
			// that null.
			return null;

		}

		@Override
		protected void onPostExecute(final Bitmap result){

			// The previous snapshot is recycled before being replaced, so only the latest bitmap
			// stays usable.
			if (_bitmap2 != null){
				_bitmap2.recycle(); 	
			}

			_bitmap2 = result;

			// The event carries an empty level, and the bitmap itself is fetched with
			// retriveBitmap.
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onBitmap", "");
		}
	}

}
