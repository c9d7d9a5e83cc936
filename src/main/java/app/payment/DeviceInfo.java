package app.payment;

import android.util.Log;

/**
 * Model of the terminal the app runs on, read once from the system property
 * ro.wp.product.model. The enum order follows the wizarType numbers TerminalApp derives from the
 * same property (wizarType = ordinal + 1), so DeviceModel.values()[wizarType - 1] names a type.
 */
public final class DeviceInfo {

    /**
     * Keep this order and only append: wizarType is ordinal + 1, so Q2 (ordinal 6) is type 7.
     */
    public enum DeviceModel {
        W1, W1V2, PAD1, Q1, Q1V2, Q1K, Q2, Q2P, Q3A7, Q3, Q3V, Q3MINI, Q3PRO, Q3PDA, Q3AU, Q3BU, K1, Q8PRT
    }

    /** An unknown or missing model string gives Q2, as TerminalApp's default wizarType 7 does. */
    public static final DeviceModel model = readModel();

    /** True when the terminal's printer opens, asked once at class load. */
    public static final boolean hasPrinter = probePrinter();

    /** A closed batch's report can be printed again here: the terminal has a printer. */
    public static boolean supportBackCloseBatch() {
        return hasPrinter;
    }

    private static boolean probePrinter() {
        // The printer is closed again at once, so BitmapPrinter.print can open it later.
        if (com.brarovik.jni.PrinterInterface.open() < 0) {
            return false;
        }
        com.brarovik.jni.PrinterInterface.close();
        return true;
    }

    private static DeviceModel readModel() {
        String value = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure leaves value null.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object invoke = cls.getMethod("get", String.class).invoke(null, "ro.wp.product.model");
            if (invoke != null) {
                value = (String) invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null) {
            // The property is matched case-insensitively, e.g. "q2" gives Q2.
            String upperCase = value.toUpperCase();
            for (DeviceModel m : DeviceModel.values()) {
                if (m.name().equals(upperCase)) {
                    return m;
                }
            }
        }
        Log.i("DeviceInfo", "unknown model:" + value);
        return DeviceModel.Q2;
    }
}
