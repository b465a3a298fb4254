// Stand-in for the Adobe AIR runtime's API, which no registry serves: only what the extensions use.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The runtime's context of an extension. The host gives it the application's activity; each status
 * event that the extension dispatches is kept, in order, as {code, level}, for the host to read.
 */
public abstract class FREContext {
	private Activity activity;
	private final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only kept here; AIR delivers it to ActionScript listeners.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		synchronized (statusEvents) {
			statusEvents.add(new String[] { code, level });
		}
	}

	public List<String[]> getStatusEvents() {
		synchronized (statusEvents) {
			return new ArrayList<String[]>(statusEvents);
		}
	}
}
