/*
 * Registers a Glide network component backed by a client whose SSL factory, trust manager and
 * hostname verifier come from the app. It also adds a logging-style interceptor tag.
 */
package com.brarovik.tptp.transaction;

import android.content.Context;

import app.transaction.AppHostnameVerifier;

import com.bumptech.glide.c_2;
import com.bumptech.glide.integration.okhttp3.b_2;
import com.bumptech.glide.l_2;

import j8.i_2;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import w8.w;

import y2.a_2;

public final class OkhttpGlideModule extends a_2 {
    // Glide loads images through an OkHttp client built with the app's SSL settings
    @Override
    public final void b(Context context, c_2 glide, l_2 registry) {
        i_2.f("registry", registry);
        // Built with all-null arguments, and it supplies both the socket factory and its matching
        // trust manager.
        v6.a_2.b_2 sslParams = v6.a_2.a(null, null, null);
        w.a_2 builder = new w.a_2();
        SSLSocketFactory sSLSocketFactory = sslParams.a;
        i_2.e("sslParams.sSLSocketFactory", sSLSocketFactory);
        X509TrustManager x509TrustManager = sslParams.b;
        i_2.e("sslParams.trustManager", x509TrustManager);
        // The socket factory and the trust manager are passed together, so the handshake uses the
        // same trust settings.
        builder.e(sSLSocketFactory, x509TrustManager);
        AppHostnameVerifier hostnameVerifier = new AppHostnameVerifier();
        i_2.a(hostnameVerifier, builder.r);
        // Replaces any verifier already set on the builder with the app's own.
        builder.r = hostnameVerifier;
        w6.a_2 interceptor = new w6.a_2("OkhttpGlideModule");
        // Appended to the builder's interceptor list, tagged with this module's name.
        builder.c.add(interceptor);
        builder.f = false;
        // Registered last, after every builder setting is in place, so the built client carries
        // them all.
        registry.l(new b_2.a_2(new w(builder)));
    }
}
