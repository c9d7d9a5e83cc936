/*
 * Defines the static table of transaction and menu operations. Each CodeEntry pairs a numeric type
 * with a code string, a category string, a string resource for its display name and a flags value.
 * findByType scans the table in order and returns the first entry whose type matches, or null.
 * getName resolves the label through TerminalApp.appContext, so that context must be set before
 * any name is read.
 */
package app.business;

import app.nfc.TerminalApp;
import com.brarovik.cup_lib.model.Constant;
import com.brarovik.paywizard.demo.R;

public final class CodeTable implements Constant {
    /**
     * Immutable record: every field is final and set once by the constructor.
     */
    public static final class CodeEntry {
        public final int type;
        public final String isoCode;
        public final String category;
        public final int nameResId;
        public final int flags;

        /**
         * Resolves nameResId on every call instead of caching the text; throws
         * NullPointerException if TerminalApp.appContext has not been set.
         */
        public final String getName() {
            return TerminalApp.appContext.getString(this.nameResId);
        }

        public CodeEntry(int type, String isoCode, String category, int nameResId, int flags) {
            this.type = type;
            this.isoCode = isoCode;
            this.category = category;
            this.nameResId = nameResId;
            this.flags = flags;
        }
    }

    /**
     * Type numbers are distinct across the table, but categories repeat: "04" is shared by types 4
     * and 19, "12" by 10 and 20, "65" by 24 and 167, and "90" by 61, 69, 72 and 73. A category
     * therefore does not identify one entry, and lookups go by type.
     */
    public static final CodeEntry[] types = new CodeEntry[] {
            new CodeEntry(1, "F", "00", R.string.tran_purchase, 0x60),
            new CodeEntry(2, "F", "01", R.string.tran_pre_auth, 0x60),
            new CodeEntry(3, "F", "02", R.string.tran_pre_auth_comp, 0x60),
            new CodeEntry(4, "F", "04", R.string.tran_deposit, 0x60),
            new CodeEntry(19, "F", "04", R.string.tran_merchandise_return, 0x60),
            new CodeEntry(5, "F", "05", R.string.tran_cashadvance, 0x60),
            new CodeEntry(6, "F", "06", R.string.tran_card_verify, 6),
            new CodeEntry(7, "F", "07", R.string.tran_balance, 70),
            new CodeEntry(8, "F", "08", R.string.tran_purchase_cashback, 0x60),
            new CodeEntry(9, "F", "11", R.string.tran_purchase_adjustment, 0),
            new CodeEntry(10, "F", "12", R.string.tran_deposit_adjustment, 32),
            new CodeEntry(20, "F", "12", R.string.tran_merchandise_return_adjust, 32),
            new CodeEntry(11, "F", "13", R.string.tran_cash_advance_adjustment, 32),
            new CodeEntry(12, "F", "14", R.string.tran_auth_increment, 32),
            new CodeEntry(13, "F", "35", R.string.tran_fee_calc, 6),
            new CodeEntry(14, "F", "39", R.string.tran_purchase_cancel, 32),
            new CodeEntry(15, "F", "40", R.string.tran_pre_check, 6),
            new CodeEntry(16, "F", "41", R.string.tran_payment, 0x60),
            new CodeEntry(17, "F", "43", R.string.tran_cash_payment, 32),
            new CodeEntry(18, "F", "47", R.string.tran_mini_state, 2),
            new CodeEntry(27, "F", "48", R.string.tran_pin_change, 2),
            new CodeEntry(30, "F", "03", R.string.tran_mail_phone_order, 32),
            new CodeEntry(21, "A", "60", R.string.tran_close_batch, 2),
            new CodeEntry(22, "A", "61", R.string.tran_close_shift, 2),
            new CodeEntry(23, "A", "62", R.string.tran_close_day, 2),
            new CodeEntry(24, "A", "65", R.string.tran_batch_subtotals, 2),
            new CodeEntry(167, "A", "65", R.string.tran_batch_subtotals_pre_auth, 2),
            new CodeEntry(25, "A", "66", R.string.tran_shift_subtotals, 2),
            new CodeEntry(26, "A", "67", R.string.tran_day_subtotals, 2),
            new CodeEntry(56, "A", "50", R.string.tran_login, 6),
            new CodeEntry(57, "A", "51", R.string.tran_logout, 6),
            new CodeEntry(58, "A", "95", R.string.tran_handshake, 6),
            new CodeEntry(102, "F", "", R.string.tran_reversal, 0),
            new CodeEntry(104, "F", "", R.string.tran_auto_reversal, 6),
            new CodeEntry(28, "", "", R.string.tran_dcc, 6),
            new CodeEntry(140, "U", "", R.string.tran_upload_trans, 6),
            new CodeEntry(141, "U", "63", R.string.tran_upload_finish, 6),
            new CodeEntry(142, "F", "", R.string.tran_upload_offline, 6),
            new CodeEntry(61, "A", "90", R.string.tran_down_tmk, 6),
            new CodeEntry(69, "A", "90", R.string.tran_down_param, 6),
            new CodeEntry(72, "A", "90", R.string.tran_down_capk, 6),
            new CodeEntry(73, "A", "90", R.string.tran_down_aid, 6),
            new CodeEntry(29, "A", "49", R.string.tran_get_rates, 6),
            new CodeEntry(37, "", "", R.string.tran_tokmob_coupon_redeem, 0),
            new CodeEntry(38, "", "", R.string.tran_tokmob_qr_pay, 0),
            new CodeEntry(39, "", "", R.string.tran_tokmob_qr_cancel, 0),
            new CodeEntry(44, "", "", R.string.tran_tokmob_qr_refund, 0),
            new CodeEntry(45, "", "", R.string.tran_scan_qr, 0),

            new CodeEntry(147, "", "", R.string.print_last_trans, 26),
            new CodeEntry(152, "", "", R.string.print_any_trans, 26),
            new CodeEntry(153, "", "", R.string.print_detail_report, 26),
            new CodeEntry(154, "", "", R.string.print_total_report, 26),
            new CodeEntry(155, "", "", R.string.print_settle_report, 26),
            new CodeEntry(156, "", "", R.string.print_param, 26),

            new CodeEntry(55, "", "", R.string.verify_card, 26),
            new CodeEntry(54, "", "", R.string.read_card, 26),

    };


    /**
     * Linear scan in table order. For example, findByType(19) returns the merchandise-return entry
     * with category "04", while a type absent from the table, such as 999, returns null, so
     * callers must check the result.
     */
    public static CodeEntry findByType(int type) {
        for (CodeEntry entry : types) {
            if (entry.type == type) {
                return entry;
            }
        }
        return null;
    }


}
