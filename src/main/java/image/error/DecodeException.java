/*
 * Final checked IOException subtype whose only constructor takes a message.
 */
package image.error;

import java.io.IOException;

public final class DecodeException extends IOException {
    public DecodeException(String message) {
        super(message);
    }
}
