/*
 * Wraps a javax.crypto.Cipher obtained by transformation name and forwards each doFinal and init
 * call to it. The init overloads turn checked key and parameter exceptions into RuntimeException,
 * while doFinal still throws the checked exceptions declared by CipherBase.
 */
package app.crypto;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JceCipher extends CipherBase {

    /**
     * Package-private and assigned only in the constructor; a Cipher holds mutable state, so one
     * JceCipher should not be used by several threads at once.
     */
    Cipher cipher;

    public JceCipher(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Fails at construction with NoSuchAlgorithmException or NoSuchPaddingException when no
        // installed provider supports the transformation, so create fails before any key is given.
        cipher = Cipher.getInstance(algorithm);
    }

    @Override
    public void doFinal(ByteBuffer input, ByteBuffer output) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // Processes input from its position to its limit and writes at output's position,
        // advancing both; ShortBufferException means output lacks room.
        cipher.doFinal(input, output);
    }

    @Override
    public byte[] doFinal(byte[] input) throws BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal(input);
    }

    @Override
    public void doFinal(byte[] input, int inputOffset, int inputLength, byte[] output) throws BadPaddingException, IllegalBlockSizeException, ShortBufferException {
        // Results are written from index 0 of output, and the byte count returned by
        // Cipher.doFinal is discarded.
        cipher.doFinal(input, inputOffset, inputLength, output);
    }

    @Override
    public void init(int opMode, Key key) {
        try {
            cipher.init(opMode, key);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init(int opmode, SecretKey key) {
        try {
            cipher.init(opmode, key);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init(int opmode, SecretKeySpec key) {
        try {
            cipher.init(opmode, key);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void init(int opmode, SecretKeySpec key, IvParameterSpec iv) {
        try {
            cipher.init(opmode, key, iv);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
    }
}
