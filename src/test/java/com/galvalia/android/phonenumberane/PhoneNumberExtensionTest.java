/*
 * Builds a real activity under Robolectric and hands it to a fresh context of the phone-number
 * extension before each test. Each test sets the line-one number on the shadowed telephony
 * service, calls the context's init and getPhoneNumber functions by name, and checks the string
 * returned.
 */
package com.galvalia.android.phonenumberane;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberExtensionTest {
	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new PhoneNumberExtension().createContext("");
		context.setActivity(activity);
	}

	private void setLine(String number) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
	}

	private String phoneNumber() throws Exception {
		// init runs again before every read, so the second check in a test sees the number set
		// after the first one.
		context.getFunctions().get("init").call(context, new FREObject[0]);
		return context.getFunctions().get("getPhoneNumber").call(context, new FREObject[0]).getAsString();
	}

	@Test
	public void givesTheLineNumberThatTheDeviceHolds() throws Exception {
		setLine("+15551234567");
		assertEquals("+15551234567", phoneNumber());
	}

	@Test
	public void givesUnknownWithoutALineNumber() throws Exception {
		setLine(null);
		assertEquals("Unknown", phoneNumber());
		setLine("");
		assertEquals("Unknown", phoneNumber());
	}
}
