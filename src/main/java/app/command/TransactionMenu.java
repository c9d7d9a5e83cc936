/*
 * Defines two fixed lists of menu entries, built once when the class loads. Each entry pairs a
 * drawable and a string resource with either a transaction command or a fragment class to open.
 * The main list holds only command entries. The secondary list adds a transaction-query entry and,
 * on devices with a printer, a print-settings entry at its end. Both lists are shared public
 * static objects, so a change made by one caller is seen by every other user.
 */
package app.command;

import com.brarovik.cup_lib.api.EnumCommand;
import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import app.payment.DeviceInfo;
import app.ui.model.HomeItemData;

import app.ui2.PrintSettingsFragment;
import app.ui2.TransactionListFragment;

public final class TransactionMenu {

    /**
     * Holds nineteen entries, each with a command, a null class and 8 as the last argument. It
     * includes Tokmob purchase, coupon, e-gift, cash advance, deposit and PIN change entries,
     * which the secondary list lacks.
     */
    public static final ArrayList<HomeItemData> mainMenuItems;
    
    /**
     * Holds fifteen entries, or sixteen when a printer is present. It shares the purchase, QR,
     * pre-auth, mail/phone order, balance and reversal entries with the main list, and adds QR
     * scan, merchandise return and batch close commands.
     */
    public static final ArrayList<HomeItemData> secondaryMenuItems;

    static {
        // The same command can appear in both lists, but each list has its own HomeItemData
        // objects, so changing an entry in one list leaves the other untouched.
        mainMenuItems = CollectionsKt.arrayListOf(new HomeItemData[]{
                    new HomeItemData(R.drawable.icon_purchase, R.string.purchase, EnumCommand.Purchase, null, 8),
                    new HomeItemData(R.drawable.icon_purchase_cashback, R.string.purchase_cashback, EnumCommand.PurchaseCashBack, null, 8),
                    new HomeItemData(R.drawable.icon_purchase, R.string.purchase_adjustment, EnumCommand.PurchaseAdjust, null, 8),
                    new HomeItemData(R.drawable.icon_gems, R.string.purchase_tokmob, EnumCommand.PurchaseTokmob, null, 8),
                    new HomeItemData(R.drawable.icon_coupon, R.string.tokmob_coupon, EnumCommand.TokmobCouponRedeem, null, 8),
                    new HomeItemData(R.drawable.icon_qr_code, R.string.tokmob_qr_pay, EnumCommand.TokmobQrPay, null, 8),
                    new HomeItemData(R.drawable.icon_cancel, R.string.tokmob_qr_refund, EnumCommand.TokmobQrRefund, null, 8),
                    new HomeItemData(R.drawable.icon_scan, R.string.e_gift, EnumCommand.Egift, null, 8),
                    new HomeItemData(R.drawable.icon_pre_auth, R.string.pre_auth, EnumCommand.Auth, null, 8),
                    new HomeItemData(R.drawable.icon_pre_auth_complete, R.string.pre_auth_complete, EnumCommand.AuthComplete, null, 8),
                    new HomeItemData(R.drawable.icon_pre_auth_complete, R.string.auth_increment, EnumCommand.AuthIncrement, null, 8),
                    new HomeItemData(R.drawable.icon_cashadvance, R.string.cash_advance, EnumCommand.CashAdvance, null, 8),
                    new HomeItemData(R.drawable.icon_cashadvance, R.string.cash_advance_adjustment, EnumCommand.CashAdvanceAdjust, null, 8),
                    new HomeItemData(R.drawable.icon_mail_phone, R.string.mail_phone_order, EnumCommand.MailPhoneOrder, null, 8),
                    new HomeItemData(R.drawable.icon_deposit, R.string.deposit, EnumCommand.Deposit, null, 8),
                    new HomeItemData(R.drawable.icon_deposit, R.string.deposit_adjustment, EnumCommand.DepositAdjust, null, 8),
                    new HomeItemData(R.drawable.icon_balance, R.string.balance, EnumCommand.Balance, null, 8),
                    new HomeItemData(R.drawable.icon_pin, R.string.pin_change, EnumCommand.PinChange, null, 8),
                    new HomeItemData(R.drawable.icon_reversal, R.string.reversal, EnumCommand.ReversalManually, null, 8),
                });
        
        // The query entry has a different shape from the rest: a null command,
        // TransactionListFragment as the class, and 4 rather than 8 as the last argument. The
        // print entry added below uses the same shape.
        secondaryMenuItems = CollectionsKt.arrayListOf(new HomeItemData[]{
                    new HomeItemData(R.drawable.icon_purchase, R.string.purchase, EnumCommand.Purchase, null, 8),
                    new HomeItemData(R.drawable.icon_purchase_cashback, R.string.purchase_cashback, EnumCommand.PurchaseCashBack, null, 8),
                    new HomeItemData(R.drawable.icon_purchase, R.string.purchase_adjustment, EnumCommand.PurchaseAdjust, null, 8),
                    new HomeItemData(R.drawable.icon_qr_code, R.string.tokmob_qr_pay, EnumCommand.TokmobQrPay, null, 8),
                    new HomeItemData(R.drawable.icon_cancel, R.string.tokmob_qr_refund, EnumCommand.TokmobQrRefund, null, 8),
                    new HomeItemData(R.drawable.icon_pre_auth, R.string.pre_auth, EnumCommand.Auth, null, 8),
                    new HomeItemData(R.drawable.icon_pre_auth_complete, R.string.pre_auth_complete, EnumCommand.AuthComplete, null, 8),
                    new HomeItemData(R.drawable.icon_pre_auth_complete, R.string.auth_increment, EnumCommand.AuthIncrement, null, 8),
                    new HomeItemData(R.drawable.icon_mail_phone, R.string.mail_phone_order, EnumCommand.MailPhoneOrder, null, 8),
                    new HomeItemData(R.drawable.icon_scan_new, R.string.tran_scan_qr, EnumCommand.ScanQR, null, 8),
                    new HomeItemData(R.drawable.icon_refund, R.string.merchandise_return, EnumCommand.MerchandiseReturn, null, 8),
                    new HomeItemData(R.drawable.icon_balance, R.string.balance, EnumCommand.Balance, null, 8),
                    new HomeItemData(R.drawable.icon_reversal, R.string.reversal, EnumCommand.ReversalManually, null, 8),
                    new HomeItemData(R.drawable.icon_endofday, R.string.tran_close_batch, EnumCommand.CLoseBatch, null, 8),
                    new HomeItemData(R.drawable.icon_query2, R.string.query_trans, null, TransactionListFragment.class, 4),
                });
        
        // hasPrinter is read only at class load, so the print entry is fixed then and always ends
        // the list. The list from arrayListOf accepts add() for this step.
        if (DeviceInfo.hasPrinter) {
            secondaryMenuItems.add(
                    new HomeItemData(R.drawable.icon_print, R.string.menu_print, null, PrintSettingsFragment.class, 4)
            );
        }
    }
}
