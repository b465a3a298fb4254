package com.galvalia.android.phonenumberane.functionclasses;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galvalia.android.phonenumberane.extensions.PhoneNumberExtensionContext;

public class PhoneNumberInitFunction implements FREFunction {

    // Stores the telephony manager on the extension context for later calls
	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		// Must run before any phone-number lookup; that function reads telManager without a check.
		PhoneNumberExtensionContext ctx = (PhoneNumberExtensionContext) context;
		// The service is fetched from the host activity, so this depends on the context having
		// one.
		ctx.telManager = (TelephonyManager) ctx.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

		return null;
	}


}
