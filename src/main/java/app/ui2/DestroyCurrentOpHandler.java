package app.ui2;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import app.arch.AppFragment;
import app.fragment.FragmentBackStackHelper;

/**
 * The back stack rewrite LogonFragment calls after it puts the settings menu in its own place
 * (QMUIFragment's handler for startFragmentAndDestroyCurrent): the top entry's add of the logon
 * screen becomes the add of the menu, so back from the menu removes the menu and shows the screen
 * before the logon again.
 */
final class DestroyCurrentOpHandler implements FragmentBackStackHelper.BackStackCallback {
    private final AppFragment.TransitionConfig config;
    private final Fragment fragment;

    DestroyCurrentOpHandler(AppFragment.TransitionConfig config, Fragment fragment) {
        this.config = config;
        this.fragment = fragment;
    }

    @Override
    public String getEntryName() {
        // The menu's simple class name becomes the entry's name, since needsNameUpdate is true.
        return fragment.getClass().getSimpleName();
    }

    @Override
    public boolean needsNameUpdate() {
        return true;
    }

    @Override
    public boolean matchesOperation(Object op) {
        try {
            // Looked up with and without the m prefix, as the op's fields are named either way.
            Field cmd = FragmentBackStackHelper.getDeclaredFieldWithFallback(op, "mCmd", "cmd");
            cmd.setAccessible(true);
            // Other ops are left as they are; the op is changed in place and the answer is always
            // false.
            if (cmd.getInt(op) == 1) { // an add
                set(op, "mPopEnterAnim", "popEnterAnim", config.getPopEnterAnim());
                set(op, "mPopExitAnim", "popExitAnim", config.getPopExitAnim());
                set(op, "mFragment", "fragment", fragment);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A field found under neither name is skipped without error.
     */
    private static void set(Object op, String name, String fallback, Object value) throws IllegalAccessException {
        Field field = FragmentBackStackHelper.getDeclaredFieldWithFallback(op, name, fallback);
        if (field != null) {
            field.setAccessible(true);
            field.set(op, value);
        }
    }
}
