package customerdisplay

import android.graphics.Bitmap

/** A full-panel frame in the panel's pixel format (RGB565, little-endian), copied from a bitmap. */
class DisplayImage(val width: Int, val height: Int, val pixels: ByteArray) {
    companion object {
        const val WIDTH = 480
        const val HEIGHT = 272
        const val FORMAT_RGB565 = 1

        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): DisplayImage {
            val scaled = if (bitmap.width == WIDTH && bitmap.height == HEIGHT) bitmap
            else Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGHT, true)
            val argb = IntArray(WIDTH * HEIGHT)
            scaled.getPixels(argb, 0, WIDTH, 0, 0, WIDTH, HEIGHT)
            if (scaled !== bitmap) scaled.recycle()
            val out = ByteArray(argb.size * 2)
            for (i in argb.indices) {
                val c = argb[i]
                val v = ((c shr 8) and 0xF800) or ((c shr 5) and 0x07E0) or ((c shr 3) and 0x001F)
                out[2 * i] = v.toByte()
                out[2 * i + 1] = (v shr 8).toByte()
            }
            return DisplayImage(WIDTH, HEIGHT, out)
        }
    }
}
