/*
 * Resolves an integer command code to the screen class that should handle it. A static table,
 * filled once at class load, holds the fixed code-to-class pairs, and getTransactionClass reads
 * it. The exception is code 13, whose class is picked on every call from the current device model.
 * Several codes share one class, and DeviceInfo.model is read both when the table is built and
 * during each code-13 lookup.
 */
package app.command;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import app.ui2.QrRefundFragment;
import app.ui2.QrRefundSelectFragment;
import app.ui2.RequestCardFrontFragment;
import app.ui2.CheckTransFragment;
import app.ui2.RequestCardPrtFragment;
import app.ui2.ConfirmAmountFragment;
import app.ui2.ConfirmCardFragment;
import app.ui2.MdrFeeFragment;
import app.ui2.TokmobAmountFragment;
import app.ui2.ReqCardTopFragment;
import app.ui2.ConfirmTransFragment;
import app.ui2.InputAmountFragment;
import app.ui2.ScanQrFragment;
import app.ui2.SelectAccountTypeFragment;
import app.ui2.SelectBrandFragment;
import app.ui2.SelectDccFragment;
import app.ui2.CouponRefFragment;
import app.ui2.SelectAccountTypeFragment2;
import app.ui2.ActInputPinFragment;
import app.ui2.InputPinPrintFragment;
import app.ui2.TipSelectFragment;
import app.ui2.InputTextFragment;
import app.ui2.ShowQrFragment;
import app.ui2.QrPayFragment;
import app.ui2.ResultFragment;

import app.payment.DeviceInfo;
import app.transaction.api.CardReaderManager;

public final class CommandRegistry {

    /**
     * Insertion-ordered, and sized through Kotlin's mapCapacity so the 37 entries below fit
     * without a rehash. The map is public and mutable, so any later put changes what
     * getTransactionClass returns.
     */
    public static final LinkedHashMap<Integer, Class<?>> classMap = new LinkedHashMap<>(MapsKt.mapCapacity(37));

    static {
        // Each pair is (command code, class), with the codes autoboxed to Integer. Every code
        // appears once, so no entry overwrites another. Code 7 is resolved here, once, from
        // DeviceInfo.model: a Q8PRT gets InputPinPrintFragment and any other model gets
        // ActInputPinFragment, and a later change of model does not alter this. Code 13 is absent
        // because getTransactionClass handles it itself.
        Pair[] entries = new Pair[]{
            new Pair(14, QrPayFragment.class),
            new Pair(11, InputAmountFragment.class),
            new Pair(12, InputAmountFragment.class),
            new Pair(28, InputAmountFragment.class),
            new Pair(34, InputAmountFragment.class),
            new Pair(35, InputAmountFragment.class),
            new Pair(41, TipSelectFragment.class),
            new Pair(8, InputTextFragment.class),
            new Pair(9, InputTextFragment.class),
            new Pair(4, InputTextFragment.class),
            new Pair(10, InputTextFragment.class),
            new Pair(27, InputTextFragment.class),
            new Pair(5, InputTextFragment.class),
            new Pair(7, DeviceInfo.model == DeviceInfo.DeviceModel.Q8PRT ? InputPinPrintFragment.class : ActInputPinFragment.class),
            new Pair(36, ActInputPinFragment.class),
            new Pair(37, ActInputPinFragment.class),
            new Pair(22, ActInputPinFragment.class),
            new Pair(33, InputTextFragment.class),
            new Pair(42, InputTextFragment.class),
            new Pair(29, SelectAccountTypeFragment.class),
            new Pair(21, SelectAccountTypeFragment2.class),
            new Pair(38, SelectDccFragment.class),
            new Pair(2, ConfirmCardFragment.class),
            new Pair(1, ConfirmAmountFragment.class),
            new Pair(16, ConfirmTransFragment.class),
            new Pair(3850, ResultFragment.class),
            new Pair(32, CheckTransFragment.class),
            new Pair(39, InputTextFragment.class),
            new Pair(40, InputTextFragment.class),
            new Pair(44, TokmobAmountFragment.class),
            new Pair(43, CouponRefFragment.class),
            new Pair(45, ShowQrFragment.class),
            new Pair(46, QrRefundSelectFragment.class),
            new Pair(47, QrRefundFragment.class),
            new Pair(48, SelectBrandFragment.class),
            new Pair(49, MdrFeeFragment.class),
            new Pair(50, ScanQrFragment.class),
        };
        
        for (Pair entry : entries) {
            classMap.put((Integer) entry.getFirst(), (Class<?>) entry.getSecond());
        }
    }

    /**
     * Returns null for any code other than 13 that has no table entry, so callers must handle a
     * missing screen.
     */
    public static Class<?> getTransactionClass(int commandType) {
        if (commandType == 13) {
            CardReaderManager.instance.getDevice().isEnabled();
            
            // Q8PRT is tested first, then a group of six models; every other model, including a
            // null one, falls through to RequestCardFrontFragment. For example, Q2P returns
            // ReqCardTopFragment.
            if (DeviceInfo.model == DeviceInfo.DeviceModel.Q8PRT) {
                return RequestCardPrtFragment.class;
            }
            
            if (DeviceInfo.model == DeviceInfo.DeviceModel.Q1 ||
                DeviceInfo.model == DeviceInfo.DeviceModel.Q1V2 ||
                DeviceInfo.model == DeviceInfo.DeviceModel.Q2 ||
                DeviceInfo.model == DeviceInfo.DeviceModel.Q2P ||
                DeviceInfo.model == DeviceInfo.DeviceModel.Q1K ||
                DeviceInfo.model == DeviceInfo.DeviceModel.Q3BU) {
                return ReqCardTopFragment.class;
            }
            
            return RequestCardFrontFragment.class;
        }
        
        // The int is boxed to Integer for the lookup, which matches the boxed keys by value.
        return classMap.get(commandType);
    }
}
