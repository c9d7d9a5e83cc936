/*
 * Declares a buffered byte source that is also a ReadableByteChannel. It reads bytes, fixed-width
 * integers, UTF-8 text, lines and byte sequences, and can drain into a DataBuffer or be viewed as
 * an InputStream. require, skip, readUtf8 and readUtf8Line are declared to throw EOFException, and
 * select matches input against a SelectOptions set.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public abstract interface BufferedSource extends DataSource, ReadableByteChannel {
    public abstract DataBuffer buffer();

    public abstract boolean exhausted();

    public abstract void require(long l) throws EOFException;

    public abstract byte readByte();

    public abstract short readShort();

    public abstract int readInt();

    public abstract long readLong();

    public abstract String readUtf8(long l) throws EOFException;

    public abstract String readUtf8Line() throws EOFException;

    public abstract long readAll(DataBuffer sink);

    public abstract String readString(Charset charset);

    public abstract ByteSequence readByteSequence(long l);

    public abstract InputStream inputStream();

    public abstract int select(SelectOptions options);

    public abstract void skip(long l) throws EOFException;
}
