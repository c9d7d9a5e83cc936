/*
 * Coroutine body that shows a fixed idle image on the Screen2 display driven by
 * Q1kScreenHelper.service. create builds a fresh instance with the same Resources and stores the
 * coroutine scope in the scope field. invoke then runs invokeSuspend, which decodes the drawable,
 * builds a Scene, opens the service and shows the scene. Failures are logged rather than thrown,
 * except cancellation, which propagates.
 */
package app.ui2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.concurrent.CancellationException;

import display.touch.Q1kScreenHelper;
import display.touch.Scene;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

@DebugMetadata(c = "com.brarovik.tptp.ui.fragment.HomeFragment$displayQ1kSecondScreenIdle$1", f = "HomeFragment.kt", l = {}, m = "invokeSuspend")
public final class IdleImageDisplayJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // Set by create before invokeSuspend reads it as the CoroutineScope used for the cancellation
    // checks.
    public Object scope;
    public final Resources resources;

    public IdleImageDisplayJob(Resources resources, Continuation<? super IdleImageDisplayJob> continuation) {
        super(2, (Continuation) continuation);
        this.resources = resources;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((IdleImageDisplayJob) (Object) this.create((CoroutineScope) object, (Continuation) object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        ResultKt.throwOnFailure(object);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Bitmap bitmap = BitmapFactory.decodeResource(this.resources, com.brarovik.paywizard.demo.R.drawable.logo_q1k_default_screen2);
        // decodeResource returns null when the image cannot be decoded; nothing is shown and there
        // is no bitmap to recycle.
        if (bitmap == null) {
            Log.e("HomeFragment", "Q1K Screen2 idle image decode failed");
            return Unit.INSTANCE;
        }
        try {
            Scene scene = Q1kScreenHelper.service.createScene(bitmap);
            if (scene == null) {
                return Unit.INSTANCE;
            }
            // Checking for cancellation before each service call means a cancelled job makes no
            // further calls to open or show.
            JobKt.ensureActive(coroutineScope.getCoroutineContext());
            int status = Q1kScreenHelper.service.open();
            // A negative status means failure; showScene runs only after a successful open, and a
            // negative result from either call is logged once below.
            if (status >= 0) {
                JobKt.ensureActive(coroutineScope.getCoroutineContext());
                status = Q1kScreenHelper.service.showScene(scene);
            }
            if (status < 0) {
                Log.e("HomeFragment", "Q1K Screen2 idle display failed: " + status);
            }
        } catch (CancellationException cancellationException) {
            // Cancellation is rethrown so the coroutine ends as cancelled instead of being logged
            // as an error by the general catch.
            throw cancellationException;
        } catch (Exception e2) {
            Log.e("HomeFragment", "Q1K Screen2 idle Error: " + e2);
        } finally {
            // This runs on every exit from the try, including the null-scene return and rethrown
            // cancellation, so the bitmap is freed whatever the outcome.
            bitmap.recycle();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        IdleImageDisplayJob idleImageDisplayJob = new IdleImageDisplayJob(this.resources, (Continuation) continuation);
        idleImageDisplayJob.scope = object;
        return (Continuation<Unit>) (Continuation) idleImageDisplayJob;
    }
}
