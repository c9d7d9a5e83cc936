/*
 * Glide request builder subclass whose overrides call the superclass and cast the result back to
 * GlideRequestBuilder, so chained calls keep this type. GlideRequestManager creates it in b. F and
 * G both route their model through H. Most overrides only narrow the return type, while l sets
 * field B itself and returns this.
 */
package app.transaction;

import android.content.Context;

public final class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.m_2 {
    @Override
    public final com.bumptech.glide.m_2 F(g2.a_2 model) {
        // Each cast holds only while the called method returns an object of this runtime class.
        return (GlideRequestBuilder) H(model);
    }

    @Override
    public final com.bumptech.glide.m_2 G(String model) {
        return (GlideRequestBuilder) H(model);
    }

    public GlideRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.n requestManager, Class type, Context context) {
        super(glide, requestManager, type, context);
    }

    @Override
    public final com.bumptech.glide.m_2 A(a3.g_2 value) {
        return (GlideRequestBuilder) super.A(value);
    }

    @Override
    public final com.bumptech.glide.m_2 B_2(a3.a_2 other) {
        return (GlideRequestBuilder) super.B_2(other);
    }

    @Override
    public final com.bumptech.glide.m_2 D_2() {
        return (GlideRequestBuilder) super.D_2();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> h(k2.l_2 value) {
        return (GlideRequestBuilder) super.h(value);
    }

    @Override
    public final GlideRequestBuilder w() {
        return (GlideRequestBuilder) super.w();
    }

    @Override
    public final a3.a_2 b(a3.a_2 other) {
        return (GlideRequestBuilder) super.B_2(other);
    }

    @Override
    public final Object clone() {
        return (GlideRequestBuilder) super.D_2();
    }

    @Override
    public final a3.a_2 f_5() {
        return (GlideRequestBuilder) super.D_2();
    }

    @Override
    public final a3.a_2 g(Class type) {
        return (GlideRequestBuilder) super.g(type);
    }

    @Override
    public final a3.a_2 j(r2.k_2 value) {
        return (GlideRequestBuilder) super.j(value);
    }

    @Override
    public final a3.a_2 l() {
        // Changes this builder in place instead of delegating, and returns the same object.
        B = true;
        return this;
    }

    @Override
    public final a3.a_2 n() {
        return (GlideRequestBuilder) super.n();
    }

    @Override
    public final a3.a_2 o() {
        return (GlideRequestBuilder) super.o();
    }

    @Override
    public final a3.a_2 p() {
        return (GlideRequestBuilder) super.p();
    }

    @Override
    public final a3.a_2 r(int first, int second) {
        return (GlideRequestBuilder) super.r(first, second);
    }

    @Override
    public final a3.a_2 s() {
        return (GlideRequestBuilder) super.s();
    }

    @Override
    public final a3.a_2 u(i2.g_2 key, Object value) {
        return (GlideRequestBuilder) super.u(key, value);
    }

    @Override
    public final a3.a_2 v(d3.b_2 value) {
        return (GlideRequestBuilder) super.v(value);
    }

    @Override
    public final a3.a_2 z() {
        return (GlideRequestBuilder) super.z();
    }
}
