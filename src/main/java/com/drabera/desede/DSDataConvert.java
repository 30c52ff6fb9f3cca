package com.drabera.desede;

/**
 * Sizes of the data types the desede classes convert.
 */
public class DSDataConvert {
	/**
	 * A DWORD is 32 bits, so 4 bytes.
	 */
	public static final int DWORD_SIZE = 4;
}
