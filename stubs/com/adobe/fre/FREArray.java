// Stand-in for the Adobe AIR runtime's API, which no registry serves: only what the extensions use.
package com.adobe.fre;

import java.util.Arrays;

/** An ActionScript Array of a fixed length. */
public class FREArray extends FREObject {
	private final FREObject[] elements;

	private FREArray(int length) {
		super(null);
		elements = new FREObject[length];
	}

	public static FREArray newArray(int length) throws FREASErrorException, FREWrongThreadException {
		return new FREArray(length);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
		return elements.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
		return elements[(int) index];
	}

	public void setObjectAt(long index, FREObject value) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
		elements[(int) index] = value;
	}

	@Override
	public String toString() {
		return Arrays.toString(elements);
	}
}
