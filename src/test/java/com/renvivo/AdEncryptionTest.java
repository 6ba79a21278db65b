/*
 * Checks that AdEncryption.xorDecode XORs characters alternately with 0x30 and 0x61, counting back
 * from the last, so "Hey" takes 0x30, 0x61, 0x30.
 */
package com.renvivo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdEncryptionTest
{
	@Test
	public void xorDecodeAlternatesFromTheLastCharacter()
	{
		assertEquals("Hi", AdEncryption.xorDecode(new String(new char[] {'H' ^ 0x61, 'i' ^ 0x30})));
		
		assertEquals("Hey", AdEncryption.xorDecode(new String(new char[] {'H' ^ 0x30, 'e' ^ 0x61, 'y' ^ 0x30})));
	}
}
