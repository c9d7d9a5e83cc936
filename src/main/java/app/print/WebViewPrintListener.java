/*
 * Turns rendered WebView content into a bitmap scaled to 384 pixels wide, passes it to
 * BitmapPrinter.print and then dismisses the hidden dialog. It reacts only to the third picture
 * callback (pictureCount 2) and treats that as the finished page. dialogHolder supplies both the
 * dialog to close and the start time used in the elapsed-time logs.
 */
package app.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.util.Log;
import android.webkit.WebView;

public final class WebViewPrintListener implements WebView.PictureListener {
    public final HiddenWebViewDialog dialogHolder;
    /**
     * Incremented at the end of every callback, so the capture branch runs once, on the third
     * call.
     */
    public int pictureCount;
    public final boolean resizeBitmap;

    public WebViewPrintListener(final HiddenWebViewDialog dialogHolder) {
        this.pictureCount = 0;
        this.resizeBitmap = true;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onNewPicture(final WebView view, final Picture picture) {
        Log.d("PrinterHtmlUtil", "view:setPictureListener" + view.getWidth() + " ---- " + view.getContentHeight());
        if (pictureCount == 2) {
            //用来测试webview加载需要的时间
            final long endTime = System.currentTimeMillis();
            Log.d("PrinterHtmlUtil", "onNewPicture Time " + (endTime - dialogHolder.startTime) + "");
            final long bmpReadyStart = System.currentTimeMillis();
            //生成Bitmap
            final int width = view.getWidth();
            final float contentHeight = view.getContentHeight();
            final float scale = view.getScale();
            // getContentHeight is in unscaled content units, so multiplying by the zoom gives
            // screen pixels: a content height of 1000 at scale 1.5 gives a 1500-pixel-high bitmap.
            final int height = (int) (contentHeight * scale);
            // RGB_565 uses 2 bytes per pixel and has no alpha channel.
            final Bitmap b = Bitmap.createBitmap(width, height,
                        Bitmap.Config.RGB_565);
            final Canvas c = new Canvas(b);
            view.draw(c);

            final int destBmpWidth = 384; //目标打印宽度（像素）
            // One factor is used for both axes, so the width becomes exactly 384 and the aspect
            // ratio is kept: a 1080-wide capture gives 384/1080 ≈ 0.356, and a 1500-high capture
            // becomes about 533 rows.
            final float bmp2x = destBmpWidth / (float) b.getWidth();
            final Matrix matrix = new Matrix();
            matrix.postScale(bmp2x, bmp2x); //长和宽放大缩小的比例

            final long bmpReadyEnd = System.currentTimeMillis();
            Log.d("PrinterHtmlUtil", "bmpReady = " + (bmpReadyEnd - bmpReadyStart));
            if (resizeBitmap) {
                try {
                    final long resizeStart = System.currentTimeMillis();
                    // Passing true filters while scaling, which smooths the downsampled image.
                    final Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                    final long resizeEnd = System.currentTimeMillis();
                    Log.d("PrinterHtmlUtil", "bmp resizeEnd = " + (resizeEnd - resizeStart));

                    Log.d("PrinterHtmlUtil", "bitmap width =" + bmp.getWidth() + "bitmapHeight = " + bmp.getHeight());
                    BitmapPrinter.print(bmp);
                    Log.d("PrinterHtmlUtil", "printBitmapEnd,use time " + (System.currentTimeMillis() - dialogHolder.startTime) + "");
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    view.clearHistory();
                    dialogHolder.dialog.dismiss();
                }
            } else {
                try {
                    view.clearHistory();
                } catch (final Exception e) {
                } finally {
                    dialogHolder.dialog.dismiss();
                }
                final long onlyWvDrawEnd = System.currentTimeMillis();
                Log.d("PrinterHtmlUtil", "only wvDraw use time " + ((onlyWvDrawEnd - bmpReadyStart) + ""));
            }
        }
        pictureCount++;
    }
}
