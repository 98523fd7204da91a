/*
 * Implements BinaryBuffer over a plain byte array, adding or subtracting offset where public
 * indices meet the stored fields. Relative reads and writes move the position one byte at a time
 * in big-endian order, while the indexed accessors add offset to the caller's index and leave
 * position unchanged. duplicate and slice build new views over the same array, so a write through
 * one is visible through the other.
 */
package app.buffer;

import java.nio.ByteBuffer;

// Positions, limit and mark are absolute indices into data; offset is the start of this view.
public final class ByteArrayBuffer extends BinaryBuffer{

    private final byte[] data;

    private int position;
    private int limit;
    private int mark;
    private int offset;

    public ByteArrayBuffer(byte[] data) {
        // A null array gets limit 0 rather than failing here; the first read or write through data
        // then throws NullPointerException.
        this(data, 0, 0, data == null ? 0 : data.length);
    }

    public ByteArrayBuffer(byte[] data, int offset, int position, int limit) {
        this.data = data;
        this.offset = offset;
        this.position = position;
        this.limit = limit;
    }

    public static BinaryBuffer wrap(byte[] bytes) {
        return new ByteArrayBuffer(bytes);
    }

    @Override
    public void getBytes(byte[] bytes) {
        // Copies from the absolute position without consulting limit; only the array bounds
        // checked by System.arraycopy stop it.
        System.arraycopy(data, position, bytes, 0, bytes.length);
        position += bytes.length;
    }

    @Override
    public void getBytes(byte[] bytes, int offset, int length) {
        System.arraycopy(data, position, bytes, offset, length);
        position += length;
    }

    @Override
    public int arrayOffset() {
        return this.offset;
    }

    @Override
    public void flip() {
        // The write position becomes the new limit and position returns to the view start, so
        // bytes just written can be read back from the beginning of this view.
        limit = position;
        position = offset;
    }

    @Override
    public void putBytes(byte[] bytes) {
        int length = bytes.length;
        System.arraycopy(bytes, 0, data, position, length);
        position += length;
    }

    @Override
    public char getCharAt(int index){
        // Combines two bytes big-endian: 0x12 at index and 0x34 at index+1 give char 0x1234; the &
        // 0xff stops negative bytes from sign-extending.
        return (char)(((getByte(index) & 0xff) << 8) + (getByte(index+1) & 0xff));
    }

    @Override
    public byte[] array() {
        return data;
    }

    @Override
    public byte getByte(int index){
        return data[index + offset];
    }

    @Override
    public BinaryBuffer duplicate() {
        return new ByteArrayBuffer(data, offset, position, limit);
    }

    @Override
    public void setLimit(int newLimit) {
        // Callers pass limits relative to the view: with offset 4, setLimit(10) stores absolute 14
        // and limit() reports 10 again.
        limit = offset + newLimit;
    }

    @Override
    public boolean hasArray() {
        return true;
    }

    public void setByteAt(int index, byte b){
        data[index + offset] = b;
    }

    @Override
    public void setPosition(int newPosition) {
        position = newPosition + offset;
    }

    @Override
    public boolean hasRemaining() {
        return position < limit;
    }

    @Override
    public void put(byte b) {
        data[position++] = b;
    }

    @Override
    public void putInt(int i) {
        put((byte)((i >> 24) & 0xff));
        put((byte)((i >> 16) & 0xff));
        put((byte)((i >> 8) & 0xff));
        put((byte)(i & 0xff));
    }

    @Override
    public void putShort(short s) {
        put((byte)((s >> 8) & 0xff));
        put((byte)(s & 0xff));
    }

    @Override
    public void putBuffer(BinaryBuffer src) {
        int length = src.remaining();
        // Copies every remaining byte of src, starting at its absolute array index (position plus
        // arrayOffset); only this buffer's position advances, src's stays put.
        System.arraycopy( src.array(), src.position() + src.arrayOffset(), data, this.position, length);
        position += length;
    }

    @Override
    public int limit() {
        return limit - offset;
    }

    @Override
    public byte get() {
        return data[position++];
    }

    @Override
    public char getChar() {
        return (char)(((get() & 0xff) << 8)+ (get() & 0xff));
    }

    @Override
    public void putIntAt(int index, int i){
        setByteAt(index, (byte) ((i >> 24) & 0xff));
        setByteAt(index+1, (byte) ((i >> 16) & 0xff));
        setByteAt(index+2, (byte) ((i >> 8) & 0xff));
        setByteAt(index+3, (byte) (i & 0xff));
    }

    @Override
    public void putLong(long l) {
        put((byte)((l >> 56) & 0xff));
        put((byte)((l >> 48) & 0xff));
        put((byte)((l >> 40) & 0xff));
        put((byte)((l >> 32) & 0xff));
        put((byte)((l >> 24) & 0xff));
        put((byte)((l >> 16) & 0xff));
        put((byte)((l >> 8) & 0xff));
        put((byte)(l & 0xff));
    }

    @Override
    public void putChar(char s) {
        put((byte)((s >> 8) & 0xff));
        put((byte)(s & 0xff));
    }

    @Override
    public int getInt() {
        int position = this.position;
        // Assembles four bytes most significant first, so bytes 00 00 01 02 give 258; position is
        // read once into a local and written back once at the end.
        int i = ((data[position+0] & 0xff) << 24)
                + ((data[position+1] & 0xff) << 16)
                + ((data[position+2] & 0xff) << 8)
                + (data[position+3] & 0xff);
        this.position = position + 4;
        return i;
    }

    @Override
    public long getLong() {
        // Because + binds tighter than <<, each new byte is added and then shifted along with the
        // accumulated value, so after eight get calls the first byte ends up in the top 8 bits,
        // giving a big-endian long.
        return ((((((((long)(get() & 0xff) << 8)
                + (get() & 0xff) << 8)
                + (get() & 0xff) << 8)
                + (get() & 0xff) << 8)
                + (get() & 0xff) << 8)
                + (get() & 0xff) << 8)
                + (get() & 0xff) << 8)
                + (get() & 0xff);
    }

    @Override
    public short getShort() {
        byte[] data = this.data;
        int position = this.position;
        int s = ((data[position] & 0xff) << 8) + (data[position + 1] & 0xff);
        this.position = position + 2;
        // The cast restores the sign: bytes 0xFF 0xFE form 65534 as an int and -2 as a short.
        return (short) s;
    }

    @Override
    public void mark() {
        mark = position;
    }

    @Override
    public int position() {
        return position - offset;
    }

    @Override
    public int remaining() {
        return limit - position;
    }

    @Override
    public void reset() {
        // mark starts at 0, so calling reset before any mark moves position to absolute index 0,
        // not to offset.
        position = mark;
    }

    @Override
    public void rewind() {
        position = offset;
    }

    @Override
    public BinaryBuffer slice() {
        // The new view begins at the current absolute position, so its position() is 0 and its
        // limit() equals this buffer's remaining().
        return new ByteArrayBuffer(data, position, position, limit);
    }

    @Override
    public ByteBuffer toByteBuffer() {
        // The returned ByteBuffer shares data over the range from position to limit, so writes
        // through it change this buffer's bytes.
        return ByteBuffer.wrap(data, position, limit - position);
    }

    public static BinaryBuffer allocate(int size) {
        return new ByteArrayBuffer(new byte[size]);
    }

}
