/*
 * Encrypts and decrypts strings with Triple DES, using a key built from the UTF-8 bytes of a text
 * key. Ciphertext travels as uppercase hex: toHex and appendHexByte encode it, and hexToBytes
 * decodes it for decrypt. Both directions return null on any failure and only print the exception.
 */
package com.rensatro.bestfacebookapp.core.storage;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TripleDesCipher {
	public static String encrypt( String message, String myEncryptionKey )
	{

		String encryptedValue = null;

		try
		{
			byte[] keyAsBytes = myEncryptionKey.getBytes( "UTF8" );

			// DESedeKeySpec needs at least 24 key bytes and uses only the first 24; a shorter key
			// throws, which makes encrypt return null.
			KeySpec keySpec = new DESedeKeySpec( keyAsBytes );

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "DESede" );

			SecretKey theKey = keyFactory.generateSecret( keySpec );

			// "DESede" names no mode or padding, so the provider's defaults apply; decrypt must
			// run with the same provider defaults to read the text back.
			Cipher encryptCipher = Cipher.getInstance( "DESede" );

			encryptCipher.init( Cipher.ENCRYPT_MODE, theKey );

			byte[] clearText = message.getBytes( "UTF8" ); 
			byte[] cipherText = encryptCipher.doFinal( clearText );
			// Despite the variable name, the output is hex, two uppercase characters per byte.
			String base64Encoded = toHex(cipherText);
			encryptedValue = base64Encoded;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}

		return encryptedValue;
	}

	public static String toHex( final byte[] bytes )
	{
		if ( bytes != null )
		{
			final StringBuffer hexBuf = new StringBuffer( 2 * bytes.length );

			for ( int i = 0; i < bytes.length; i++ )
			{
				appendHexByte( hexBuf, bytes[i] );
			}

			return hexBuf.toString();
		}
		else
		{
			return "";
		}
	}
	private static void appendHexByte( final StringBuffer buf, final byte b )
	{
		final String chars = "0123456789ABCDEF";
		// For byte 0xA7 (negative as a Java byte), masking with 0xF0 keeps 0xA0, which shifts to
		// 10 and gives 'A'; the low nibble 7 gives '7'.
		buf.append( chars.charAt( ( b & 0xF0 ) >> 4 ) );
		buf.append( chars.charAt( ( b & 0x0F ) ) );
	}
	public static String decrypt( String encryptedValue, String myEncryptionKey )
	{
		String decryptedValue = null;
		try
		{
			byte[] keyAsBytes = myEncryptionKey.getBytes( "UTF8" );

			KeySpec keySpec = new DESedeKeySpec( keyAsBytes );

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "DESede" );

			SecretKey theKey = keyFactory.generateSecret( keySpec );

			Cipher decryptCipher = Cipher.getInstance( "DESede" );  

			decryptCipher.init( Cipher.DECRYPT_MODE, theKey );

			byte[] cipherText = hexToBytes(encryptedValue);
			byte[] clearText = decryptCipher.doFinal( cipherText );

			// Decoded with the platform default charset, while encrypt encoded with UTF-8, so the
			// round trip matches only when those agree for the text used.
			decryptedValue = new String( clearText );
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}

		return decryptedValue;
	}
	public static byte[] hexToBytes( String hexString )
	{
		// An odd-length string drops its last character. Each pair is read in base 16 in either
		// case, so "a7" and "A7" both give 167, stored as byte -89.
		int length = hexString.length() / 2;
		byte[] bytes = new byte[length];

		for ( int i = 0; i < length; i++ )
		{
			int pos = i * 2;

			bytes[i] = (byte) ( Integer.valueOf( hexString.substring( pos, pos + 2 ), 16 ) ).intValue();
		}

		return bytes;
	}
}
