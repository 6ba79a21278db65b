/*
 * encrypt pads a message to 16-character blocks and XORs each block with a digest of a running
 * input, then folds that block back into the next input, so each block depends on all earlier
 * ones. The output is a fresh random key followed by every encrypted block, in URL-safe Base64.
 * Helpers supply the random key, hex conversion for a fallback digest route and byte-wise XOR with
 * a repeating key. xorDecode works on characters, not bytes.
 */
package com.renvivo;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * AdEncryption is class for XOR encrypting data
 */
public class AdEncryption
{
	/**
	 * Builds a random string of 16 characters
	 * @return
	 */
	private static String generateRandomKey()
	{
		String key = "";
		
		int length = 16;
		
		String alphabet = xorDecode("");
		
		for(int i = 0; i < length; i ++)
		{
			// The index lies in 0 to 61, so the alphabet needs at least 62 characters for
			// substring to succeed.
			int index = (int) (Math.random() * 62.0);
			
			String character = alphabet.substring(index, index + 1);
			
			key += character;
		}
		
		return key;
	}
	
	/**
	 * Yields an empty string for a length of zero or less.
	 */
	private static String repeatChar(char c, int length)
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		for(int i = 0; i < length; i ++)
		{
			stringBuilder.append(c);
		}
		
		return stringBuilder.toString();
	}
	
	/**
	 * Returns the lowercase hex of the digest, or null when the lookup or hashing throws.
	 */
	private static String SHA1(byte[] data)
	{
		String result = null;
		
		try 
		{
			MessageDigest md = MessageDigest.getInstance(xorDecode(""));
		    
			byte[] sha1hash = md.digest(data);
		    
			result = toHexString(sha1hash);
			
		} 
		catch (Exception e) 
		{
		}
		
		return result;
	}
	
    private static byte[] hexToBytes(String hexString)
    {
    	// The array grows one slot at a time: writing past the end throws, and the catch copies
    	// into an array one longer with the new byte last. For "0a1f" the first pair fills the
    	// initial slot and the second triggers growth, giving {0x0A, 0x1F}; an empty string skips
    	// the loop and returns one zero byte.
    	byte[] bytes = new byte[1];
    	
    	for(int count = 0; count < Math.ceil(hexString.length() / 2); count ++)
    	{
    		String pair;
    		try
    		{
    			pair = hexString.substring(count * 2, count * 2 + 2);
    		}
    		catch(Exception e)
    		{
    			pair = hexString.substring(count * 2, count * 2 + 1) + xorDecode("");
    		}
    		
    		byte number = (byte) Integer.parseInt(pair, 16);
    		
    		try
    		{
    			bytes[count] = number;
    		}
    		catch(Exception e)
    		{
    			byte[] temp = new byte[bytes.length + 1];
    			
    			int counter = 0;
    			
    			for(byte element : bytes)
    			{
    				temp[counter ++] = element;
    			}
    			
    			temp[temp.length - 1] = number;
    			
    			bytes = temp;
    		}
    	}
    	return bytes;
    }
    
    private static byte[] xorBytes(byte[] array, byte[] key)
    {
    	byte[] bytes = new byte[array.length];
    	
    	int counter = 0;
    	
    	for(byte element : array)
    	{
    		// The key repeats cyclically, so with a 20-byte key the byte at index 20 is XORed with
    		// key[0].
    		bytes[counter] = (byte) (element ^ key[counter % key.length]);
    		
    		counter ++;
    	}
    	
    	return bytes;
    }
    
    /**
	 * Encrypt data
	 * @return
	 */
    public static String encrypt(String message)
    {
    	// Char 19 marks the end, then zero chars pad to a multiple of 16: a 10-character message
    	// becomes 11, then 16, and a 16-character one becomes 17, then 32.
    	String data = message + (char) 19;
    	
		if(data.length() % 16 != 0)
	    {
			data += repeatChar((char) 0, 16 - (data.length() % 16));
	    }
	    
		// A new random key on each call makes equal messages encrypt differently; the key is also
		// the plain prefix of the output.
		byte[] key = generateRandomKey().getBytes();
	    
		byte[] seed = xorBytes("".getBytes(), key);
	    
	    // Only the first 512 bytes of the seed feed the digest.
	    byte[] digestInput = seed.length > 512 ? new byte[512] : seed;
	    
	    if(seed.length > 512)
	    {
	    	int counter = 0;
	    	
	    	for(byte element : seed)
	    	{
	    		if(counter >= 512)
	    		{
	    			break;
	    		}
	    		else
	    		{
	    			digestInput[counter] = element;
	    		}
		    	
	    		counter ++;
	    	}
	    }
	    
	    for(int position = 0; position < data.length(); position += 16)
	    {
	    	byte[] digest;
	    	
	    	try 
	    	{
	    		digest = MessageDigest.getInstance(xorDecode("")).digest(digestInput);
	    	} 
	    	catch (Exception exception) 
	    	{
	    		digest = hexToBytes(SHA1(digestInput));
	    	}
	    	
	    	// Padding makes every substring 16 characters, so the tail branch takes the same
	    	// length as the others.
	    	byte[] block = xorBytes((position + 16 > data.length() ? data.substring(position) : data.substring(position, position + 16)).getBytes(), digest);
	    	
	    	// Appends the block to everything produced so far; after the loop a 16-character ASCII
	    	// padded message gives 16 key bytes plus 16 block bytes, 32 before Base64.
	    	byte[] output = new byte[key.length + block.length];
	    	
	    	System.arraycopy(key, 0, output, 0, key.length);
	    	System.arraycopy(block, 0, output, key.length, block.length);
	    	
	    	// The next input is this block followed by the old input, cut to 512 bytes, which
	    	// chains each block to the ones before it.
	    	byte[] chained = new byte[block.length + digestInput.length];
	    	
	    	System.arraycopy(block, 0, chained, 0, block.length);
	    	System.arraycopy(digestInput, 0, chained, block.length, digestInput.length);
	    	
	    	byte[] trimmedChain = chained.length > 512 ? new byte[512] : chained;
	    	
	    	if(chained.length > 512)
	    	{
	    		int counter = 0;
	    		for(byte element : chained)
	    		{
	    			if(counter >= 512)
	    			{
	    				break;
	    			}
	    			else
	    			{
	    				trimmedChain[counter] = element;
	    			}
	    			
	    			counter ++;
	    		}
	    	}
	    	
	    	key = output;
	    	
	    	digestInput = xorBytes("".getBytes(), trimmedChain);
	    }
	    
	    // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the result on one line.
	    return Base64.encodeToString(key, Base64.NO_WRAP | Base64.URL_SAFE);
    }
    
    /**
     * XORs the characters alternately with 0x30 and 0x61, starting from the last one
     * @param string
     * @return
     */
    public static String xorDecode(String string)
    {
	    char[] array = new char[string.length()];
	    
	    int counter = string.length() - 1;
	    
	    while(counter >= 0)
	    {
	        array[counter] = (char) (string.charAt(counter) ^ 48);
	        
	        // For an odd length the first character also gets 0x30, like the last; this check ends
	        // the loop once index 0 is done. Running the method twice restores the input, since
	        // each position always gets the same mask.
	        if(--counter < 0)
	        {
	        	break;
	        }
	        
	        array[counter] = (char) (string.charAt(counter) ^ 97);
	        
	        counter --;
	    }
	   
	    return new String(array);
    }
    
    private static String toHexString(byte[] data) throws Exception 
    {
	    StringBuilder stringBuilder = new StringBuilder();
	    
	    for(byte element : data)
	    {
	    	// Adding 0x100 forces three hex digits and dropping the first keeps two: 0x0A becomes
	    	// 0x10A, then "10a", then "0a".
	    	stringBuilder.append(Integer.toString((element & 0xff) + 0x100, 16).substring(1));
	    }
	    
	    return stringBuilder.toString();
    }
}
