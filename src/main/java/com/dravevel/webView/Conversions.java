/*
 * Converts values in both directions between Java and the ActionScript objects of the native
 * extension runtime (FREObject): strings, booleans, ints, doubles, lists of strings and ints, and
 * Android bitmaps. Each method catches the runtime's exceptions and returns a fallback instead.
 * For most methods that is null. The boolean reader gives false, and the list readers give a list
 * with null entries or cut short. The list readers call the scalar readers once per element, and
 * both bitmap methods share swapRedAndBlue to reorder each pixel's bytes between the two layouts.
 */
package com.dravevel.webView;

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

public class Conversions{
	
	/**
	 * Returns null when the runtime refuses the call from the current thread, which is the only
	 * failure caught here.
	 */
	public static FREObject JavatoAS3String( String $value ){ //String
		FREObject object = null;
			
		try {
			object = FREObject.newObject( $value );
			
		} catch (FREWrongThreadException e ) { }
		
		return object;		
	}
	
	/**
	 * $value is unboxed, so a null Boolean throws NullPointerException rather than giving null.
	 */
	public static FREObject JavatoAS3Boolean( Boolean $value ){ //Boolean
		FREObject object = null;
			
		try {
			object = FREObject.newObject( $value.booleanValue() );
			
		} catch (FREWrongThreadException e ) { }
		
		return object;		
	}
	
	public static FREObject JavatoAS3Integer( int $value ){ //Integer
		FREObject object = null;
			
		try {
			object = FREObject.newObject( $value );
			
		} catch (FREWrongThreadException e ) { }
		
		return object;		
	}
	
	public static FREObject JavatoAS3Double( double $value ){ //Double
		FREObject object = null;
			
		try {
			object = FREObject.newObject( $value );
			
		} catch (FREWrongThreadException e ) { }
		
		return object;		
	}
	
	/**
	 * A failed setObjectAt leaves that slot unset and the loop goes on. A failure while creating
	 * an element stops the loop and returns the array built so far. If the array itself was not
	 * created, the result is null.
	 */
	public static FREArray JavatoAS3Array_type_String( ArrayList<String> $value ){ //String
		FREArray arr = null;

		int lng = $value.size(); //find the size of the array list
				
		try {
			arr = FREArray.newArray( lng );  // the following code sets up the Object into the as3 array
			for(int i = 0; i < lng; i++)
			{
				FREObject currStr = FREObject.newObject( $value.get(i) ); //gets each object from the arraylist and puts it into the as3array
				try {
					arr.setObjectAt( i, currStr);
				} catch (FREInvalidObjectException e) {
				} catch (FRETypeMismatchException e) {
				}
			}
			
		} catch (IllegalStateException | FREASErrorException | FREWrongThreadException e ) { }
		
		return arr;		
	}
	
	public static String AS3toJavaString( FREObject $value ){ //String
	    String msg = null;
	    
		try {
			msg = $value.getAsString();
	    	
	    } catch ( IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		
	    return msg;
	}
	
	/**
	 * Returns null when the value is not an int or cannot be read, so callers must check before
	 * unboxing.
	 */
	public static Integer AS3toJavaInteger( FREObject $value ){ //Integer
		Integer value = null;
		try {			
			value = $value.getAsInt();
			
		} catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		return value;
	}
	
	/**
	 * Any conversion failure gives a null.
	 */
	public static Double AS3toJavaDouble( FREObject $value ){ //Double
		Double value = null;
		try {
			value = $value.getAsDouble();
			
		} catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		return value;
	}
	
	/**
	 * Unlike the other readers, failure gives false, so a failed read looks the same as an AS3
	 * false.
	 */
	public static Boolean AS3toJavaBoolean( FREObject $value ){ //Boolean
		Boolean result = false;
		try {
		    result = $value.getAsBool();
		    
		} catch (IllegalStateException | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) { }
		return result;
	}
	
	/**
	 * The cast is outside the try, so a non-array object throws ClassCastException. An element
	 * that is not a string becomes a null entry, and the list keeps the AS3 length: ["a", 5] gives
	 * ["a", null].
	 */
	public static ArrayList<String> AS3toJavaArray_type_String( FREObject $value ){ //String
		FREArray array = (FREArray) $value;
		ArrayList<String> arr = new ArrayList<String>();
		
		try {			
		    for( int i = 0; i < array.getLength(); i++)
			{
		    	FREObject obj = array.getObjectAt(i);
		    	String str = Conversions.AS3toJavaString( obj );
		    	arr.add( str );
			}
		   
		} catch (FREInvalidObjectException |FREWrongThreadException e) { }
		
		return arr;
	}
	
	/**
	 * Works the same as the string version, but each element is read with AS3toJavaInteger, so [3,
	 * "x"] gives [3, null].
	 */
	public static ArrayList<Integer> AS3toJavaArray_type_Integer( FREObject $value ){ //Integer
		FREArray array = (FREArray) $value;
		ArrayList<Integer> arr = new ArrayList<Integer>();
		
		try {			
		    for( int i = 0; i < array.getLength(); i++)
			{
		    	FREObject obj = array.getObjectAt(i);
		    	Integer value = Conversions.AS3toJavaInteger( obj );
		    	arr.add( value );
			}
		   
		} catch (FREInvalidObjectException |FREWrongThreadException e) { }
		
		return arr;
	}
	
	/**
	 * Any exception is swallowed, and whatever object was created up to that point is returned, so
	 * the result can be null or only partly filled.
	 */
	public static FREBitmapData javaToAs3Bitmap( Bitmap bitmap ) {
		FREBitmapData freBitmapData = null;
		
		try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            
            Byte[] fillColor = new Byte[4];
            fillColor[0] = 0x0f;
            fillColor[1] = 0x0f;
            fillColor[2] = 0x0f;
            fillColor[3] = 0x0f;
            
            freBitmapData = FREBitmapData.newBitmapData( bitmap.getWidth(), bitmap.getHeight(), true, fillColor );
            freBitmapData.acquire();
            
            // getBits is only valid while the bitmap is acquired, so the copy and the swap must
            // both happen before release.
            bitmap.copyPixelsToBuffer( freBitmapData.getBits() );
            swapRedAndBlue( freBitmapData.getBits() );
            
            freBitmapData.release();
        }
		catch( Exception e ) {
			
		}
		
		return freBitmapData;
	}
	
	/**
	 * Copies the pixel bytes into a separate heap buffer before swapping, so the AS3 bitmap's own
	 * memory is not reordered.
	 */
	public static Bitmap AS3toJavaBitmap( FREObject $value ){ //Bitmap
	    Bitmap result = null;
	    try {
	        FREBitmapData inputValue = (FREBitmapData) $value;
	            inputValue.acquire();
	            int srcWidth = inputValue.getWidth();
	            int srcHeight = inputValue.getHeight();
	            inputValue.release();
	            inputValue.acquire();
	            ByteBuffer inPixels = inputValue.getBits();
	            result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
	            ByteBuffer pixels = ByteBuffer.allocate(inPixels.remaining()).put(inPixels);
	            swapRedAndBlue(pixels);
	            // The put call left the position at the end of the buffer, and
	            // copyPixelsFromBuffer reads from the current position, so the buffer must be
	            // rewound first.
	            pixels.rewind();
	            result.copyPixelsFromBuffer(pixels);
	            inputValue.release();
	    } catch (IllegalStateException e) {
	        e.printStackTrace();
	        
	    } catch (FREInvalidObjectException e) {
	        e.printStackTrace();
	        
	    } catch (FREWrongThreadException e) {
	        e.printStackTrace();
	        
	    } catch( Exception e ) { }
	    
	    return result;
	}
	
	/**
	 * AS3 keeps each pixel as an ARGB int in little-endian order (bytes B, G, R, A), and an
	 * ARGB_8888 bitmap's bytes are R, G, B, A: this swaps the first and third byte of each pixel.
	 */
	private static void swapRedAndBlue( ByteBuffer pixels ){
		// Steps one 4-byte pixel at a time using absolute indexes, which leaves the buffer's
		// position unchanged. The i + 2 bound skips a trailing partial pixel: with a limit of 8,
		// bytes 0/2 and 4/6 are swapped.
		for(int i = 0; i + 2 < pixels.limit(); i += 4)
		{
			byte red = pixels.get(i);
			pixels.put(i, pixels.get(i + 2));
			pixels.put(i + 2, red);
		}
	}
}
