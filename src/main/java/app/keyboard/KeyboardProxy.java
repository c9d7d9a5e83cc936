package app.keyboard;

import android.view.KeyEvent;
import android.view.View;

import com.brarovik.paywizard.demo.R;

import java.util.LinkedHashMap;

import app.binding.AmountKeyboardBinding;

/**
 * Drives the amount keypad (lay_amount_keyboard): keys add digits to an amount kept in minor
 * units, each change is previewed, confirm hands the amount to the listener. Hardware keys take
 * the same path through handleKey.
 */
public final class KeyboardProxy {
    /** Keypad button id to the key code it stands for. */
    public static final LinkedHashMap<Integer, Integer> keyMap = new LinkedHashMap<>();

    /** Pseudo key code of the double-zero key (no hardware key has it). */
    public static final int KEYCODE_00 = -100;

    static {
        keyMap.put(R.id.in_amt_btn0, KeyEvent.KEYCODE_0);
        keyMap.put(R.id.in_amt_btn1, KeyEvent.KEYCODE_1);
        keyMap.put(R.id.in_amt_btn2, KeyEvent.KEYCODE_2);
        keyMap.put(R.id.in_amt_btn3, KeyEvent.KEYCODE_3);
        keyMap.put(R.id.in_amt_btn4, KeyEvent.KEYCODE_4);
        keyMap.put(R.id.in_amt_btn5, KeyEvent.KEYCODE_5);
        keyMap.put(R.id.in_amt_btn6, KeyEvent.KEYCODE_6);
        keyMap.put(R.id.in_amt_btn7, KeyEvent.KEYCODE_7);
        keyMap.put(R.id.in_amt_btn8, KeyEvent.KEYCODE_8);
        keyMap.put(R.id.in_amt_btn9, KeyEvent.KEYCODE_9);
        keyMap.put(R.id.in_amt_btn00, KEYCODE_00);
        keyMap.put(R.id.in_amt_btn_clear, KeyEvent.KEYCODE_CLEAR);
        keyMap.put(R.id.in_amt_btn_del, KeyEvent.KEYCODE_DEL);
        keyMap.put(R.id.in_amt_btn_confirm, KeyEvent.KEYCODE_ENTER);
    }

    public interface Listener {
        /** Confirm was pressed with this amount (minor units). */
        void onAmountChanged(long amount);

        /** The amount on the keypad changed. */
        void onAmountPreview(long amount);

        /** The clear key was pressed. */
        void onClear();
    }

    /**
     * This may be null; keys still change the amount, but nothing is reported.
     */
    public Listener listener;
    /** Off: keys add minor units and the currency format places the decimal point. */
    public boolean allowDecimal;
    /**
     * Twelve digits of minor units.
     */
    public long maxAmount = 999999999999L;
    private long amount;

    public KeyboardProxy(AmountKeyboardBinding binding) {
        // A click on a button whose id is not in keyMap is ignored.
        View[] keys = {binding.zeroButton, binding.doubleZeroButton, binding.oneButton, binding.twoButton,
                binding.threeButton, binding.fourButton, binding.fiveButton, binding.sixButton, binding.sevenButton,
                binding.eightButton, binding.nineButton, binding.clearButton, binding.confirmButton, binding.deleteButton};
        for (View key : keys) {
            key.setOnClickListener(v -> onKey(v.getId()));
        }
    }

    public long getAmount() {
        return amount;
    }

    /** Shows the current amount again. */
    public void refresh() {
        if (listener != null) {
            listener.onAmountPreview(amount);
        }
    }

    /** A keypad button was clicked. */
    public void onKey(int viewId) {
        Integer keyCode = keyMap.get(viewId);
        if (keyCode != null) {
            handleKey(keyCode, null);
        }
    }

    /** Handles a key; returns true when the key belongs to the keypad. */
    public boolean handleKey(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Each digit shifts the amount one place: 12 followed by 3 gives 123.
            append(keyCode - KeyEvent.KEYCODE_0, 10);
        } else if (keyCode == KEYCODE_00) {
            // Double zero shifts two places: 123 gives 12300.
            append(0, 100);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Delete drops the last digit: 1230 gives 123, and 0 stays 0.
            amount /= 10;
            refresh();
        } else if (keyCode == KeyEvent.KEYCODE_CLEAR) {
            amount = 0;
            refresh();
            if (listener != null) {
                listener.onClear();
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Confirm hands over the amount as it stands, including 0.
            if (listener != null) {
                listener.onAmountChanged(amount);
            }
        } else {
            // Keys that are not consumed go on to the activity's default handling.
            return false;
        }
        return true;
    }

    private void append(int digit, long factor) {
        // A key that would pass maxAmount is ignored, so the amount never overflows the field.
        if (amount > (maxAmount - digit) / factor) {
            return;
        }
        amount = amount * factor + digit;
        refresh();
    }
}
