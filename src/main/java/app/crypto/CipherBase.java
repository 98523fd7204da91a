/*
 * Defines one cipher interface with several doFinal and init overloads, and create picks the
 * implementation by algorithm name: exactly "RC4" gives Rc4Cipher, any other name goes to
 * JceCipher, which asks the installed JCE providers for a Cipher. An init overload has to run
 * before doFinal.
 */
package app.crypto;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CipherBase {

    public abstract void doFinal(ByteBuffer input, ByteBuffer output)
            throws BadPaddingException, IllegalBlockSizeException, ShortBufferException;

    public abstract byte[] doFinal(byte[] input)
            throws BadPaddingException, IllegalBlockSizeException;

    public abstract void doFinal(byte[] input, int inputOffset,
                                 int inputLength, byte[] output)
            throws BadPaddingException, IllegalBlockSizeException,
            ShortBufferException;
    public abstract void init(int opMode, Key key);

    public abstract void init(int opmode,
                              SecretKey key);

    public abstract void init(int opmode,
                              SecretKeySpec key);

    public abstract void init(int opmode,
                              SecretKeySpec key, IvParameterSpec iv);

    public static CipherBase create(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // The comparison is exact and case-sensitive, so "rc4" or "RC4/ECB/NoPadding" takes the
        // JCE path instead; a null algorithm throws NullPointerException.
        if (algorithm.equals("RC4")) {
            return new Rc4Cipher();
        } else {
            return new JceCipher(algorithm);
        }
    }

}
