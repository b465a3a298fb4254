/*
 * Acts as the extension entry point: every context request gets a new PhoneNumberExtensionContext,
 * and the setup and teardown hooks do nothing.
 */
package com.galvalia.android.phonenumberane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.galvalia.android.phonenumberane.extensions.PhoneNumberExtensionContext;

public class PhoneNumberExtension implements FREExtension {
	
	@Override
	public void initialize() {
		
	}

	@Override
	public FREContext createContext(String contextType) {
		// The contextType argument is ignored, so every requested type gets the same kind of
		// context.
		return new PhoneNumberExtensionContext();
	}

	@Override
	public void dispose() {

	}

}
