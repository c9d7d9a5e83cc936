package app.ui2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.concurrent.CancellationException;

import display.touch.Q1kScreenHelper;
import display.touch.Scene;

/**
 * Coroutine body that decodes the idle bitmap and shows it on the second screen; it always
 * completes with the unit value, logging failures instead of throwing.
 */
@d8.e_2(c = "com.brarovik.tptp.ui.fragment.HomeFragment$displayQ1kSecondScreenIdle$1", f = "HomeFragment.kt", l = {}, m = "invokeSuspend")
public final class IdleImageDisplayJob extends d8.h_2 implements i8.p_2 {
    public Object scope;
    public final Resources resources;

    public IdleImageDisplayJob(Resources resources, b8.d<? super IdleImageDisplayJob> continuation) {
        super(2, (b8.d) continuation);
        this.resources = resources;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((IdleImageDisplayJob) (Object) this.create((r8.x_2) object, (b8.d) object2)).invokeSuspend(y7.h_2.a);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows a failure carried in the resume value before any work starts.
        androidx.activity.m_2.L(object);
        r8.x_2 coroutineScope = (r8.x_2) this.scope;
        Bitmap bitmap = BitmapFactory.decodeResource(this.resources, com.brarovik.paywizard.demo.R.drawable.logo_q1k_default_screen2);
        if (bitmap == null) {
            Log.e("HomeFragment", "Q1K Screen2 idle image decode failed");
            return y7.h_2.a;
        }
        try {
            Scene scene = Q1kScreenHelper.service.createScene(bitmap);
            if (scene == null) {
                return y7.h_2.a;
            }
            // Checks for cancellation before opening the screen, so a cancelled job does no device
            // work.
            androidx.activity.n.p(coroutineScope.g());
            int status = Q1kScreenHelper.service.open();
            if (status >= 0) {
                // Checks again before showing, since open() may have taken time; a cancellation
                // here skips showScene.
                androidx.activity.n.p(coroutineScope.g());
                status = Q1kScreenHelper.service.showScene(scene);
            }
            // A negative status from either open() or showScene() is logged; showScene runs only
            // when open() returned zero or more.
            if (status < 0) {
                Log.e("HomeFragment", "Q1K Screen2 idle display failed: " + status);
            }
        } catch (CancellationException cancellationException) {
            throw cancellationException;
        } catch (Exception e2) {
            Log.e("HomeFragment", "Q1K Screen2 idle Error: " + e2);
        } finally {
            // The bitmap is recycled on every exit path after a successful decode, including an
            // early return when no scene was created.
            bitmap.recycle();
        }
        return y7.h_2.a;
    }

    @Override
    public final b8.d<y7.h_2> create(Object object, b8.d<?> continuation) {
        IdleImageDisplayJob idleImageDisplayJob = new IdleImageDisplayJob(this.resources, (b8.d) continuation);
        // The launch scope is stored here and read back as the coroutine scope in invokeSuspend.
        idleImageDisplayJob.scope = object;
        return (b8.d<y7.h_2>) (b8.d) idleImageDisplayJob;
    }
}
