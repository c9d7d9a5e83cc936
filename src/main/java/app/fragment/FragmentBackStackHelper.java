/*
 * Works through reflection on the top entry of a FragmentManager back stack. It can overwrite the
 * entry's private mName with the callback's name, then reads its mOps list and offers each op to
 * the callback until one matches. Each field is looked up first on FragmentTransaction and then on
 * the entry's own class. After a lookup on FragmentTransaction fails, a static flag makes every
 * later call go straight to the entry class. getDeclaredFieldWithFallback uses the same
 * primary-then-fallback lookup with its own flag.
 */
package app.fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.util.List;

public final class FragmentBackStackHelper {

    /**
     * Shared by the mName and mOps lookups and never cleared. A failed mName lookup therefore also
     * skips FragmentTransaction for mOps, both in this call and in every later one.
     */
    public static boolean fallbackUsed;
    public static boolean fallbackUsedInLookup;

    public interface BackStackCallback {
        String getEntryName();
        boolean needsNameUpdate();
        boolean matchesOperation(Object mOps);
    }

    public static void handleTopBackStackEntry(FragmentManager fragmentManager, BackStackCallback callback) {

        Field field = null;

        if (fragmentManager == null) {
            return;
        }

        int count = fragmentManager.getBackStackEntryCount();
        // An empty back stack leaves nothing to change.
        if (count <= 0 || -1 >= count) {
            return;
        }

        if (-1 >= -count) {
            try {
                // Index count - 1 is the entry most recently added to the back stack.
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(count - 1);

                if (callback.needsNameUpdate()) {
                    // Look the field up on FragmentTransaction first, then on the entry's own class
                    Field nameField = null;
                    if (!fallbackUsed) {
                        try {
                            nameField = FragmentTransaction.class.getDeclaredField("mName");
                        } catch (NoSuchFieldException e) {
                            nameField = null;
                        }
                    }
                    if (nameField == null) {
                        fallbackUsed = true;
                        try {
                            nameField = backStackEntry.getClass().getDeclaredField("mName");
                        } catch (NoSuchFieldException e) {
                            // nameField stays null
                        }
                    }
                    if (nameField != null) {
                        nameField.setAccessible(true);
                        nameField.set(backStackEntry, callback.getEntryName());
                    }
                }

                // Here field is always null. The FragmentTransaction lookup is tried only while no
                // fallback has been recorded.
                if (!fallbackUsed) {
                    try {
                        field = FragmentTransaction.class.getDeclaredField("mOps");
                    } catch (NoSuchFieldException e) {
                        // field stays null
                    }
                }
                if (field == null) {
                    fallbackUsed = true;
                    try {
                        field = backStackEntry.getClass().getDeclaredField("mOps");
                    } catch (NoSuchFieldException e) {
                        // field stays null
                    }
                }
                if (field != null) {
                    field.setAccessible(true);
                    Object mOps = field.get(backStackEntry);
                    if (mOps instanceof List) {
                        List opsList = (List) mOps;
                        // The ops are offered in list order, and the loop stops at the first one
                        // the callback accepts.
                        for (Object op : opsList) {
                            if (callback.matchesOperation(op)) {
                                break;
                            }
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses. Once the
     * primary name has failed a single time, later calls look up only the fallback name. Returns
     * null when neither name exists.
     */
    public static Field getDeclaredFieldWithFallback(Object obj, String primaryName, String fallbackName) {
        Field field = null;
        if (!fallbackUsedInLookup) {
            try {
                field = obj.getClass().getDeclaredField(primaryName);
            } catch (NoSuchFieldException e) {
                field = null;
            }
        }

        if (field == null) {
            fallbackUsedInLookup = true;
            try {
                field = obj.getClass().getDeclaredField(fallbackName);
            } catch (NoSuchFieldException e2) {
                // field stays null
            }
        }

        return field;
    }
}
