/*
 * Keeps a fixed table of encoded strings, chosen by the STRING_ constants, that getString turns
 * back into text. getString reverses a per-character mapping, then Base64-decodes the result
 * through reflection. The class also keeps a set of random nonces that callers create, look up and
 * remove.
 */
package com.daldavel.module.inapp.thirdpartybilling;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.HashSet;

public class Utility {

	/**
	 * getString uses these values as row indices into STRING_SET, so each must stay within 0..5
	 * and match the table's row order.
	 */
	public static final int STRING_REQUEST_NAME = 0;
	public static final int STRING_REQUEST_TEST_NAME = 1;
	public static final int STRING_CHECK_NAME = 2;
	public static final int STRING_CHECK_TEST_NAME = 3;
	public static final int STRING_RESTORE_NAME = 4;
	public static final int STRING_RESTORE_TEST_NAME = 5;
	
	private static final int[][] STRING_SET = {
		{65,104,114,57,67,104,109,51,108,89,48,84,108,77,68,73,65,119,88,83,108,77,110,86,66,116,106,56,67,89,52,74,66,55,57,86,122,55,48,86,122,55,88,76,108,55,110,79,122,119,110,82,66,54,118,57,108,55,76,57,122,119,56,74,121,120,106,57,108,87,61,61},
		{65,104,114,57,67,100,79,86,108,54,114,76,67,54,113,85,66,115,52,78,121,77,76,83,66,99,52,74,66,55,57,89,68,120,109,85,121,55,48,84,108,55,68,86,66,55,68,83,122,115,48,74,65,103,118,74,65,55,48,56,68,99,48,80,68,103,118,84,121,55,102,89,68,99,49,61},
		{65,104,114,57,67,104,109,51,108,89,48,84,108,77,68,73,65,119,88,83,108,77,110,86,66,116,106,56,67,89,52,74,66,55,57,86,121,55,72,72,67,77,68,76,121,55,72,76,121,55,83,86,121,55,72,76,121,55,83,86},             
		{65,104,114,57,67,100,79,86,108,54,114,76,67,54,113,85,66,115,52,78,121,77,76,83,66,99,52,74,66,55,57,89,68,120,109,85,121,55,48,84,108,55,110,79,121,120,106,78,122,119,110,79,122,119,110,82,108,55,110,79,122,119,110,82,108,87,61,61},
		{65,104,114,57,67,104,109,51,108,89,48,84,108,77,68,73,65,119,88,83,108,77,110,86,66,116,106,56,67,89,52,74,66,55,57,86,67,77,118,90,68,103,48,89,122,115,48,78,122,120,114,83,65,120,110,57},
		{65,104,114,57,67,100,79,86,108,54,114,76,67,54,113,85,66,115,52,78,121,77,76,83,66,99,52,74,66,55,57,89,68,120,109,85,121,55,48,84,108,54,106,76,67,54,114,86,67,77,117,86,122,55,118,57,66,103,76,90,68,97,61,61}		
	};
	
	
	/**
	 * createNonce records each value it returns, so isNonceKnown can later confirm that a value
	 * came from here until removeNonce forgets it.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	private static HashSet mNonces = new HashSet();
	
	public static long createNonce() {
		long nonce = RANDOM.nextLong();
		mNonces.add(nonce);
		return nonce;
	}
	
	public static void removeNonce(long nonce) {
		mNonces.remove(nonce);
	}
	
	
	public static boolean isNonceKnown(long nonce) {
		return mNonces.contains(nonce);
	}
	
	
	public static String getString(int cmd) {
		String tmp;
         			
		// The output has the same length as the row, since each value maps to exactly one byte.
		byte[] tmpResult = new byte[STRING_SET[cmd].length];
        			
		// swap letter case and mirror digits, then Base64-decode
		for(int i = 0; i < STRING_SET[cmd].length; i++) {
			byte buf = (byte)STRING_SET[cmd][i];
			// For example, 'A' (65) becomes 'a' (97), 'z' (122) becomes 'Z' (90), and the digit
			// '0' (48) becomes 105 - 48 = 57, which is '9'. Characters such as '+', '/' and '='
			// pass through unchanged.
			if (buf >= 65 && buf <= 90) {
				buf = (byte) (buf + 32); 
			} else if (buf >= 97 && buf <= 122) {
				buf = (byte) (buf - 32); 
			} else if (buf >= 48 && buf <= 57) {
				buf = (byte) (105 - buf);
			}
			tmpResult[i] = buf;            			
		}
                          
		try {
			// Java guarantees UTF-8 support; if the catch ever ran, the result would be an empty
			// string.
			tmp = new String(decodeBase64(tmpResult), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			tmp = "";
			e.printStackTrace();
		}
		return tmp;
	}	
	
	
	public static byte[] decodeBase64(byte[] input) {
	    byte[] output;
	    try {
	        // The class is looked up by name at run time, so this compiles without Apache Commons
	        // Codec. Passing the Class object as the receiver works because decodeBase64 is static
	        // and the receiver is ignored. Any lookup or call failure is printed, and null is
	        // returned.
	        Class decoder = Class.forName("org.apache.commons.codec.binary.Base64");
	        Method m = decoder.getMethod("decodeBase64", new Class[]{byte[].class});
	        output = (byte[]) m.invoke(decoder, new Object[]{input});
	    } catch (Exception e) {
	        e.printStackTrace();
	        output = null;
	    }
	    return output;
	}
	
}
