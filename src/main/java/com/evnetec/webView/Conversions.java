/*
 * Converts values between Java and the AIR runtime's ActionScript objects: strings, booleans,
 * ints, doubles, string and integer arrays, and bitmaps. Most methods catch the runtime's checked
 * exceptions and return a default rather than throwing: null for most values, false for booleans,
 * and a partly filled list for arrays. The array readers convert each element with the matching
 * single-value method. The bitmap converters acquire the bitmap data, touch its bits only while it
 * is acquired, and use swapRedAndBlue to move between the runtime's byte order and Android's.
 */
package com.evnetec.webView;

import android.graphics.Bitmap;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Conversions {
	//**********************************************************************
	public static FREObject JavatoAS3String (String input){
		// Left null when newObject throws, so callers get null instead of an exception.
		FREObject output = null;
		try {
			output = FREObject.newObject(input);
		} catch (FREWrongThreadException e) {
		}
		return output;
	}
	//**********************************************************************
	public static FREObject JavatoAS3Boolean (Boolean input){
		FREObject output = null;
		try {
			output =  FREObject.newObject(input);
		} catch (FREWrongThreadException e) {
		}
		return output;
	}
	//**********************************************************************
	public static FREObject JavatoAS3Integer (int input){
		FREObject output = null;
		try {
			output =  FREObject.newObject(input);
		} catch (FREWrongThreadException e) {
		}
		return output;
	}
		//**********************************************************************
	public static FREObject JavatoAS3Double (double input){
		FREObject output = null;
		try {
			output =  FREObject.newObject(input);
		} catch (FREWrongThreadException e) {
		}
		return output;
	}
		//**********************************************************************
	public static FREArray JavatoAS3Array_type_String (ArrayList<String> input){
		FREArray arr = null;
		int lng = input.size();
		try {
			// The array is created at its final length and filled by index. A slot whose set fails
			// stays unset and the loop goes on, but an error from newArray or newObject ends the
			// loop, returning null or a partly filled array.
			arr = FREArray.newArray(lng);
			for (int i = 0; i < lng; i++) {
				FREObject currStr = FREObject.newObject(input.get(i));
				try {
					arr.setObjectAt(i, currStr);
				} catch (FREInvalidObjectException e) {
				} catch (FRETypeMismatchException e) {
				}
			}
		} catch (IllegalStateException e) {
		} catch (FREASErrorException e) {
		} catch (FREWrongThreadException e) {
		}
		return arr;
	}
	//**********************************************************************
	public static String AS3toJavaString (FREObject input){
		// Stays null when the object is not a string or cannot be read.
		String msg = null;
		try {
			msg = input.getAsString();
		} catch (IllegalStateException e) {
		} catch (FRETypeMismatchException e) {
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		return msg;
	}
	//**********************************************************************
		public static Integer AS3toJavaInteger (FREObject input){
			// Boxed so that a failed read returns null rather than a 0 that looks valid.
			Integer value = null;
			try {
				value = input.getAsInt();
			} catch (IllegalStateException e) {
			} catch (FRETypeMismatchException e) {
			} catch (FREInvalidObjectException e) {
			} catch (FREWrongThreadException e) {
			}
			return value;
		}

	//**********************************************************************
			
	public static Double AS3toJavaDouble (FREObject input){
		// Stays null if the value is not a readable number.
		Double value = null;
		try {
			value = input.getAsDouble();
		} catch (IllegalStateException e) {
		} catch (FRETypeMismatchException e) {
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		return value;
	}
	//**********************************************************************

	public static Boolean AS3toJavaBoolean (FREObject input){
		// Starts as false, so any failed read is indistinguishable from a real false.
		Boolean result = false;
		try {
			result = input.getAsBool();
		} catch (IllegalStateException e) {
		} catch (FRETypeMismatchException e) {
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		return result;
	}
	//**********************************************************************
	public static ArrayList <String> AS3toJavaArray_type_String (FREObject input){
		// The input must be an FREArray, because this cast sits outside the try.
		FREArray array = (FREArray) input;
		ArrayList <String> arr = new ArrayList<String>();
		FREObject obj;
		String str;
		
		try {
			// Each element goes through AS3toJavaString, so an element that cannot be read as a
			// string adds null and keeps the list aligned with the source. For example, ["a", 5,
			// "b"] gives ["a", null, "b"]. Only an error reading the array itself stops early.
			for (int i = 0; i < array.getLength(); i++){
				 obj = array.getObjectAt(i);
				 str = Conversions.AS3toJavaString(obj);
				arr.add(str);
				}
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		return arr;
	}
	//**********************************************************************
	public static ArrayList <Integer> AS3toJavaArray_type_Integer (FREObject input){
		FREArray array = (FREArray) input;
		ArrayList <Integer> arr = new ArrayList<Integer>();
		FREObject obj;
		Integer value;
		
		try {
			// As with strings, a non-integer element becomes null, so [1, "x", 3] gives [1, null,
			// 3].
			for (int i = 0; i < array.getLength(); i++){
				 obj = array.getObjectAt(i);
				 value = Conversions.AS3toJavaInteger(obj);
				arr.add(value);
				}
		} catch (FREInvalidObjectException e) {
		} catch (FREWrongThreadException e) {
		}
		return arr;
	}
	//**********************************************************************
    public static FREBitmapData javaToAs3Bitmap(Bitmap bitmap){
    	FREBitmapData freBitmapData = null;
        try {

        	ByteArrayOutputStream stream = new ByteArrayOutputStream();
        	bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            
            Byte[] fillColor = new Byte[] {15,15,15,15};
            // Sized like the source with transparency on, then acquired, because getBits may only
            // be used between acquire and release.
            freBitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), bitmap.getHeight(), true, fillColor);
            freBitmapData.acquire();

            // write pixel data to the FREBitmapData buffer
            bitmap.copyPixelsToBuffer(freBitmapData.getBits());
            // Done before release, while the buffer is still valid, so the runtime sees its own
            // channel order.
            swapRedAndBlue(freBitmapData.getBits());
            freBitmapData.release();

        } catch (Exception e){
        }
		// Null if anything fails before newBitmapData. After that point the object is returned
		// even if a later step threw.
		return freBitmapData;
         
    }

	//**********************************************************************
    
	public static Bitmap AS3toJavaBitmap(FREObject input){
		Bitmap result = null;
		
		try {
			FREBitmapData inputValue = (FREBitmapData) input;
			// Width and height are read in one acquire/release pair, and the bits are read in a
			// second pair.
			inputValue.acquire();
			
			int srcWidth = inputValue.getWidth();
			int srcHeight = inputValue.getHeight();
			inputValue.release(); //must do
			
			inputValue.acquire();
			ByteBuffer inPixels = inputValue.getBits();
			result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
			// The bits are copied to a heap buffer so the channel swap does not change the
			// ActionScript bitmap's own pixels.
			ByteBuffer pixels = ByteBuffer.allocate(inPixels.remaining()).put(inPixels);
			swapRedAndBlue(pixels);
			// put leaves the position at the end, so without this rewind copyPixelsFromBuffer
			// would find no bytes left to read.
			pixels.rewind();
			result.copyPixelsFromBuffer(pixels);
	          inputValue.release(); //must do
	          
		 } catch (IllegalStateException e){
			 e.printStackTrace();
			 
		 } catch (FREInvalidObjectException e) {
				e.printStackTrace();
		 } catch (FREWrongThreadException e) {
				e.printStackTrace();
	     } catch (Exception e){
	     }
		// Null if the cast or createBitmap fails. A failure after createBitmap returns the bitmap
		// with whatever pixels it has by then.
		return result;
	}
	//**********************************************************************
	// AS3 keeps each pixel as an ARGB int in little-endian order (bytes B, G, R, A), and an
	// ARGB_8888 bitmap's bytes are R, G, B, A: this swaps the first and third byte of each pixel.
	private static void swapRedAndBlue(ByteBuffer pixels){
		// Absolute get and put leave the buffer position untouched. The i + 2 bound skips a
		// trailing partial pixel, so a limit of 8 visits i = 0 and 4.
		for (int i = 0; i + 2 < pixels.limit(); i += 4){
			byte red = pixels.get(i);
			pixels.put(i, pixels.get(i + 2));
			pixels.put(i + 2, red);
		}
	}
}
