package app.ui.window;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.brarovik.paywizard.demo.R;

import compat.InsetsListener;
import compat.InsetsWrapper;
import compat.ViewSupport;
import graphics.EdgeInsets;

public final class WindowInsetsHelper {
	
	public static final InsetsListener identityInsetsListener =
		new InsetsListener() {

			@Override
			public InsetsWrapper onApplyInsets(final View v, final InsetsWrapper windowInsets) {
				return windowInsets;
			}
			
	};

	public static void setInsetsListener(final View targetView, final InsetsListener listener,
										 final boolean fromSetFitsSystemWindowsHook) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)	//针对Android 11以下版本
			targetView.setTag(R.id.tag_on_apply_window_listener, listener);
		if (listener == null) {
			targetView.setOnApplyWindowInsetsListener((android.view.View.OnApplyWindowInsetsListener)
					targetView.getTag(R.id.tag_window_insets_animation_callback));
			return;
		}
		targetView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			
			InsetsWrapper previousInsets = null;
			WindowInsets consumedInsets = null;
			
			@Override
			public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
				final InsetsWrapper insets = InsetsWrapper.wrap(view, windowInsets);
				boolean insetsChanged = true;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					final View.OnApplyWindowInsetsListener animationCallback = (View.OnApplyWindowInsetsListener) targetView.getTag(
						R.id.tag_window_insets_animation_callback);
					if (animationCallback != null)
						animationCallback.onApplyWindowInsets(targetView, windowInsets);
					if (insets.equals(previousInsets)) {
						// 未变化时可直接返回上次的结果
						if (fromSetFitsSystemWindowsHook)
							return consumedInsets;
						insetsChanged = false;
					}
					previousInsets = insets;
				}
				final InsetsWrapper applied = listener.onApplyInsets(view, insets);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
					return applied.unwrap();
				else {
					if (insetsChanged)
						ViewSupport.InsetsImpl.requestApplyInsets(view);
					return (consumedInsets = applied.unwrap());
				}
			}
		});
	}

	public interface PaddingApplier {

		void apply(View v, EdgeInsets padding);

	}

	public static final PaddingApplier paddingApplier =
		(view, padding) -> view.setPadding(padding.left, padding.top,
			padding.right, padding.bottom);

}
