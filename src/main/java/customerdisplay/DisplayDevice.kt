package customerdisplay

import com.brarovik.payment.components.customerdisplay.jni.CustomerDisplayInterface

/** The customer display panel; [handle] is the open handle, zero while closed. */
class DisplayDevice {
    @Volatile
    var handle = 0
    val driver: Any = NativeDriver()

    @Synchronized
    fun open(): Int {
        if (handle > 0) return 0
        val result = CustomerDisplayInterface.open()
        if (result <= 0) return if (result < 0) result else -1
        handle = result
        return 0
    }

    @Synchronized
    fun write(image: DisplayImage): Int =
        if (handle <= 0) -3
        else (driver as NativeDriver).write(image)

    /** Closes the panel if it is open; nothing is sent when it never was. */
    @Synchronized
    fun disconnect(): Int {
        if (handle <= 0) return 0
        val result = CustomerDisplayInterface.close(handle)
        handle = 0
        return result
    }

    /** Writes frames through the JNI library. */
    class NativeDriver {
        fun write(image: DisplayImage): Int = CustomerDisplayInterface.writePictureData(
            0, 0, image.width, image.height, DisplayImage.FORMAT_RGB565, image.pixels
        )
    }
}
