// Stand-in for the Adobe AIR runtime's API, which no registry serves: only what the extensions use.
package com.adobe.fre;

public class FREASErrorException extends Exception {
	public FREASErrorException(String message) {
		super(message);
	}
}
