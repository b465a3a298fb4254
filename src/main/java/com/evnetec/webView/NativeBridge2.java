/*
 * Carries strings between a WebView's page and the AIR side. callFlash, exposed to page scripts,
 * forwards its argument as a "fromJS" status event on the extension's stored context. callJS loads
 * a string as a URL on the UI thread.
 */
package com.evnetec.webView;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class NativeBridge2 {
	String TAG = "JsHandler2";
	Activity activity;
	WebView webView;
	//***************************************************************
    public NativeBridge2(Activity _contxt, WebView _webView) {
        activity = _contxt;
        webView = _webView;
    }

    @JavascriptInterface
    public void callFlash(final String jsString) {
    	if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "callFlash passing: " + jsString);
    	// Requires MyExtension.createContext to have run first, since the context field is read
    	// directly.
    	MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("fromJS", jsString) ;
    	
    }
    
    public void callJS(final String jsString) {
    	// Skipped once the activity is finishing, so nothing is posted to a WebView that is going
    	// away.
    	if(!activity.isFinishing()) {
    		activity.runOnUiThread(new Runnable() {
    			public void run() {
    				webView.loadUrl(jsString);
    			}
    		});
    	}
   }
}
