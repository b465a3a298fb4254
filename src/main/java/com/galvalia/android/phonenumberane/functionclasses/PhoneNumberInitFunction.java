/*
 * Prepares the shared context for GetPhoneNumberFunction by storing the activity's
 * TelephonyManager on it, so it must run before any number lookup.
 */
package com.galvalia.android.phonenumberane.functionclasses;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galvalia.android.phonenumberane.extensions.PhoneNumberExtensionContext;

public class PhoneNumberInitFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {

		PhoneNumberExtensionContext cx = (PhoneNumberExtensionContext)context;
		// Each call replaces the manager stored by any earlier call.
		cx.telManager = (TelephonyManager)cx.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				
		// No result object is built, so the caller gets null back.
		return null;
	}

}
