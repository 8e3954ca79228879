/*
 * Loads the CRC16BIT native library when the class initializes and exposes one native byte-array
 * function.
 */
package com.brameria.ganli;

public class Tools {
	static {
		System.loadLibrary("CRC16BIT");
	}

	public static native int CRC16BITFromJNI(byte buffer[]);

}
