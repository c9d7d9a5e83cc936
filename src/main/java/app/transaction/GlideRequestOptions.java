/*
 * Glide options subclass whose overrides delegate to the superclass and cast the result back, so
 * chained option calls keep the GlideRequestOptions type. Most overrides only narrow the return
 * type, while l sets field B itself and returns this.
 */
package app.transaction;

public final class GlideRequestOptions extends a3.h_2 {
    @Override
    public final GlideRequestOptions b(a3.a_2<?> other) {
        // Each cast holds only while the superclass returns an object of this runtime class.
        return (GlideRequestOptions) super.b(other);
    }

    @Override
    public final a3.a_2 c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public final Object clone() {
        // clone and f_5 share one superclass path, f_5.
        return (GlideRequestOptions) super.f_5();
    }

    @Override
    public final a3.a_2 f_5() {
        return (GlideRequestOptions) super.f_5();
    }

    @Override
    public final a3.a_2 g(Class type) {
        return (GlideRequestOptions) super.g(type);
    }

    @Override
    public final a3.a_2 h(k2.l_2 value) {
        return (GlideRequestOptions) super.h(value);
    }

    @Override
    public final a3.a_2 j(r2.k_2 value) {
        return (GlideRequestOptions) super.j(value);
    }

    @Override
    public final a3.a_2 l() {
        // Changes this object in place instead of delegating, and returns the same object.
        B = true;
        return this;
    }

    @Override
    public final a3.a_2 n() {
        return (GlideRequestOptions) super.n();
    }

    @Override
    public final a3.a_2 o() {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public final a3.a_2 p() {
        return (GlideRequestOptions) super.p();
    }

    @Override
    public final a3.a_2 r(int first, int second) {
        return (GlideRequestOptions) super.r(first, second);
    }

    @Override
    public final a3.a_2 s() {
        return (GlideRequestOptions) super.s();
    }

    @Override
    public final a3.a_2 u(i2.g_2 key, Object value) {
        return (GlideRequestOptions) super.u(key, value);
    }

    @Override
    public final a3.a_2 v(d3.b_2 value) {
        return (GlideRequestOptions) super.v(value);
    }

    @Override
    public final a3.a_2 w() {
        return (GlideRequestOptions) super.w();
    }

    @Override
    public final a3.a_2 z() {
        return (GlideRequestOptions) super.z();
    }
}
