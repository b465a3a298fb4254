/*
 * Builds a GET_CONTENT intent from the launching intent's CHOOSER_FILE_TYPE extra and shows it in
 * a chooser titled by CHOOSER_TITLE. When the chooser returns, it hands the picked URI to a
 * callback held by orgAirCommand. The IS_LOLLIPOP extra decides which callback is used: pickMsg2
 * takes a one-element Uri array, and pickMsg1 takes a single Uri. After delivery it calls
 * pickMsgNull and finishes itself a second later through FinishHandler.
 */
package com.evnetec.webView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravevel.webView.orgAirCommand;
import com.ipaulpro.afilechooser.utils.FileUtils;

/**
 * Invisible activity that invokes the Chooser Intent and return the result
 * back to the plugin
 */
public class Pick extends Activity {
	/**
	 * Matched in onActivityResult to recognize the chooser's result.
	 */
	private final static int REQUEST_CODE = 1;
	private boolean _isLolipop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "Pick >> onCreate");
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, since the bundle is used without a null check.
		_isLolipop = bundle.getBoolean("IS_LOLLIPOP");
		// Create the ACTION_GET_CONTENT Intent
		Intent getContentIntent = FileUtils.createGetContentIntent(bundle.getString("CHOOSER_FILE_TYPE"));
		
		Intent intent = Intent.createChooser(getContentIntent, bundle.getString("CHOOSER_TITLE"));
		try {
			// If no activity can handle the intent, only a log is written. No result arrives, so
			// onActivityResult is not reached.
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException ex) {
			if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "ActivityNotFoundException");
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "onActivityResult");
		//Lolipop execution path is different from lower
		Uri       uri  = null;
		Uri[]     uri2  = null;

		switch (requestCode) {

		case REQUEST_CODE: {
			// Only RESULT_OK with data fills a URI. A cancel leaves it null, and the callback
			// still receives that null.
			if (resultCode == RESULT_OK && null != data) {
				if (_isLolipop) {
					if (orgAirCommand.pickMsg2() != null) {
						// The data string is parsed into a one-element array, the form the
						// pickMsg2 callback takes.
						uri2 = new Uri[]{ Uri.parse(data.getDataString()) };
					}
				}
				else {
					if (orgAirCommand.pickMsg1() != null) {
						uri = data.getData();
					}
				}
			}
			break;
		}
		}

		// The callback, while one is stored, is delivered in every case, and it is read before
		// pickMsgNull is called below.
		if (_isLolipop) {
			if (orgAirCommand.pickMsg2() != null) orgAirCommand.pickMsg2().onReceiveValue(uri2);
		}
		else  {
			if (orgAirCommand.pickMsg1() != null) orgAirCommand.pickMsg1().onReceiveValue(uri);
		}
		orgAirCommand.pickMsgNull();
		if (AirCommand.DEBUGGING) {
			Log.i(AirCommand.TAG, "to finish Pick class");
			Log.i(AirCommand.TAG, "_isLolipop = " + _isLolipop);
			if (_isLolipop) {
				if (uri2 != null) Log.i(AirCommand.TAG, "uri = " + uri2[0].toString());
				else Log.i(AirCommand.TAG, "uri = null");
			}
			else {
				if (uri != null) Log.i(AirCommand.TAG, "uri = " + uri.toString());
				else Log.i(AirCommand.TAG, "uri = null");
			}
		}
		// The Handler is created on the main thread, so finish runs there about 1000 ms later.
		new FinishHandler().sendMessageDelayed(new Message(), 1000);
	}
	/**
	 * The lifecycle overrides below only log, and only when debugging is on.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "Chooser >> onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "Chooser >> onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "Chooser >> onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "Chooser >> onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "Chooser >> onDestroy");

	}
	/**
	 * Inner rather than static so handleMessage can call the enclosing activity's finish.
	 */
	class FinishHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}

	}

}
