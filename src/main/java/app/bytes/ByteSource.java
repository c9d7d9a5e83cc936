/*
 * Interface exposing two raw byte arrays, through getKey and getIv.
 */
package app.bytes;

public interface ByteSource {
    byte[] getKey();
    byte[] getIv();
}
