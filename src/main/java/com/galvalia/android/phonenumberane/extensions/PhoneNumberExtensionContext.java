/*
 * Registers two functions, each created anew per getFunctions call. The public TelephonyManager
 * field is their only shared state; dispose clears nothing, so the field keeps its value for as
 * long as the context lives.
 */
package com.galvalia.android.phonenumberane.extensions;

import java.util.HashMap;
import java.util.Map;

import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galvalia.android.phonenumberane.functionclasses.GetPhoneNumberFunction;
import com.galvalia.android.phonenumberane.functionclasses.PhoneNumberInitFunction;

public class PhoneNumberExtensionContext extends FREContext {

	// Set by the init function, read by the phone-number function.
	public TelephonyManager telManager;

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("init", new PhoneNumberInitFunction());
		functions.put("getPhoneNumber", new GetPhoneNumberFunction());
		return functions;
	}

	@Override
	public void dispose() {}

}
