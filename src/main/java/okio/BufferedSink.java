/*
 * Declares a buffered byte sink that is also a WritableByteChannel. Its write methods cover byte
 * strings, arrays, array ranges, integers of several widths, decimal text and UTF-8, and each
 * returns the sink so calls can be chained. buffer() exposes the underlying DataBuffer.
 */
package okio;

import java.nio.channels.WritableByteChannel;

public abstract interface BufferedSink extends DataSink, WritableByteChannel {
    public abstract DataBuffer buffer();

    public abstract BufferedSink writeByteString(ByteSequence byteString);

    public abstract BufferedSink writeByte(int value);

    public abstract BufferedSink write(byte[] source);

    public abstract BufferedSink write(int offset, int byteCount, byte[] source);

    public abstract BufferedSink writeShort(int value);

    public abstract BufferedSink writeInt(int value);

    public abstract BufferedSink writeLong(long l);

    public abstract BufferedSink writeDecimalLong(long l);

    public abstract BufferedSink writeUtf8(String s);

    @Override
    public abstract void flush();
}
