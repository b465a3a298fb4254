package com.galvalia.android.phonenumberane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.galvalia.android.phonenumberane.extensions.PhoneNumberExtensionContext;

/**
 * Runtime entry point; every context it creates is the same phone-number context, whatever id
 * string is passed.
 */
public class PhoneNumberExtension implements FREExtension {

	@Override
	public FREContext createContext(String con) {
		return new PhoneNumberExtensionContext();
	}

	@Override
	public void dispose() {}

	@Override
	public void initialize() {}

}
