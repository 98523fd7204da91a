/*
 * Provides the RC4 stream cipher through Bouncy Castle's RC4Engine, where encryption and
 * decryption are the same keystream xor. Each init call builds a fresh engine keyed with the key's
 * encoded bytes. Later doFinal calls continue that keystream rather than restarting it, so each
 * independent message needs its own init.
 */
package app.crypto;

import java.nio.ByteBuffer;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

public class Rc4Cipher extends CipherBase {

    /**
     * Null until an init overload runs, so doFinal before init throws NullPointerException; the IV
     * overload never sets it.
     */
    private RC4Engine engine;

    @Override
    public void doFinal(ByteBuffer input, ByteBuffer output) {
        while (input.hasRemaining()) {
            byte b = input.get();
            // Encrypts one byte per call, advancing input and output together; output throws
            // BufferOverflowException if it fills first.
            output.put(engine.returnByte(b));
        }
    }

    @Override
    public byte[] doFinal(byte[] input) {
        byte[] out = new byte[input.length];
        engine.processBytes(input, 0, input.length, out, 0);
        return out;
    }

    @Override
    public void doFinal(byte[] input, int inputOffset, int inputLength, byte[] output) {
        // Output is always written from index 0, and output must hold at least inputLength bytes.
        engine.processBytes(input, inputOffset, inputLength, output, 0);
    }

    @Override
    public void init(int opMode, Key key) {
        engine = new RC4Engine();
        engine.init(opMode == Cipher.ENCRYPT_MODE, new KeyParameter(key.getEncoded()));
    }

    @Override
    public void init(int opMode, SecretKey key) {
        engine = new RC4Engine();
        engine.init(opMode == Cipher.ENCRYPT_MODE, new KeyParameter(key.getEncoded()));
    }

    @Override
    public void init(int opMode, SecretKeySpec key) {
        engine = new RC4Engine();
        engine.init(opMode == Cipher.ENCRYPT_MODE, new KeyParameter(key.getEncoded()));
    }

    @Override
    public void init(int opmode, SecretKeySpec key, IvParameterSpec iv) {
        throw new RuntimeException("not yet supported");

    }
}
