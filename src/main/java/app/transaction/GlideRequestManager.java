/*
 * Glide request manager subclass that hands out GlideRequestBuilder instances and stores its
 * options as GlideRequestOptions. s runs every incoming option set through GlideRequestOptions
 * before storing the result of f_5 followed by c.
 */
package app.transaction;

import android.content.Context;
import android.graphics.Bitmap;

public final class GlideRequestManager extends com.bumptech.glide.n {
    @Override
    public final void s(a3.h_2 options) {
        // Options of any other type are merged into a new GlideRequestOptions through b.
        if (!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().b(options);
        }
        // Field r is replaced under the manager's own lock.
        synchronized (this) {
            r = options.f_5().c();
        }
    }

    public GlideRequestManager(com.bumptech.glide.c_2 glide, x2.h_2 lifecycle, x2.m_2 node, Context context) {
        super(glide, lifecycle, node, context);
    }

    @Override
    public final com.bumptech.glide.m_2 b(Class resourceClass) {
        // Every builder this manager creates passes through here, receiving this manager and the
        // requested resource class.
        return new GlideRequestBuilder<>(i, this, resourceClass, j);
    }

    @Override
    public final com.bumptech.glide.m_2 g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public final com.bumptech.glide.m_2 p(String model) {
        return (GlideRequestBuilder) super.p(model);
    }

    @Override
    public final GlideRequestBuilder<Bitmap> e() {
        return (GlideRequestBuilder) super.e();
    }
}
