package app.device

import android.os.Build
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The phone ROM facts the status-bar code needs (the role of QMUI's device helper): the MIUI
 * version name, the Flyme version, and two capability flags.
 */
object ModelInfo {

    /** The MIUI version name in lower case ("v9" …), "" when not MIUI. */
    @JvmField
    var romVersion: String = ""

    private var flymeVersion: String = ""

    /** Android 6 light status bar icons are available. */
    @JvmField
    val supportsDarkIcons = AtomicBoolean(Build.VERSION.SDK_INT >= 23)

    /** Essential phones ignore a translucent status bar below Android 8. */
    @JvmField
    val restrictsTranslucency = AtomicBoolean(Build.BRAND.lowercase(Locale.ROOT).contains("essential"))

    @JvmStatic
    fun load() {
        // This is "" on ROMs without the property, since property() returns "" on any failure.
        romVersion = property("ro.miui.ui.version.name").lowercase(Locale.ROOT)
        val display = Build.DISPLAY ?: ""
        flymeVersion = if (display.lowercase(Locale.ROOT).contains("flyme")) display else ""
    }

    @JvmStatic
    fun refresh() = load()

    @JvmStatic
    fun getModel(): String = romVersion

    /** Whether the ROM is Flyme with a major version below [version]. */
    @JvmStatic
    fun isRom(version: Int): Boolean {
        // It reloads first, so the answer holds even if load() was never called.
        load()
        // The first run of digits in the display string is taken as the major version. Example:
        // "Flyme 6.1.0" gives 6. Non-Flyme builds or strings without digits give false.
        val major = Regex("(\\d+)").find(flymeVersion)?.value?.toIntOrNull() ?: return false
        return major < version
    }

    /**
     * SystemProperties is hidden API, reached by reflection; any exception gives "".
     */
    private fun property(name: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, name) as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
