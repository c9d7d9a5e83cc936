/*
 * Named request with parameters, filled in through a mutable builder and then fixed. The
 * constructor copies the builder's map into an unmodifiable map that keeps insertion order, so
 * later builder changes do not reach the request.
 */
package app.transaction.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InputRequest {
    public final String name;
    public final Map<String, Object> params;

    public InputRequest(InputRequestBuilder builder) {
        this.name = builder.name;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(builder.params));
    }

    public static final class InputRequestBuilder {
        public String name;
        public final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

        public final void putParam(int extra, String param) {
            // Note the argument order: the string is the key and the int is the value.
            params.put(param, extra);
        }
    }
}
