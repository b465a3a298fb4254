// Stand-in for the Adobe AIR runtime's API, which no registry serves: only what the extensions use.
package com.adobe.fre;

import java.nio.ByteBuffer;

/** An ActionScript BitmapData: a pixel an ARGB int in little-endian byte order (B, G, R, A), row by row, read and written between acquire and release. */
public class FREBitmapData extends FREObject {
	private final int width;
	private final int height;
	private final ByteBuffer bits;

	private FREBitmapData(int width, int height, Byte[] fillColor) {
		super(null);
		this.width = width;
		this.height = height;
		bits = ByteBuffer.allocate(width * height * 4);
		for (int i = 0; i < width * height; i++) {
			for (Byte b : fillColor) {
				bits.put(b);
			}
		}
		bits.rewind();
	}

	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor)
			throws FREASErrorException, FREWrongThreadException {
		return new FREBitmapData(width, height, fillColor);
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
		bits.rewind();
	}

	/**
	 * Does nothing in this stub, unlike AIR, where the bits must not be used after release.
	 */
	public void release() throws FREInvalidObjectException, FREWrongThreadException {
	}

	public ByteBuffer getBits() throws FREInvalidObjectException, FREWrongThreadException {
		return bits;
	}

	public int getWidth() throws FREInvalidObjectException, FREWrongThreadException {
		return width;
	}

	public int getHeight() throws FREInvalidObjectException, FREWrongThreadException {
		return height;
	}

	@Override
	public String toString() {
		return "BitmapData " + width + "x" + height;
	}
}
