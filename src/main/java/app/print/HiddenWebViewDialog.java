/*
 * Hosts a WebView in a dialog that is shown at once but made fully transparent, so pages can be
 * laid out and drawn without being seen. startTime is not set here; WebViewPrintListener reads it
 * for its timing logs.
 */
package app.print;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

public final class HiddenWebViewDialog {
    public WebView webView;
    public AlertDialog dialog;
    public long startTime;

    public HiddenWebViewDialog(final Context context) {
        // Must run before the WebView is created so that draw() later renders the whole page, not
        // only the visible part.
        WebView.enableSlowWholeDocumentDraw();
        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(webView);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = 0.0f;
        lp.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Log.d("PrinterHtmlUtil", "VERSION=" + "PrinterHtmlUtil-V1.0.1");
    }
}
