/*
 * Static helpers that style an activity's status bar, either with dark icons or as a transparent
 * edge-to-edge bar. Each picks its path from the API level and from ModelInfo flags, and falls
 * back to reflection on non-public window fields and methods where no public call is used.
 * Reflection failures are swallowed: setDarkStatusBarIcon builds on setLightStatusBar, which may
 * also try setMiuiDarkMode and ignores its result.
 */
package app.ui.window;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.device.ModelInfo;

/**
 * 状态栏与窗口样式设置工具
 */
public final class ActivityTracker {

    public static int defaultMode = 1;

    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBar(final Window window) {
        final View decorView = window.getDecorView();
        int oldSysUiVis = 0;
        if (Build.VERSION.SDK_INT > 30) {
            WindowCompat.getInsetsController(window, decorView)
                    .setAppearanceLightStatusBars(true);
        } else {
            oldSysUiVis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | oldSysUiVis);
        }
        ModelInfo.load();
        if ("".equals(ModelInfo.romVersion))
            setMiuiDarkMode(window);
    }

    /**
     * Returns false for a null window. setLightStatusBar is always applied first. When
     * ModelInfo.isRom(7) holds, it returns true only if the reflective update below succeeds, and
     * false if that update throws; otherwise the result is ModelInfo.supportsDarkIcons.
     */
    public static boolean setDarkStatusBarIcon(final Window window) {
        if (window == null)
            return false;

        setLightStatusBar(window);

        if (ModelInfo.isRom(7)) {
            try {
                final WindowManager.LayoutParams winParams = window.getAttributes();
                // The flag's static value is read with getInt(null) and ORed into the instance
                // field's current value so existing bits stay set; setAttributes makes the change
                // take effect.
                final Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                final Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                meizuFlags.setInt(winParams, darkFlag.getInt(null) | meizuFlags.getInt(winParams));
                window.setAttributes(winParams);
                return true;
            } catch (final Exception ignored) { }
        }
        else if (ModelInfo.supportsDarkIcons.get())
            return true;
        return false;
    }

    /**
     * 设置全透明状态栏
     */
    public static void setTranslucentStatusBar(final Activity activity) {
        // Nothing is changed when ModelInfo.restrictsTranslucency is set on a device below O. From
        // P on, content may also extend into a display cutout on the short edges. The cutout is
        // only known once the decor view is attached, so an unattached view defers the check to a
        // listener.
        final Window window = activity.getWindow();
        final boolean supportTranslucent = !(ModelInfo.restrictsTranslucency.get() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
        if (supportTranslucent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final View decorView = window.getDecorView();
                if (decorView != null) {
                    if (ViewCompat.isAttachedToWindow(decorView)) {
                        if (decorView.getRootWindowInsets() != null
                                && decorView.getRootWindowInsets().getDisplayCutout() != null) {
                            // 有刘海屏时调整窗口布局参数
                            final WindowManager.LayoutParams winParams = window.getAttributes();
                            winParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(winParams);
                        }
                    }
                    else {
                        // Once attached, the cutout check above runs with the window's insets.
                        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                // The listener removes itself first, so the cutout adjustment runs
                                // on the first attach only.
                                v.removeOnAttachStateChangeListener(this);
                                if (v.getRootWindowInsets() != null && v.getRootWindowInsets().getDisplayCutout() != null) {
                                    final WindowManager.LayoutParams params = window.getAttributes();
                                    params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                                    window.setAttributes(params);
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                            }
                        });
                    }
                }
            }

            // Below N, two cases use the older FLAG_TRANSLUCENT_STATUS and return before the
            // edge-to-edge setup: ModelInfo.isRom(8) at any such level, or a non-empty romVersion
            // below M.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (ModelInfo.isRom(8)) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
                    return;
                }
                ModelInfo.load();
                if (!TextUtils.isEmpty(ModelInfo.romVersion) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
                    return;
                }
            }

            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lays content out under the status bar.
            // setStatusBarColor only takes effect once FLAG_TRANSLUCENT_STATUS is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility = visibility
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(visibility);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // From M the bar is fully transparent; earlier levels lack the light-status-bar flag
            // and get black at alpha 0x40 of 0xFF, about 25%.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                window.setStatusBarColor(Color.TRANSPARENT);
            else
                window.setStatusBarColor(0x40000000);
        }
    }

    /**
     * Returns false for a null window or when the class, field or method lookup or the call
     * throws. On success the flag is passed to setExtraFlags as both the value and the mask, and
     * true is returned.
     */
    public static boolean setMiuiDarkMode(final Window window) {
        if (window == null)
            return false;

        final Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            final Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            final Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // For a static field, Field.getInt ignores its object argument.
            darkModeFlag = field.getInt(layoutParams);
            final Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }
}
