/*
 * Reads the device's line-one phone number through the TelephonyManager stored on the shared
 * context. It returns the number to the caller as an FREObject string, or a fixed placeholder when
 * no number is available.
 */
package com.galvalia.android.phonenumberane.functionclasses;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.galvalia.android.phonenumberane.extensions.PhoneNumberExtensionContext;

public class GetPhoneNumberFunction implements FREFunction {

	public static final String NO_NUMBER_DEFAULT = "Unknown";
	
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		
		FREObject retObject = null;
		
		PhoneNumberExtensionContext cx = (PhoneNumberExtensionContext)context;
		// telManager is assigned only by PhoneNumberInitFunction, so that function must run on
		// this same context before this call.
		String phoneNumber = cx.telManager.getLine1Number();
		
		// Null and empty results both become "Unknown", so callers never receive an empty string.
		if (phoneNumber != null) {
			if (phoneNumber.equals("")) {
				phoneNumber = NO_NUMBER_DEFAULT;
			}
		} else {
			phoneNumber = NO_NUMBER_DEFAULT;
		}
		
		try {
			retObject = FREObject.newObject(phoneNumber);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return retObject;
	}

}
