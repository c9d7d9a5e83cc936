/*
 * Sets the elevation and Z translation of the view held in q according to its state. On API 21, i
 * sets these values directly from the view's enabled, pressed, focused and hovered flags. On other
 * levels, j installs a StateListAnimator that animates them per state, rebuilding it only while
 * the view still carries the animator this object last installed. The class also overrides the
 * shadow padding in f and the elevation reported by e.
 */
package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d;

import java.util.ArrayList;

public final class FabElevationImpl extends d {
    /**
     * The animator that j last installed, compared by identity with the view's current one to
     * decide whether to rebuild.
     */
    public StateListAnimator stateListAnimator;

    public FabElevationImpl(FloatingActionButton fabView, FloatingActionButton.b_2 shadowHelper) {
        super(fabView, shadowHelper);
    }

    public final boolean shouldSkipShadow() {
        return ((FloatingActionButton.b_2) r).this$0.r || (b && q.getSizeDimension() < 0);
    }

    @Override
    public final float e() {
        return this.q.getElevation();
    }

    @Override
    public final void f(Rect rect) {
        // When the flag reached through r is set, padding comes from the superclass. Otherwise it
        // is a uniform inset of half the size dimension's magnitude, applied only when b is set
        // and the dimension is negative. For example, -40 gives 20 on all four sides, and any
        // non-negative size gives 0.
        if (((FloatingActionButton.b_2) r).this$0.r) {
            super.f(rect);
            return;
        }
        
        int sizeDimension = 0;
        if (b && this.q.getSizeDimension() < 0) {
            sizeDimension = (0 - this.q.getSizeDimension()) / 2;
        }
        
        rect.set(sizeDimension, sizeDimension, sizeDimension, sizeDimension);
    }

    @Override
    public final void g() {
        // No operation
    }

    @Override
    public final void h() {
        n();
        throw null;
    }

    /**
     * Despite the parameter names, the first argument becomes the elevation, set at once with a
     * zero duration. The second becomes the Z translation, animated over 100 ms. Both run together
     * under d.x.
     */
    public final AnimatorSet createElevationAnimator(float translationZ, float translationY) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet
            .play(ObjectAnimator.ofFloat(this.q, "elevation", translationZ)
                .setDuration(0L))
            .with(ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, translationY)
                .setDuration(100L));
        animatorSet.setInterpolator(d.x);
        return animatorSet;
    }

    @Override
    public final void i(int[] iArr) {
        // Only API 21 sets values here. Pressed is checked before focused or hovered, so a pressed
        // and focused view gets f. A disabled view gets 0 for both elevation and Z translation.
        if (Build.VERSION.SDK_INT != 21) {
            return;
        }
        if (!this.q.isEnabled()) {
            this.q.setElevation(0.0f);
        } else {
            this.q.setElevation(this.d_3);
            if (this.q.isPressed()) {
                this.q.setTranslationZ(this.f);
                return;
            } else if (this.q.isFocused() || this.q.isHovered()) {
                this.q.setTranslationZ(this.e);
                return;
            }
        }
        this.q.setTranslationZ(0.0f);
    }

    @Override
    public final void j(float translationZ, float translationY, float translationX) {
        if (Build.VERSION.SDK_INT == 21) {
            this.q.refreshDrawableState();
        } else {
            StateListAnimator existingAnimator = this.q.getStateListAnimator();
            // Rebuilds only when the view's animator is the one installed last time, so an
            // animator set on the view elsewhere is not replaced. On the first call this holds
            // only if the view has no animator.
            if (existingAnimator == this.stateListAnimator) {
                StateListAnimator newAnimator = new StateListAnimator();
                // State C uses the third argument as its Z translation, while D, E and F use the
                // second; all four take the first as elevation.
                AnimatorSet animator1 = createElevationAnimator(translationZ, translationX);
                newAnimator.addState(d.C, animator1);
                AnimatorSet animator2 = createElevationAnimator(translationZ, translationY);
                newAnimator.addState(d.D, animator2);
                AnimatorSet animator3 = createElevationAnimator(translationZ, translationY);
                newAnimator.addState(d.E, animator3);
                AnimatorSet animator4 = createElevationAnimator(translationZ, translationY);
                newAnimator.addState(d.F, animator4);
                
                AnimatorSet animatorSet = new AnimatorSet();
                ArrayList<Animator> animators = new ArrayList<>();
                
                ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(this.q, "elevation", translationZ)
                    .setDuration(0L);
                animators.add(elevationAnimator);
                
                // On API 22 to 24 the sequence gains a middle step, which animates Z translation
                // to the value it has when j runs, before the final step to 0.
                if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, this.q.getTranslationZ()).setDuration(100L);
                    animators.add(translationAnimator);
                }
                
                ObjectAnimator translationAnimator2 = ObjectAnimator.ofFloat(this.q, View.TRANSLATION_Z, 0.0f)
                    .setDuration(100L);
                animators.add(translationAnimator2);
                
                animatorSet.playSequentially(animators.toArray(new Animator[0]));
                animatorSet.setInterpolator(d.x);
                newAnimator.addState(d.G, animatorSet);
                
                // State H drops both elevation and Z translation to 0.
                AnimatorSet animator5 = createElevationAnimator(0.0f, 0.0f);
                newAnimator.addState(d.H, animator5);
                
                this.stateListAnimator = newAnimator;
                this.q.setStateListAnimator(newAnimator);
            }
        }

        if (shouldSkipShadow()) {
            n();
            throw null;
        }
    }

    @Override
    public final void l() {
        // No operation
    }

    @Override
    public final void m() {
        // No operation
    }
}
