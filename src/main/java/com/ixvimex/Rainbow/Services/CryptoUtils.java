package com.ixvimex.Rainbow.Services;

import com.ixvimex.Rainbow.myApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	
	private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/" .toCharArray();
    private static final int[] base64DecodeTable = new int[256];
    public static byte[] decryptAes(byte[] data, byte[] key) {
        byte[] result;
        IvParameterSpec ivSpec = new IvParameterSpec("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000".getBytes());
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(("AES/CBC/NOPADDING"));
            cipher.init(2, keySpec, ivSpec);
            result = cipher.doFinal(data);
        }
        catch(Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static long[] decryptLongs(long[] data, long[] key) {
        long[] result;
        try {
            byte[] decrypted = CryptoUtils.decryptAes(longsToString(data).getBytes("ISO-8859-1"), longsToString(key).getBytes("ISO-8859-1"));
            long[] longs = CryptoUtils.toLongArray(new String(decrypted, "ISO-8859-1"));
            result = longs;
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            result = new long[0];
        }
        return result;
    }
    
    public static long[] decryptBlocks(long[] block, long[] key)
    {
    	int numberOfblocks= block.length;
    	long[] longarray = new long[numberOfblocks];
    	
    	// decrypt in blocks of four longs
    	for (int i=0; i<numberOfblocks;i=i+4)
    	{
    		long[] inblock = Arrays.copyOfRange(block, i, i+4);
    		long[] outblock = CryptoUtils.decryptLongs(inblock, key);
    		
    		for (int j=i; j<i+4; j++)
    		{
    			longarray[j]= outblock[j-i];
    		}
    	}
    	
       	return longarray;   	 
    }
    
    public final static byte[] decodeBase64(String value) {
		// pad to a multiple of four characters
		value = value + "==".substring(2 - value.length() * 3 & 3);
		value = value.replace("-", "+").replace("_", "/").replace(",", "");

		final int srcLength = value != null ? value.length() : 0;

		if (srcLength == 0)
			return new byte[0];

		int invalidChars = 0;
		for (int i = 0; i < srcLength; ++i)
			if (base64DecodeTable[value.charAt(i)] < 0)
				++invalidChars;

		final int validLength = srcLength - invalidChars;
		if (validLength % 4 != 0)
			return null;

		int paddings = 0;
		for (int n = srcLength; (n > 1)
				&& (base64DecodeTable[value.charAt(--n)] <= 0);)
			if (value.charAt(n) == '=')
				++paddings;

		final byte[] tgt = new byte[(validLength * 6 >> 3) - paddings];

		int srcIndex = 0, tgtIndex = 0;
		int triple;

		for (; tgtIndex < tgt.length - 2; tgtIndex += 3) {
			triple = 0;
			for (int i = 0; i < 4; ++i)
				if (base64DecodeTable[value.charAt(srcIndex++)] >= 0)
					triple |= (base64DecodeTable[value.charAt(srcIndex - 1)] << 18 - i * 6);
				else
					--i;
			tgt[tgtIndex + 0] = (byte) (triple >> 16);
			tgt[tgtIndex + 1] = (byte) (triple >> 8);
			tgt[tgtIndex + 2] = (byte) (triple);
		}
		if (tgtIndex < tgt.length) {
			triple = 0;
			for (int i = 0; i < 4; ++i)
				if (srcIndex < value.length()
						&& base64DecodeTable[value.charAt(srcIndex++)] >= 0)
					triple |= (base64DecodeTable[value.charAt(srcIndex - 1)] << 18 - i * 6);
				else
					--i;
			tgt[tgtIndex + 0] = (byte) (triple >> 16);
			if (tgtIndex < tgt.length - 1)
				tgt[tgtIndex + 1] = (byte) (triple >> 8);
			if (tgtIndex < tgt.length - 2)
				tgt[tgtIndex + 2] = (byte) (triple);
		}
		return tgt;
	}
    public static String encodeBase64Url(String value) {
    	try {
			value=new String(CryptoUtils.encodeBase64(value.getBytes("ISO-8859-1"),true),"ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
      
        return value.replaceAll("\\+", "-").replaceAll("/", "_").replaceAll("=", "");
    }
    public static byte[] hexToBytes(String hexString) {
    
    	return parseHex(hexString);
    
    }
    
    public static String convertWithAppKey(String hex) throws UnsupportedEncodingException
    {
    	byte[] encodedBytes = hex.getBytes("ISO-8859-1");
    	String plainStr = myApp.bytesToHex(encodedBytes);   	
    	return plainStr; 
    }
    
    public static BigInteger decodeBigInteger(String decryptedEncodedString) throws UnsupportedEncodingException
    {
    	String decryptedHexString = CryptoUtils.convertWithAppKey(decryptedEncodedString.substring(2)); 	
    	BigInteger bignum = new BigInteger(decryptedHexString,16);
    	return bignum;
    }
    
    public static long[] toLongArray(String value) {
        int tempLen =value.length() % 4;
        if(tempLen != 0) {
        	char[] newchar = new char[4-tempLen];
        	value = value + new String(newchar);
        }
        long[] longs = new long[value.length() / 4];
        int index = 0;
        byte[] buffer = new byte[8];
        int start = 0;
        while(start < value.length()) {
            int end = start + 4;
            String chunk = value.substring(start, end);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                stream.write(chunk.getBytes("ISO-8859-1"));
                System.arraycopy(stream.toByteArray(), 0, buffer, 4, 4);
                longs[index] = ByteBuffer.wrap(buffer).getLong();
            }
            catch(IOException e) {
                longs[index] = 0;
            }

            ++index;
            start = end;
        }

        return longs;
    }
    
    private static byte[] parseHex(String hexString)
    {
    	//log the decimal conversion of the hex string
    	StringBuilder hexStringBuilder = new StringBuilder();
    	StringBuilder hexAsDecimalBuilder = new StringBuilder();
    	int decimal;
    	int j = 2; 
    	for (int i = 0; i < (hexString.length() - 1); i = i + 2) {

    		String output = hexString.substring(i, j);
    		decimal = Integer.parseInt(output, 16);
    		hexStringBuilder.append((char) decimal); 
    		hexAsDecimalBuilder.append(decimal);
    		j = j+2; 
    	}   	
    	System.out.println("Decimal : "+hexAsDecimalBuilder.toString());
    	return hexStringBuilder.toString().getBytes();  
    }
    
    //Decode URL-safe base64 into an ISO-8859-1 string
    public final static String decodeBase64ToString(String value) throws UnsupportedEncodingException{
    	return new String(CryptoUtils.decodeBase64(value),"ISO-8859-1");
    }
    
    public static String longsToString(long[] values) {

        StringBuilder longsAsStringBuilder = new StringBuilder();
        ByteBuffer byteBuffer = ByteBuffer.allocate(8); 
        // only the low four bytes of each long are used
        for (int i=0;i<values.length;i++)
        {
         byteBuffer.putLong(values[i]); 
         byte[] byteArray = Arrays.copyOfRange(byteBuffer.array(), 4,8);
         byteBuffer.clear();
         ByteArrayInputStream chunkBytes = new ByteArrayInputStream(byteArray); 
         while(chunkBytes.available() > 0) {
        	 longsAsStringBuilder.append((char) chunkBytes.read());
         }
        }

        return longsAsStringBuilder.toString();
    }
    
    public static long[] stringToLongs(String value) throws UnsupportedEncodingException{
    	return CryptoUtils.toLongArray(CryptoUtils.decodeBase64ToString(value));
    }
    
    public final static byte[] encodeBase64(final byte[] bytes, final boolean lineBreaks) {
		final int srcLength = bytes != null ? bytes.length : 0;
		if (srcLength == 0)
			return new byte[0];
		final int n = srcLength / 3 * 3;
		final int encodedLength = ((srcLength - 1) / 3 + 1) << 2;
		final int newLength = encodedLength + (lineBreaks ? ((encodedLength - 1) / 76 << 1) : 0);
		final byte[] dst = new byte[newLength];

		for (int i = 0, j = 0, groups = 0; i < n;)
		{
			final int t = (bytes[i++] & 0xff) << 16 | (bytes[i++] & 0xff) << 8 | (bytes[i++] & 0xff);
			dst[j++] = (byte) base64Alphabet[t >>> 18 & 0x3f];
			dst[j++] = (byte) base64Alphabet[t >>> 12 & 0x3f];
			dst[j++] = (byte) base64Alphabet[t >>> 6 & 0x3f];
			dst[j++] = (byte) base64Alphabet[t & 0x3f];

			// CRLF after every 76 output characters
			if (lineBreaks && ++groups == 19 && j < newLength - 2) {
				dst[j++] = 0x0d;
				dst[j++] = 0x0a;
				groups = 0;
			}
		}

		final int remaining = srcLength - n;
		if (remaining > 0) {
			final int t = ((bytes[n] & 0xff) << 10) | ((remaining == 2) ? ((bytes[srcLength - 1] & 0xff) << 2) : 0);
			dst[newLength - 4] = (byte) base64Alphabet[t >> 12];
			dst[newLength - 3] = (byte) base64Alphabet[(t >>> 6) & 0x3f];
			dst[newLength - 2] = (remaining == 2) ? (byte) base64Alphabet[t & 0x3f]
					: (byte) '=';
			dst[newLength - 1] = (byte) '=';
		}
		return dst;

	}
    
    static {
        Arrays.fill(base64DecodeTable, -1);
        for (int i = 0; i < base64Alphabet.length; ++i)
            base64DecodeTable[base64Alphabet[i]] = i;
        base64DecodeTable['='] = 0;
    }
}
