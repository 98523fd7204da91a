/*
 * Provides a byte buffer abstraction with two backends: NioBuffer, which delegates to a
 * java.nio.ByteBuffer, and ByteArrayBuffer, which tracks its own position and limit over a byte
 * array. The static factories pick the backend, consulting the global useNio flag for wrap and
 * allocate, while wrapMapped and wrapNio always produce an NioBuffer. Callers then read and write
 * through the shared relative and indexed methods, and reach the underlying storage through array,
 * arrayOffset or toByteBuffer.
 */
package app.buffer;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

public abstract class BinaryBuffer {

    /**
     * Mutable and shared by every caller; changing it affects only later wrap and allocate calls,
     * never buffers already created.
     */
    public static boolean useNio = true;

    public static BinaryBuffer wrapMapped(MappedByteBuffer buffer) {
        return new NioBuffer(buffer);
    }

    public static BinaryBuffer wrap(byte[] bytes) {
        if (useNio) {
            return NioBuffer.wrap(bytes);
        } else {
            return ByteArrayBuffer.wrap(bytes);
        }
    }

    public static BinaryBuffer wrapNio(ByteBuffer buffer) {
        return NioBuffer.wrapNio(buffer);
    }

    public static BinaryBuffer allocate(int size) {
        if (useNio) {
            return NioBuffer.allocate(size);
        } else {
            return ByteArrayBuffer.allocate(size);
        }
    }

    public abstract void put(byte b);

    public abstract void putChar(char b);

    public abstract void getBytes(byte[] bytes);

    public abstract void getBytes(byte[] bytes, int offset, int length);

    public abstract char getCharAt(int index);

    public abstract byte[] array();

    public abstract void setLimit(int newLimit);

    public abstract boolean hasArray();

    public abstract void setPosition(int newPosition);

    public abstract boolean hasRemaining();

    public abstract void putInt(int i);

    public abstract void putIntAt(int index, int i);

    public abstract void putShort(short s);

    public abstract void putBuffer(BinaryBuffer b);

    public abstract int limit();

    public abstract byte get();

    public abstract char getChar();

    public abstract int getInt();

    public abstract long getLong();

    public abstract short getShort();

    public abstract byte getByte(int index);

    public abstract BinaryBuffer duplicate();

    public abstract void mark();

    public abstract int position();

    public abstract int remaining();

    public abstract void reset();

    public abstract void rewind();

    public abstract BinaryBuffer slice();

    public abstract ByteBuffer toByteBuffer();

    public abstract void flip();

    public abstract void putBytes(byte[] bytes);

    public abstract void putLong(long l);

    public abstract int arrayOffset();
}
