/*
 * Delegates each hostname check to the platform default HttpsURLConnection verifier and returns
 * its result unchanged. Only successful checks are logged, under the NETVERIFY tag.
 */
package app.device;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class LoggingHostnameVerifier implements HostnameVerifier {
    public LoggingHostnameVerifier() {
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        boolean verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        if (verified) {
            Log.i("NETVERIFY", "verify " + hostname + " success");
        }
        return verified;
    }
}
