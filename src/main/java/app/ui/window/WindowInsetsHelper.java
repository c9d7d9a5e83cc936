/*
 * Installs insets listeners on views through a wrapper that converts platform WindowInsets to
 * WindowInsetsCompat. Below Android 11 the wrapper also keeps the listener in a view tag, forwards
 * each dispatch to a callback held in another tag, skips repeated identical insets and requests
 * insets again when they change. From Android 11 on it just calls the listener. paddingApplier
 * copies insets into padding; identityInsetsListener returns insets untouched.
 */
package app.ui.window;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.brarovik.paywizard.demo.R;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsHelper {
	
	public static final OnApplyWindowInsetsListener identityInsetsListener =
		new OnApplyWindowInsetsListener() {

			@Override
			public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat windowInsets) {
				return windowInsets;
			}
			
	};

	public static void setInsetsListener(final View targetView, final OnApplyWindowInsetsListener listener,
										 final boolean fromSetFitsSystemWindowsHook) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)	//针对Android 11以下版本
			targetView.setTag(R.id.tag_on_apply_window_listener, listener);
		// A null listener puts back the platform listener stored under
		// tag_window_insets_animation_callback; if that tag is empty, the listener is removed.
		if (listener == null) {
			targetView.setOnApplyWindowInsetsListener((android.view.View.OnApplyWindowInsetsListener)
					targetView.getTag(R.id.tag_window_insets_animation_callback));
			return;
		}
		targetView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			
			// Per-view state used below Android 11: the last insets seen and the platform insets
			// returned for them.
			WindowInsetsCompat previousInsets = null;
			WindowInsets consumedInsets = null;
			
			@Override
			public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
				final WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
				boolean insetsChanged = true;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					final View.OnApplyWindowInsetsListener animationCallback = (View.OnApplyWindowInsetsListener) targetView.getTag(
						R.id.tag_window_insets_animation_callback);
					if (animationCallback != null)
						animationCallback.onApplyWindowInsets(targetView, windowInsets);
					// The first dispatch never matches, because previousInsets starts null. With
					// equal insets and the hook flag set, the cached result is returned without
					// calling the listener. Without the flag the listener still runs, but no new
					// request follows.
					if (insets.equals(previousInsets)) {
						// 未变化时可直接返回上次的结果
						if (fromSetFitsSystemWindowsHook)
							return consumedInsets;
						insetsChanged = false;
					}
					previousInsets = insets;
				}
				final WindowInsetsCompat applied = listener.onApplyWindowInsets(view, insets);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
					return applied.toWindowInsets();
				else {
					// A change triggers another dispatch; that pass sees equal insets and does not
					// request again, which ends the cycle.
					if (insetsChanged)
						ViewCompat.requestApplyInsets(view);
					return (consumedInsets = applied.toWindowInsets());
				}
			}
		});
	}

	public interface PaddingApplier {

		void apply(View v, Insets padding);

	}

	/**
	 * Replaces all four padding values, dropping any padding the view had before.
	 */
	public static final PaddingApplier paddingApplier =
		(view, padding) -> view.setPadding(padding.left, padding.top,
			padding.right, padding.bottom);

}
