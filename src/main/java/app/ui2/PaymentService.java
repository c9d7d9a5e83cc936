package app.ui2;

import android.content.Context;

import app.validation.InputRule;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

/**
 * UI operations a payment flow calls on its host screen. The methods that take a Continuation are
 * suspend functions to Kotlin and suspend until the user answers.
 */
public interface PaymentService {

    void showProgress(String message, boolean showStatusView);

    void dismissProgress();

    void showMessage(String message);

    void showCountdown(long duration, String message, boolean dismiss, int iconResId);

    Object checkAccess(String title, String message, long timeout,
                       int okRes, int cancelRes, Continuation<? super Boolean> c);

    Object sendRequest(String title, String hint,
                       InputRule rule, long timeout, Continuation<? super String> c);

    Object chooseOption(String title, String description, String[] options,
                        Continuation<? super Integer> c);

    Object confirmAction(Continuation<? super Boolean> c);

    void dismissReceiptDialog();

    Context getAppContext();

    void setStatusIcon(int iconResId);

    void showList(ArrayList<?> list);

    final class PaymentServiceDefaults {
        /**
         * Calls with 0 for both button labels, which selects the default confirm and cancel texts.
         */
        public static Object checkDefaults(PaymentService service, String title, String message, long timeout, Continuation<? super Boolean> continuation) {
            return service.checkAccess(title, message, timeout, 0, 0, continuation);
        }

        public static Object sendDefaults(PaymentService service, String title, String hint, InputRule rule, Continuation<? super String> continuation) {
            // Calls with a timeout of 0.
            return service.sendRequest(title, hint, rule, 0L, continuation);
        }

        // The mask bits select defaults: 1 message, 2 icon, 4 duration, 8 dismiss.
        public static void showDefaults(PaymentService service, String message, int iconResId, long duration, boolean dismiss, int mask) {
            // Example: mask 4 with duration 5000 shows the countdown for 1000 ms.
            service.showCountdown((mask & 4) != 0 ? 1000L : duration, (mask & 1) != 0 ? "" : message, (mask & 8) != 0 ? false : dismiss, (mask & 2) != 0 ? 0 : iconResId);
        }
    }
}
