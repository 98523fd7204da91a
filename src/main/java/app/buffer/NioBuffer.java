/*
 * Adapts a java.nio.ByteBuffer to BinaryBuffer by forwarding each call, leaving all position,
 * limit and mark state inside the wrapped buffer. Multi-byte values use that buffer's byte order,
 * big-endian unless the caller changed it. duplicate and slice wrap the ByteBuffer's own duplicate
 * and slice, so content is shared while positions are independent. equals and hashCode also
 * forward, so two NioBuffers compare equal when their remaining bytes do.
 */
package app.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class NioBuffer extends BinaryBuffer {

    private ByteBuffer buffer;

    public NioBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static NioBuffer wrap(byte[] bytes) {
        return new NioBuffer(ByteBuffer.wrap(bytes));
    }

    public static NioBuffer wrapNio(ByteBuffer buffer) {
        return new NioBuffer(buffer);
    }

    public static NioBuffer allocate(int size) {
        return new NioBuffer(ByteBuffer.allocate(size));
    }

    @Override
    public byte[] array() {
        // A direct or read-only buffer, such as a mapped file, has no accessible array and
        // ByteBuffer.array throws; check hasArray first.
        return buffer.array();
    }

    @Override
    public int arrayOffset() {
        return buffer.arrayOffset();
    }

    /**
     * Calling through Buffer binds to the method declared on Buffer rather than the ByteBuffer
     * override added in newer Java versions, so the call also links on older runtimes; the same
     * cast recurs in mark, reset, rewind, setLimit and setPosition.
     */
    @Override
    public void flip() {
        ((Buffer) buffer).flip();
    }

    @Override
    public boolean hasArray() {
        return buffer.hasArray();
    }

    @Override
    public boolean equals(Object buf) {
        // Equality is only between NioBuffers and compares the wrapped buffers' remaining
        // contents, not their capacities or positions.
        return buf instanceof NioBuffer && buffer.equals(((NioBuffer) buf).buffer);
    }

    @Override
    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }

    @Override
    public int limit() {
        return buffer.limit();
    }

    @Override
    public byte get() {
        // Relative reads advance the wrapped position and throw BufferUnderflowException when too
        // few bytes remain.
        return buffer.get();
    }

    public double getDouble() {
        return buffer.getDouble();
    }

    @Override
    public char getChar() {
        return buffer.getChar();
    }

    public float getFloat() {
        return buffer.getFloat();
    }

    @Override
    public int getInt() {
        return buffer.getInt();
    }

    @Override
    public long getLong() {
        return buffer.getLong();
    }

    @Override
    public short getShort() {
        return buffer.getShort();
    }

    @Override
    public void mark() {
        ((Buffer) buffer).mark();
    }

    @Override
    public int hashCode() {
        return buffer.hashCode();
    }

    @Override
    public int position() {
        return buffer.position();
    }

    @Override
    public int remaining() {
        return buffer.remaining();
    }

    @Override
    public void reset() {
        ((Buffer) buffer).reset();
    }

    @Override
    public void rewind() {
        ((Buffer) buffer).rewind();
    }

    @Override
    public ByteBuffer toByteBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    @Override
    public void getBytes(byte[] bytes, int offset, int length) {
        buffer.get(bytes, offset, length);
    }

    @Override
    public byte getByte(int index) {
        // Index counts from the start of the wrapped buffer and does not move its position.
        return buffer.get(index);
    }

    @Override
    public NioBuffer duplicate() {
        return new NioBuffer(buffer.duplicate());
    }

    @Override
    public void setLimit(int newLimit) {
        ((Buffer) buffer).limit(newLimit);
    }

    @Override
    public void setPosition(int newPosition){
        ((Buffer) buffer).position(newPosition);
    }

    @Override
    public void putInt(int i){
        buffer.putInt(i);
    }

    @Override
    public NioBuffer slice(){
        return new NioBuffer(buffer.slice());
    }

    @Override
    public void getBytes(byte[] bytes){
        buffer.get(bytes);
    }

    @Override
    public void putBytes(byte[] bytes){
        buffer.put(bytes);
    }

    @Override
    public char getCharAt(int index){
        return buffer.getChar(index);
    }

    @Override
    public void put(byte val){
        buffer.put(val);
    }

    @Override
    public void putBuffer(BinaryBuffer val){
        // Transfers all remaining bytes of val's ByteBuffer and advances both positions; for a
        // ByteArrayBuffer, toByteBuffer returns a fresh wrapper, so val's own position stays where
        // it was.
        buffer.put(val.toByteBuffer());
    }

    @Override
    public void putChar(char val){
        buffer.putChar(val);
    }

    @Override
    public void putIntAt(int index, int i){
        // Absolute write at index; position is unchanged, and BufferOverflow is not involved, but
        // an index within three bytes of the limit throws IndexOutOfBoundsException.
        buffer.putInt(index, i);
    }

    @Override
    public void putLong(long i){
        buffer.putLong(i);
    }

    @Override
    public void putShort(short s){
        buffer.putShort(s);
    }

}
