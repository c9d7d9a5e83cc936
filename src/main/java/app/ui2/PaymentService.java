package app.ui2;

import android.content.Context;

import app.validation.InputRule;

import java.util.ArrayList;

/**
 * UI operations a payment flow calls on its host screen. The methods that take a b8.d suspend
 * until the user answers.
 */
public interface PaymentService {

    void showProgress(String message, boolean showStatusView);

    void dismissProgress();

    void showMessage(String message);

    void showCountdown(long duration, String message, boolean cancelable, int iconResId);

    Object checkAccess(String title, String message, long timeout,
                       int minLength, int maxLength, b8.d<? super Boolean> c);

    Object sendRequest(String title, String hint,
                       InputRule rule, long timeout, b8.d<? super String> c);

    Object chooseOption(String title, String description, String[] options,
                        b8.d<? super Integer> c);

    Object confirmAction(b8.d<? super Boolean> c);

    void cancel2();

    Context getAppContext();

    void setStatusIcon(int iconResId);

    void showList(ArrayList list);

    final class DefaultImpls {
        /**
         * Calls with 0 for both minimum and maximum length.
         */
        public static Object checkAccess(PaymentService service, String title, String message, long timeout, b8.d continuation) {
            return service.checkAccess(title, message, timeout, 0, 0, continuation);
        }

        public static Object sendRequest(PaymentService service, String title, String hint, InputRule rule, b8.d continuation) {
            // Calls with a timeout of 0.
            return service.sendRequest(title, hint, rule, 0L, continuation);
        }

        // The mask bits select defaults: 1 message, 2 icon, 4 duration, 8 cancelable.
        public static void showCountdown(PaymentService service, String message, int iconResId, long duration, boolean cancelable, int mask) {
            // Example: mask 4 with duration 5000 shows the countdown for 1000 ms.
            service.showCountdown((mask & 4) != 0 ? 1000L : duration, (mask & 1) != 0 ? "" : message, (mask & 8) != 0 ? false : cancelable, (mask & 2) != 0 ? 0 : iconResId);
        }
    }
}
