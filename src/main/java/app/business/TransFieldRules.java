/*
 * Maps transaction type numbers to lists of field numbers. fieldRules holds one FieldRule per
 * type, and findFieldRules returns the list for a type by scanning in table order. The type
 * numbers match those in CodeTable, e.g. 1 for the entry named tran_purchase. Some types here (33,
 * 35, 42) have no CodeTable entry, and some CodeTable types have no rule here. defaultSpec exposes
 * one shared FlowController.
 */
package app.business;

import com.brarovik.cup_lib.business.BusinessConstant;

public final class TransFieldRules implements BusinessConstant {
    public static final FlowController defaultSpec = new FlowController();

    /**
     * No type appears twice, so the first-match lookup is unambiguous. Field order within each
     * list is kept exactly as written and is not sorted.
     */
    public static final FieldRule[] fieldRules = new FieldRule[] {
            new FieldRule(1, new int[]{11, 41, 44, 13, 42, 5, 2, 38, 7, 14, 2810, 3850}),
            new FieldRule(5, new int[]{11, 41, 13, 2, 38, 7, 14, 2810, 3850}),
            new FieldRule(8, new int[]{11, 12, 41, 13, 2, 7, 14, 2810, 3850}),
            new FieldRule(7, new int[]{13, 2, 7, 14, 2810, 3850}),

            new FieldRule(2, new int[]{11, 13, 42, 5, 2, 7, 14, 2810, 3850}),
            new FieldRule(3, new int[]{40, 16, 11, 41, 13, 42, 5, 2, 14, 2810, 3850}),

            new FieldRule(4, new int[]{11, 13, 2, 7, 14, 2810, 3850}),

            new FieldRule(19, new int[]{40, 11, 13, 42, 5, 2, 7, 14, 2810, 3850}),
            new FieldRule(9, new int[]{40, 16, 34, 14, 3850}),
            new FieldRule(10, new int[]{40, 34, 13, 2, 2810, 7, 14, 3850}),
            new FieldRule(20, new int[]{40, 34, 13, 2, 2810, 7, 14, 3850}),
            new FieldRule(11, new int[]{40, 34, 13, 2, 2810, 7, 14, 3850}),
            new FieldRule(16, new int[]{11, 13, 2, 7, 14, 2810, 3850}),
            new FieldRule(12, new int[]{40, 11, 13, 42, 5, 2, 2810, 7, 14, 3850}),

            new FieldRule(56, new int[]{14, 3850}),
            new FieldRule(57, new int[]{14, 3850}),
            new FieldRule(58, new int[]{14, 3850}),
            new FieldRule(24, new int[]{48, 14, 3850}),
            new FieldRule(167, new int[]{48, 3850}),
            new FieldRule(25, new int[]{14, 3850}),
            new FieldRule(26, new int[]{14, 3850}),
            new FieldRule(21, new int[]{48, 14, 3850}),
            new FieldRule(22, new int[]{14, 3850}),
            new FieldRule(23, new int[]{14, 3850}),
            new FieldRule(18, new int[]{13, 2810, 2, 7, 14, 3850}),
            new FieldRule(27, new int[]{13, 2810, 2, 7, 36, 37, 14, 3850}),
            new FieldRule(61, new int[]{14, 3850}),
            new FieldRule(69, new int[]{14, 3850}),
            new FieldRule(72, new int[]{14, 3850}),
            new FieldRule(73, new int[]{14, 3850}),
            new FieldRule(102, new int[]{40, 16, 14, 3850}),
            new FieldRule(104, new int[]{14}),
            new FieldRule(14, new int[]{40, 16, 14, 3850}),
            new FieldRule(29, new int[]{14, 3850}),
            new FieldRule(30, new int[]{11, 42, 5, 7, 14, 3850}),
            new FieldRule(142, new int[]{14}),
            new FieldRule(37, new int[]{43, 14, 3850}),
            new FieldRule(35, new int[]{14}),
            new FieldRule(33, new int[]{14}),
            new FieldRule(38, new int[]{11, 14, 45, 3850}),
            new FieldRule(39, new int[]{40, 16, 14, 3850}),
            new FieldRule(42, new int[]{14}),
            new FieldRule(44, new int[]{46, 47, 14, 3850}),
            new FieldRule(55, new int[]{13, 2810}),
            new FieldRule(54, new int[]{13, 2810}),
            new FieldRule(45, new int[]{11, 50, 14, 3850}),

    };

    /**
     * Returns the table's own array, not a copy, so a caller that modifies it changes the rule for
     * everyone. A type without a rule, such as 28 (tran_dcc in CodeTable), yields null.
     */
    public static int[] findFieldRules(int type) {
        for (FieldRule rule : fieldRules) {
            if (rule.type == type) {
                return rule.fields;
            }
        }
        return null;
    }

    /**
     * Pairs a type number with its field list; the constructor stores the array reference without
     * copying it.
     */
    public static final class FieldRule {
        public final int type;
        public final int[] fields;

        public FieldRule(int type, int[] fields) {
            this.type = type;
            this.fields = fields;
        }
    }
}
