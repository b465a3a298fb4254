/*
 * Embeds an Android WebView in an AIR app and controls it through one FREFunction entry point.
 * call reads a command name from the first argument, resolves it against the commands enum and
 * runs one branch, returning an FREObject or null. initWebView builds the WebView inside a
 * FrameLayout laid over the activity's content. It also wires the chrome, client, key and touch
 * callbacks, which report page, back-key, touch and snapshot events to the runtime as status
 * events through MyExtension.AS3_CONTEXT. Most other commands act on the same webView field, so
 * they expect initWebView to have run first. Snapshots take two calls: requestBitmap starts an
 * AsyncTask that stores the bitmap and fires onBitmap, and retriveBitmap then returns the stored
 * image.
 */
package com.dravevel.webView;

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
import com.evnetec.webView.MyExtension;
import com.evnetec.webView.NativeBridge2;
import com.evnetec.webView.Pick;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * One instance serves every command; state set by initWebView, such as the web view, layout params
 * and headers, is read by the commands that follow.
 */
public class orgAirCommand implements FREFunction 
{
	/**
	 * Gates the Log calls in this class, which all use TAG.
	 */
	public static boolean DEBUGGING 			= true;
	public static String TAG 					= "WEB_VIEW";
	
	
	/**
	 * Null until initWebView and again after closeWebView; only some branches (initWebView,
	 * hideWebView, getProgress, the touch and keyboard helpers) check it before use.
	 */
	private WebView webView;
	/**
	 * Static so the static toDispatchBackClicked can send it; taken from args[6] and used as the
	 * id of both the frame and the web view.
	 */
	private static int _id;
	/**
	 * Set by injectTheBridge; while the Base64 form is non-null it is injected again after each
	 * finished page.
	 */
	private String _bridgeJs, _bridgeJsBase64;
	
	/**
	 * Records the user agent passed as args[12] when that argument is non-null.
	 */
	public String myuseragent = "";
	/**
	 * One map is reused for loads: initWebView puts a value before the first load, and each
	 * overridden navigation replaces it with an empty string. That empty value persists, because
	 * the reuse branch of initWebView returns before the map is set again.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	public String myreferer = "";
	/**
	 * From args[9]; it turns on the geolocation setting and makes the chrome client grant location
	 * prompts itself.
	 */
	private boolean _isGpsEnabled;
	/**
	 * Exposed to page scripts under the global name NativeBridge; callJS is forwarded through it.
	 */
	private NativeBridge2 _jsHandler;
	
	// these are for the file picker
	private static ValueCallback<Uri> mUploadMessage1;
    /**
     * Pending upload callbacks for the single-Uri path and the Lollipop Uri-array path. They are
     * static so pickMsg1, pickMsg2 and pickMsgNull reach them without an instance. A new request
     * first completes the older callback with null.
     */
    private static ValueCallback<Uri[]> mUploadMessage2;
    /**
     * Passed as the CHOOSER_TITLE extra to the picker activity.
     */
    private String _filePickerTitle = "Choose a file";

	/**
	 * Kept so toSetPosition can edit and reapply the same params; while it is null, setPosition
	 * does nothing.
	 */
	private FrameLayout.LayoutParams _lp_webView;
	private FrameLayout _frameLayout;
	
	/**
	 * Holds the latest snapshot from TakeAshot; the previous one is recycled when a new one
	 * arrives.
	 */
	private Bitmap _bitmap;
	/**
	 * Refreshed from context.getActivity() on each call, so callbacks and helpers use the most
	 * recent activity.
	 */
	private Activity _context;
	
	/**
	 * Set when initWebView reuses an existing view; the next onPageFinished clears the history
	 * once and resets it.
	 */
	private boolean _clearHistoryFlag;
	/**
	 * Fetched lazily on the first keyboard command.
	 */
	private InputMethodManager _inputMethodManager;
	
	//  test version dialog
	private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;
    
    /**
     * Remembers a startListeningToTouches request made while no web view exists; initWebView
     * applies it.
     */
    private boolean _toListenToTouches = false;
	///////////////////////////////////////////////////////////////////
	// test version dialog
	private void showTestVersionDialog(FREContext context) 
	{
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context.getActivity());
        dialogBuilder.setTitle("ANE DEMO VERSION");
        dialogBuilder.setMessage("You are using a demo version of this extension. www.extension-vendor.example");
        // Not cancelable, so the dialog closes only through its OK button.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int id) 
            {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });
        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();
        isDialogCalled = true;
    }
	///////////////////////////////////////////////////////////////////
	private enum commands 
	{
		/**
		 * Constant names must match the command strings exactly, since call resolves them with
		 * valueOf.
		 */
		isTestVersion,
		isSupported,
		getSDKversion,
		initWebView,
		setPosition,
		closeWebView,
		hideWebView,
		
		callJS,
		injectTheBridge,
		
		canGoBack,
		canGoBackOrForward, 
		canGoForward,
		pageDown,
		pageUp, 
		zoomIn,
		zoomOut,
		
		clearCache,
		clearFormData,
		clearHistory, 
		
		findAll,
		clearMatches,
		findNext,
		flingScroll,
		getContentHeight,
		getOriginalUrl,
		getProgress,
		
		goBack, 
		goBackOrForward, 
		goForward, 
		invokeZoomPicker,
		pauseTimers,
		reload,
		stopLoad,
		resumeTimers, 
		
		setBackgroundColor,
		setInitialScale,
		setNetworkAvailable, 
		getScrollX,
		getScrollY,
		scrollBy, 
		scrollTo,
		
		requestBitmap,
		retriveBitmap,
		setBuiltInZoom,
		getBuiltInZoom,
		
		moveTaskToBack, 
		
		startListeningToTouches, 
		stopListeningToTouches,
		
		hideSoftKeyboard,
		showSoftKeyboard
	}

	///////////////////////////////////////////////////////////////////
	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public FREObject call(FREContext context, FREObject[] args) 
	{
		
		// args[0] is always the command name; the meaning of the later indexes depends on the
		// command.
		String command = Conversions.AS3toJavaString(args[0]);
		FREObject result = null;
		
		_context = context.getActivity();
		
		// "DEBUGGING" refers to a global boolean in the beginning of the class - It is for debugging purposes only
		if(DEBUGGING) Log.i(TAG,"command = "+ command );
		
		// valueOf throws IllegalArgumentException for a name with no matching constant, so an
		// unknown command fails here.
		switch (commands.valueOf(command)) 
		{
			case isSupported:
				{
					result = Conversions.JavatoAS3Boolean( true );
				}
				break;
				
			case isTestVersion:
				{
					showTestVersionDialog(context);
				}
				break;

			case getSDKversion:
				{
					result = Conversions.JavatoAS3Integer( Build.VERSION.SDK_INT);
				}
				break;
				
			///////////////////////////////////////////////////////////////////
			// basic commands
			///////////////////////////////////////////////////////////////////
				
			case initWebView:
				{
					// Reuse path: args[1] is x, args[2] y, args[3] width, args[4] height and
					// args[5] the URL. For example, x=10, y=20, w=300, h=400 gives
					// toSetPosition(300, 400, 10, 20): a 300 by 400 box at left 10, top 20.
					if(webView != null)
					{
						
						_clearHistoryFlag = true;
						
						webView.loadUrl("");
						webView.loadUrl(Conversions.AS3toJavaString( args[5] ));
						toSetPosition( Conversions.AS3toJavaInteger( args[3] ), Conversions.AS3toJavaInteger(args[4]), 
								Conversions.AS3toJavaInteger(args[1]), Conversions.AS3toJavaInteger( args[2] ));
						// Returns before any settings, listeners or headers are touched, so a
						// second initWebView changes only the URL and the position.
						return null;
					}
					
					// Everything below runs only for the first initWebView, or the first one after
					// closeWebView.
					_id = Conversions.AS3toJavaInteger( args[6] );
					_isGpsEnabled = Conversions.AS3toJavaBoolean( args[9] );
					
					_frameLayout = new FrameLayout(context.getActivity());
					_frameLayout.setId(_id);
					_frameLayout.setClickable(false);
					
					// optionally draw the whole document instead of only the visible part
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Conversions.AS3toJavaBoolean( args[7] ))
					{
						// enableSlowWholeDocumentDraw has to be called before any WebView is
						// created in the process, which is why it comes before construction below;
						// it lets snapshots draw areas outside the visible part.
						WebView.enableSlowWholeDocumentDraw();
					}
						
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// web contents are open to a debugger only in a debuggable build
						WebView.setWebContentsDebuggingEnabled((context.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
					}
				
					webView = new WebView(context.getActivity());
					webView.setId(_id);
					
					webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

					webView.getSettings().setJavaScriptEnabled(true);
					// args[11] is a colour string for Color.parseColor, such as "#RRGGBB"; a
					// string it cannot parse throws IllegalArgumentException.
					webView.setBackgroundColor( Color.parseColor( Conversions.AS3toJavaString( args[11] ) ));

					// Applies a touch-listening request made before the view existed.
					if(_toListenToTouches)
					{
						startListeningToTouches();
					}
					
			        webView.getSettings().setDomStorageEnabled(true);
			        webView.getSettings().setBuiltInZoomControls(false);
			        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			        { 
			        	webView.getSettings().setDisplayZoomControls(false);
			        }
			        
			        // A null args[12] keeps the default user agent.
			        if(Conversions.AS3toJavaString( args[12] ) != null)
			        {
						webView.getSettings().setUserAgentString( Conversions.AS3toJavaString( args[12] ) );
						myuseragent = Conversions.AS3toJavaString( args[12] );
			        }
			        
			        webView.getSettings().setAllowFileAccess( true );
			        // args[10] chooses whether overscroll is always allowed or disabled.
			        if(Conversions.AS3toJavaBoolean( args[10] )) webView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			        else webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			        
			        webView.getSettings().setAppCacheEnabled(true);
			        
			        // this createas the 'NativeBridge' object for java script
			        _jsHandler = new NativeBridge2( context.getActivity(), webView );
					// Page scripts reach the handler as the global object NativeBridge.
					webView.addJavascriptInterface(_jsHandler, "NativeBridge");

					webView.getSettings().setUseWideViewPort(false);

			        // enables geolocation when requested
			        webView.getSettings().setGeolocationEnabled(_isGpsEnabled);
	           
			        // this is for input type file (adds on top the 'runPicker1' method, and on Lollipop devices the 'runPicker2' method)
		            webView.setWebChromeClient
		            (
		            	new WebChromeClient()
		            	{
		                    // These openFileChooser overloads carry no @Override and are matched
		                    // only by signature; each hands its callback to runPicker1.
		                    public void openFileChooser(ValueCallback uploadMsg, String acceptType) 
		                    {

		                    	if(DEBUGGING) Log.i(TAG,"openFileChooser 2");
		                    	if(DEBUGGING) Log.i(TAG,"acceptType = "+acceptType);
		                    	runPicker1(uploadMsg, acceptType);
		                    }

		                    // For Lollipop 5.0+ Devices
		                    @Override
		                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
		                    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) 
		                    {
		                    	
		                    	if(DEBUGGING) Log.i(TAG,"onShowFileChooser");
		                    	if(DEBUGGING) Log.i(TAG,"getAcceptTypes().length = "+fileChooserParams.getAcceptTypes().length);
								if(DEBUGGING) Log.i(TAG,"getMode = "+fileChooserParams.getMode());
								if(DEBUGGING) Log.i(TAG,"getTitle = "+fileChooserParams.getTitle());
								String mimeType = fileChooserParams.getAcceptTypes()[0];
   							   	if(DEBUGGING) Log.i(TAG,"mimeType.length() = "+mimeType.length());
							   	                    	
		                    	runPicker2(filePathCallback, fileChooserParams.getAcceptTypes()[0]);
		                    	// Returning true tells the WebView that filePathCallback will be
		                    	// invoked later, here by whatever reads pickMsg2.
		                    	return true;
		                    }

		                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) 
		                    {
								if(DEBUGGING) Log.i(TAG,"openFileChooser 3");
								if(DEBUGGING) Log.i(TAG,"acceptType = "+acceptType);
		                        runPicker1(uploadMsg, acceptType);
		                    }

		                    public void openFileChooser(ValueCallback<Uri> uploadMsg) 
		                    {
		                    	if(DEBUGGING) Log.i(TAG,"openFileChooser 1");
		                        runPicker1(uploadMsg, "");
		                    }
		                    
							@Override
							public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) 
							{
								if(_isGpsEnabled)
								{
									// Grants the requesting origin without retaining the grant
									// (third argument false), so the prompt comes again on later
									// requests.
									callback.invoke(origin, true, false);
								}
								else
								{
									super.onGeolocationPermissionsShowPrompt(origin, callback);
								}
							}
		                });
		            
			        // this is for the WebView client
		            webView.setWebViewClient
		            (
		            	new WebViewClient()
		            	{
							@Override
							public void onPageStarted(WebView view, String url, Bitmap favicon) 
							{
								super.onPageStarted(view, url, favicon);
								
								if(DEBUGGING) Log.i(TAG,"onPageStarted");
								
								// Status events use the event name as code and the URL as level.
								MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( "onPageStarted" , url  );
							}
		            		
		            		@Override
		            		public void onPageFinished(WebView view, String url) 
		            		{
		            			if(_clearHistoryFlag)
		            			{
		            				_clearHistoryFlag = false;
		            				// Runs only once per reuse, because the flag is cleared first.
		            				webView.clearHistory();
		            			}
		            			
		            			// Injected before the onPageFinished event is sent, so the bridge
		            			// is in the page by the time the runtime hears the page has
		            			// finished.
		            			if(_bridgeJsBase64 != null) injectJS(_context);
		            			
		            			super.onPageFinished(view, url);
		            			
		            			if(DEBUGGING) Log.i(TAG,"onPageFinished");
		            			
		            			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( "onPageFinished" , url  );
		            		}
		            		
		            		@Override
		            		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
		            		{
		            			super.onReceivedSslError(view, handler, error);
		            			
		            			if(DEBUGGING) Log.i(TAG,"onReceivedSslError");
		            			
		            			// The SslError text is sent as the event level.
		            			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( "onReceivedSslError" , error.toString()  );
		            		}
		    
		            		@Override
		            		public boolean shouldOverrideUrlLoading(WebView viewCore, String url)
		            		{
								if(DEBUGGING) Log.i(TAG,"shouldOverrideUrlLoading> url = "+url);
							
								headers.put("X-Requested-With", "");
								// Each navigation is reloaded by hand through loadUrl with the
								// shared headers; returning true stops the WebView's own load of
								// the same URL.
								viewCore.loadUrl(url, headers);
								return true;
		            		}
		            		
							@Override
							public void onLoadResource(WebView view, String url) 
							{
								super.onLoadResource(view, url);
								if(DEBUGGING) Log.i(TAG,"onLoadResource");
							}
		                });
		            
					// LOAD_NO_CACHE makes loads go to the network rather than the cache.
					webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webView.requestFocus(View.FOCUS_DOWN);
					
					_frameLayout.addView(webView);
		            
					// cookie acceptance
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) 
					{
						// args[8] turns cookies on or off, file-scheme cookies included; below API
						// 12 the CookieManager defaults are kept.
						if(Conversions.AS3toJavaBoolean( args[8] ))// set to true
						{
							CookieManager.setAcceptFileSchemeCookies(true);
							CookieManager.getInstance().setAcceptCookie(true);
						}
						else// set to false
						{
							CookieManager.setAcceptFileSchemeCookies(false);
							CookieManager.getInstance().setAcceptCookie(false);
						}
					}

						
			        // The header is sent on the initial load only; shouldOverrideUrlLoading later
			        // overwrites the same key.
			        headers.put("X-Requested-With", "com.nhn.android.search");
					webView.loadUrl(Conversions.AS3toJavaString( args[5] ), headers); 

					webView.setOnKeyListener( new View.OnKeyListener()
					{
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) 
						{
							// for back key event
							if(keyCode == KeyEvent.KEYCODE_BACK)
							{
								// The back key is consumed on both down and up because true is
								// returned, but the event is sent only on ACTION_UP, so one press
								// yields one onBackClicked.
								if (event.getAction() == KeyEvent.ACTION_UP) 
								{
									toDispatchBackClicked(true);
								}
								return true;
							}
							return false;
						}
					});

					// Width args[3] and height args[4], placed by left margin args[1] and top
					// margin args[2] from the top-left corner.
					_lp_webView = new FrameLayout.LayoutParams( Conversions.AS3toJavaInteger( args[3] ), Conversions.AS3toJavaInteger( args[4] ));
					_lp_webView.gravity = Gravity.TOP | Gravity.LEFT;
					_lp_webView.setMargins(Conversions.AS3toJavaInteger( args[1] ), Conversions.AS3toJavaInteger( args[2] ), 0, 0);
					
					// addContentView adds the frame on top of the existing content view instead of
					// replacing it.
					context.getActivity().addContentView( _frameLayout , _lp_webView);
					
				}
				break;
				
			case setPosition:
				{
					toSetPosition( Conversions.AS3toJavaInteger( args[3] ), Conversions.AS3toJavaInteger( args[4] ), 
							Conversions.AS3toJavaInteger( args[1] ), Conversions.AS3toJavaInteger( args[2] ));
				}
				break;
				
			case closeWebView:
				{
					// Order matters: the key listener is removed and the page blanked before
					// destroy. The frame is then detached from its parent, so a later initWebView
					// builds everything anew.
					webView.setOnKeyListener(null);
					
					webView.loadUrl("");
					webView.destroy();
					webView = null;
					
					_frameLayout.removeAllViews();
					((ViewGroup) _frameLayout.getParent()).removeView(_frameLayout);
					_frameLayout = null;
				}
				break;
				
			case hideWebView:
				{
					if(webView != null)
					{
						// args[1] true hides the frame; INVISIBLE keeps its layout space. Focus
						// moves off the web view when hidden and back when shown.
						if(Conversions.AS3toJavaBoolean( args[1] ))
						{
							_frameLayout.setVisibility( View.INVISIBLE );
							webView.requestFocus(View.FOCUS_UP);
						}
						else 
						{
							_frameLayout.setVisibility( View.VISIBLE );
							webView.requestFocus(View.FOCUS_DOWN);
						}
					}
				}
				break;
				
			///////////////////////////////////////////////////////////////////
			// js interaction
			///////////////////////////////////////////////////////////////////

			case callJS:
				{
					// Forwards the script string from args[1] to the handler.
					_jsHandler.callJS(  Conversions.AS3toJavaString( args[1] )  );
				}
				break;

			case injectTheBridge:
				{
					 _bridgeJs = Conversions.AS3toJavaString( args[1] );
					
					try 
					{
						// NO_WRAP Base64 has no line breaks or quotes, so it fits inside the
						// single-quoted atob(...) literal built in injectJS; for example "ab"
						// becomes "YWI=".
						_bridgeJsBase64 = Base64.encodeToString( _bridgeJs.getBytes("UTF-8"), Base64.NO_WRAP);
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
				}
				break;
				
			///////////////////////////////////////////////////////////////////
			// webView commands
			///////////////////////////////////////////////////////////////////
			
			case canGoBack:
				{
					result = Conversions.JavatoAS3Boolean( webView.canGoBack() );
				}
				break;
				
			case canGoBackOrForward:
				{
					// args[1] is a step count in history: negative goes back, positive forward,
					// for example -2 for two pages back.
					result = Conversions.JavatoAS3Boolean( webView.canGoBackOrForward( Conversions.AS3toJavaInteger( args[1] ) ) );
				}
				break;

			case canGoForward:
				{
					result = Conversions.JavatoAS3Boolean( webView.canGoForward() );
				}
				break;
					
			case pageDown:
				{
					result = Conversions.JavatoAS3Boolean( webView.pageDown( Conversions.AS3toJavaBoolean( args[1] ) ) );
				}
				break;
					
			case pageUp:
				{
					result =  Conversions.JavatoAS3Boolean( webView.pageUp( Conversions.AS3toJavaBoolean( args[1] ) ) );
				}
				break;
					
			case zoomIn:
				{
					result = Conversions.JavatoAS3Boolean( webView.zoomIn() );
				}
				break;
				
			case zoomOut:
				{
					result = Conversions.JavatoAS3Boolean( webView.zoomOut() );
				}
				break;
				
			case clearCache:
				{
					webView.clearCache( Conversions.AS3toJavaBoolean( args[1] ) );
				}
				break;
				
			case clearFormData:
				{
					webView.clearFormData();
				}
				break;

			case clearHistory:
				{
					webView.clearHistory();
				}
				break;
				
			case findAll:
				{
					// check for 4 and more version and run the function accordingly
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						// findAllAsync exists from API 16; older devices fall back to findAll.
						webView.findAllAsync( Conversions.AS3toJavaString( args[1] ) );
					}
					else // findAllAsync is not available on older versions
					{
						webView.findAll( Conversions.AS3toJavaString( args[1] ) );
					}
				}
				break;
					
			case clearMatches:
				{
					webView.clearMatches();
				}
				break;
					
			case findNext:
				{
					webView.findNext( Conversions.AS3toJavaBoolean( args[1] ) );
				}
				break;
					
			case flingScroll:
				{
					webView.flingScroll( Conversions.AS3toJavaInteger( args[1] ), Conversions.AS3toJavaInteger( args[2] ) );
				}
				break;
					
			case getContentHeight:
				{
					result = Conversions.JavatoAS3Integer( webView.getContentHeight() );
				}
				break;
					
			case getOriginalUrl:
				{
					result = Conversions.JavatoAS3String( webView.getOriginalUrl() );
				}
				break;	
				
				
			case getProgress:
				{
					if(webView == null)
					{
						// -1 tells the caller no web view exists; otherwise the WebView's progress
						// value is returned.
						result = Conversions.JavatoAS3Integer( -1 );
					}
					else 
					{
						result = Conversions.JavatoAS3Integer( webView.getProgress() );
					}
				}
				break;
				
			case goBack:
				{
					webView.goBack();
				}
				break;

			case goBackOrForward:
				{
					webView.goBackOrForward( Conversions.AS3toJavaInteger( args[1] ) );
				}
				break;
					
			case goForward:
				{
					webView.goForward();
				}
				break;
					
			case invokeZoomPicker:
				{
					webView.invokeZoomPicker();
				}
				break;
					
			case pauseTimers:
				{
					webView.pauseTimers();
				}
				break;
					
			case reload:
				{
					webView.reload();
				}
				break;
			
			case stopLoad:
				{
					webView.stopLoading();
					// After stopping, a blank URL is loaded.
					webView.loadUrl("");
				}
				break;
			
			case resumeTimers:
				{
					webView.resumeTimers();
				}
				break;
					
			case setBackgroundColor:
				{
					webView.setBackgroundColor( Color.parseColor( Conversions.AS3toJavaString( args[1] ) ) );
				}
				break;

			case setInitialScale:
				{
					webView.setInitialScale( Conversions.AS3toJavaInteger( args[1] ) );
				}
				break;
					
			case setNetworkAvailable:
				{
					webView.setNetworkAvailable( Conversions.AS3toJavaBoolean( args[1] ) );
				}
				break;
					
			case getScrollX:
				{
					result = Conversions.JavatoAS3Integer( webView.getScrollX() );
				}
				break;
					
			case getScrollY:
				{
					result = Conversions.JavatoAS3Integer( webView.getScrollY() );
				}
				break;

			case scrollBy:
				{
					webView.scrollBy( Conversions.AS3toJavaInteger( args[1] ), Conversions.AS3toJavaInteger( args[2] ));
				}
				break;
				
			case scrollTo:
				{
					webView.scrollTo( Conversions.AS3toJavaInteger( args[1] ), Conversions.AS3toJavaInteger( args[2] ));
				}
				break;
				
			case requestBitmap:
				{
					// The result is not returned here: TakeAshot stores it and fires onBitmap,
					// after which retriveBitmap fetches it.
					new TakeAshot().execute();
				}
				break;
				
			case retriveBitmap:
				{
					// Returns whatever snapshot was stored last; before any snapshot has finished,
					// _bitmap is null.
					result = Conversions.javaToAs3Bitmap( _bitmap );
				}
				break;	

			case setBuiltInZoom:
				{
					webView.getSettings().setBuiltInZoomControls( Conversions.AS3toJavaBoolean( args[1] ) );
				}
				break;	
					
			case getBuiltInZoom:
				{
					result = Conversions.JavatoAS3Boolean( webView.getSettings().getBuiltInZoomControls() );
				}
				break;	
					
			case moveTaskToBack:
				{
					// true lets the task move back even when this activity is not its root.
					result = Conversions.JavatoAS3Boolean( _context.moveTaskToBack(true) );
				}
				break;	

			case startListeningToTouches:
				{
					startListeningToTouches();
				}
				break;	
				
			case stopListeningToTouches:
				{
					stopListeningToTouches();
				}
				break;	
				
			case hideSoftKeyboard:
				{
					// Showing and hiding the keyboard share hideSoftKeyboard, which is told by its
					// argument which one to do.
					hideSoftKeyboard(true);
				}
				break;
				
			case showSoftKeyboard:
				{
					hideSoftKeyboard(false);
				}
				break;
				
		}
		
		// Stays null for commands that produce no value.
		return result;
	} // end of call
	
	/**************************************************************/
	/** START -------- api methods -------- **/
	/**************************************************************/
	
	private void startListeningToTouches()
	{
		// With a view present the listener is attached at once, and the deferred flag is left
		// unchanged; without one, the request is saved for initWebView.
		if(webView != null)
		{
			webView.setOnTouchListener( new View.OnTouchListener() 
			{
		        @Override
		        public boolean onTouch(View v, MotionEvent event) 
		        {
		            if (event.getAction() == MotionEvent.ACTION_DOWN) 
		            {
		            	// The payload is JSON built by hand from view coordinates, such as
		            	// {"x":12.5, "y":40.0}.
		            	MyExtension.AS3_CONTEXT.dispatchStatusEventAsync( "onTouch" , "{\"x\":"+ event.getX() +", \"y\":"+ event.getY() +"}" );
		            }
		            // Returning false lets the web view still receive the touch.
		            return false;
		        }
		    });
		}
		else
		{
			_toListenToTouches = true;
		}
	}
	
	private void stopListeningToTouches()
	{
		if(webView != null)
		{
			webView.setOnTouchListener(null);
		}
		// Clearing the flag also drops a request saved before the view existed.
		_toListenToTouches = false;
	}
	
	public void hideSoftKeyboard(Boolean value)
	{
		if(_inputMethodManager == null)
		{
			_inputMethodManager = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		if(value)
		{
			// Hides through the decor view's window token and moves focus off the web view.
			_inputMethodManager.hideSoftInputFromWindow(_context.getWindow().getDecorView().getWindowToken(), 0);
		
			if(webView != null)
			{
				webView.requestFocus(View.FOCUS_UP);
			}
		}
		else
		{
			// SHOW_FORCED with HIDE_IMPLICIT_ONLY toggles the keyboard; the web view then takes
			// focus for input.
			_inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			
			if(webView != null)
			{
				webView.requestFocus(View.FOCUS_DOWN);
			}
		}
	}
	
	/**************************************************************/
	/** END -------- api methods -------## **/
	/**************************************************************/
	
	private void toSetPosition(int w, int h, int x, int y)
	{
		// Before initWebView no params exist, so positioning is ignored.
		if(_lp_webView != null)
		{
			_lp_webView.width = w;
			_lp_webView.height = h;
			
			_lp_webView.setMargins(x, y, 0, 0);
			
			_frameLayout.setLayoutParams(_lp_webView);
		}
	}

	public static void toDispatchBackClicked(boolean isClicked)
	{
		// The id is sent as text, for example 7 becomes "7".
		MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onBackClicked", _id+"");
	}
	 
	private void runPicker1(ValueCallback<Uri> uploadMsg, String mimType) 
    {
		if(DEBUGGING) Log.i(TAG,"runPicker1 1");
		if (mUploadMessage1 != null) 
    	{
            // Completes the page's earlier chooser with null so it is not left waiting.
            mUploadMessage1.onReceiveValue(null);
        }
		if(DEBUGGING) Log.i(TAG,"runPicker1 2");
		
        mUploadMessage1 = uploadMsg;
        String fileType = (mimType.length() < 1) ? "*/*"  : mimType;
        
        Intent start = new Intent(_context,Pick.class);
        // IS_LOLLIPOP false sets which callback applies, here the single-Uri one.
        start.putExtra("IS_LOLLIPOP", false);
        start.putExtra("CHOOSER_FILE_TYPE", fileType);
        start.putExtra("CHOOSER_TITLE", _filePickerTitle);
        _context.startActivity(start);
        
        if(DEBUGGING) Log.i(TAG,"runPicker1 3");
    }

	private void runPicker2(ValueCallback<Uri[]> uploadMsg, String mimType) 
    {
		if (mUploadMessage2 != null) 
        {
            mUploadMessage2.onReceiveValue(null);
        }
        mUploadMessage2 = uploadMsg;
        String fileType = (mimType.length() < 1) ? "*/*"  : mimType;
        
        Intent start = new Intent(_context, Pick.class);
        // IS_LOLLIPOP true marks the Uri-array path for the picker activity.
        start.putExtra("IS_LOLLIPOP", true);
        start.putExtra("CHOOSER_FILE_TYPE", fileType);
        start.putExtra("CHOOSER_TITLE", _filePickerTitle);
        _context.startActivity(start);
    }

	/**
	 * Static accessors give code without an instance access to the pending callbacks.
	 */
	public static ValueCallback<Uri> pickMsg1() 
	{
		return mUploadMessage1;
	}

	public static ValueCallback<Uri[]> pickMsg2() 
	{
		return mUploadMessage2;
	}

	public static void pickMsgNull() 
	{
		// Clears both pending callbacks at once.
		mUploadMessage1 = null;
		mUploadMessage2 = null;
	}
	
	private void injectJS(Activity context)
	{
		try 
		{ 
			if(DEBUGGING) Log.d(TAG, _bridgeJsBase64);
			
			// The javascript: URL decodes the Base64 bridge with atob and appends it to the page
			// head as a script element.
			webView.loadUrl("javascript:(function() {" +
		            "var parent = document.getElementsByTagName('head').item(0);" +
		            "var script = document.createElement('script');" +
		            "script.type = 'text/javascript';" +
		            "script.innerHTML = window.atob('" + _bridgeJsBase64 + "');" +
		            "parent.appendChild(script)})()");
		} 
		catch (Exception e) 
		{
		    e.printStackTrace();
		}  
	}
		  
	/**
	 * Takes a snapshot of the web view off the UI thread, waiting for drawing that must happen on
	 * the UI thread.
	 */
	class TakeAshot extends AsyncTask<Void, Void, Bitmap> 
	{
		@Override
		protected Bitmap doInBackground(Void... args) 
		{
			try 
			{
				// short delay before taking the snapshot
				Thread.sleep(100);

				// the web view is measured and drawn on the UI thread, and this thread waits for it
				FutureTask<Bitmap> shot = new FutureTask<Bitmap>(new Callable<Bitmap>()
				{
					@Override
					public Bitmap call()
					{
						// UNSPECIFIED measure specs let the view report its own desired size
						// instead of its on-screen bounds, and that size sets the bitmap's
						// dimensions.
						webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						webView.setDrawingCacheEnabled(true);
						webView.buildDrawingCache();

						// ARGB_8888 takes 4 bytes per pixel: a 1080 by 5000 page needs 21,600,000
						// bytes. A failed allocation is caught below and yields null.
						Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
						
						Canvas bigcanvas = new Canvas(bmp);
						bigcanvas.drawBitmap(bmp, 0, bmp.getHeight(), new Paint());
						
						webView.draw(bigcanvas);
						
						return bmp;
					}
				});
				// The FutureTask runs on the UI thread, and get() blocks this background thread
				// until it returns.
				_context.runOnUiThread(shot);
				return shot.get();

			} 
			catch (InterruptedException e) 
			{
			} 
			catch (Exception e) 
			{
			}
			
			// Interruption or any exception ends here, so onPostExecute then stores null.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) 
		{
			if(_bitmap != null)
			{
				// The old snapshot is recycled, so it must not be used once a new request
				// completes.
				_bitmap.recycle();
			}
			
			_bitmap = result;
			
			// The level is empty; the bitmap is fetched with retriveBitmap.
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onBitmap", "");
		}
	}
}
