/*
 * Holds a static table that maps four transaction type numbers to secondary field lists. It also
 * holds shared zero-length arrays for the cases with no fields and no rules.
 */
package app.business;

import com.brarovik.cup_lib.business.BusinessConstant;

public final class SecondaryFieldRules implements BusinessConstant {

    public static final int[] emptyFields = new int[0];

    public static final SecondaryFieldRule[] secondaryRules = new SecondaryFieldRule[] {
            new SecondaryFieldRule(1, new int[]{49, 38}),
            new SecondaryFieldRule(5, new int[]{49, 38}),
            new SecondaryFieldRule(8, new int[]{49}),
            new SecondaryFieldRule(3, new int[]{2}),
    };

    public static final SecondaryFieldRule[] noRules = new SecondaryFieldRule[0];

    /**
     * Pairs a type number with its field array; the array is stored by reference.
     */
    public static final class SecondaryFieldRule {
        public final int type;
        public final int[] fields;

        public SecondaryFieldRule(int type, int[] fields) {
            this.type = type;
            this.fields = fields;
        }
    }
}
