/*
 * Hostname verifier that defers to the platform's default HttpsURLConnection verifier and logs
 * successful checks; failed checks return false without a log entry.
 */
package app.transaction;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class OkHttpHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        if (verified) {
            Log.i("OkhttpGlideModule", "verify " + hostname + " success");
        }
        return verified;
    }
}
