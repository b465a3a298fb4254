/*
 * Gives the runtime a map with a single "command" function, built anew on each getFunctions call;
 * dispose releases nothing.
 */
package com.evnetec.webView;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.dravevel.webView.orgAirCommand;

public class MyContext extends FREContext {

	// One function; its first argument names the command.
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("command", new orgAirCommand());
		return functions;
	}

	@Override
	public void dispose() {
	}

}
