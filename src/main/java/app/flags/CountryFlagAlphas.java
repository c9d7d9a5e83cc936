/*
 * Holds one public static String-to-Integer map that is created empty.
 */
package app.flags;

import java.util.HashMap;

public final class CountryFlagAlphas {

    public static final HashMap<String, Integer> flagsByAlpha = new HashMap<String, Integer>() {};

}
