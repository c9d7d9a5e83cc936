/*
 * Adapts a DataBuffer to java.io.OutputStream. Single bytes and byte ranges are appended to the
 * wrapped buffer, while close and flush do nothing. Writes therefore land in the buffer at once,
 * and the buffer remains usable after close.
 */
package okio;

import runtime.Checks;

import java.io.OutputStream;

public final class BufferOutputStream extends OutputStream {
    public final DataBuffer buffer;

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(buffer).append(".outputStream()").toString();
    }

    @Override
    public void write(int i) {
        buffer.appendByte(i);
    }

    @Override
    public void write(byte[] data, int offset, int byteCount) {
        Checks.checkArgument("data", data);
        // The buffer takes offset and byteCount before the array, an order unlike
        // OutputStream.write.
        buffer.appendBytes(offset, byteCount, data);
    }

    public BufferOutputStream(DataBuffer buffer) {
        this.buffer = buffer;
    }
}
