package com.galvalia.android.phonenumberane.functionclasses;

import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.galvalia.android.phonenumberane.extensions.PhoneNumberExtensionContext;

public class GetPhoneNumberFunction implements FREFunction  {

	public static final String NO_NUMBER_DEFAULT = "Unknown";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		// Needs the init function to have run first, or telManager is unset when read below.
		PhoneNumberExtensionContext ctx = (PhoneNumberExtensionContext) context;

		TelephonyManager manager = ctx.telManager;
		String phoneNumber = manager.getLine1Number();
		// Null and empty line numbers both collapse to NO_NUMBER_DEFAULT, so callers never receive
		// an empty string.
		if (phoneNumber != null)
		{
			if(phoneNumber.equals(""))
			{
				phoneNumber = NO_NUMBER_DEFAULT;
			}
		}
		else
		{
			phoneNumber = NO_NUMBER_DEFAULT;
		}

		try {
			// Returns null to the caller if this runs off the runtime's thread.
			result = FREObject.newObject(phoneNumber);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		return result;
	}

}
