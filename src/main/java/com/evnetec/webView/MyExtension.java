/*
 * Creates the extension's context and keeps it in a static field, so other classes can dispatch
 * events through it until dispose clears it.
 */
package com.evnetec.webView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {
	public static FREContext AS3_CONTEXT;
	@Override
	public FREContext createContext(String $contextType) {
		AS3_CONTEXT = new MyContext();
		return AS3_CONTEXT;
	}

	@Override
	public void dispose() {
		AS3_CONTEXT.dispose();
		AS3_CONTEXT = null;
	}

	@Override
	public void initialize() {
	
	}

}
