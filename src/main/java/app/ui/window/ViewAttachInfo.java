/*
 * Reads the hidden mAttachInfo field by reflection and returns null whenever that field cannot be
 * found or read.
 */
package app.ui.window;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import java.lang.reflect.Field;

public final class ViewAttachInfo {
	
	/**
	 * 反射获取View的AttachInfo
	 */
	public static Object getAttachInfo(final View v) {
		// Above P the field is read from the parent object of the root view, and null is returned
		// if that parent is null. At P and below it is read from View's own field on v.
		Object attachInfo = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			final View rootView = v.getRootView();
			if (rootView != null) {
				final ViewParent viewParent = rootView.getParent();
				if (viewParent != null) {
					try {
						final Field mAttachInfo = viewParent.getClass().getDeclaredField("mAttachInfo");
						mAttachInfo.setAccessible(true);
						attachInfo = mAttachInfo.get(viewParent);
					} catch (final Throwable ignored) { }
				}
			}
		}
		else {
			try {
				final Field mAttachInfo = View.class.getDeclaredField("mAttachInfo");
				mAttachInfo.setAccessible(true);
				attachInfo = mAttachInfo.get(v);
			} catch (final Throwable ignored) { }
		}
		return attachInfo;
	}
}
