/*
 * Gathers unrelated helpers behind one class and its companion: a process-wide pool of okio
 * segments, hex and padding conversions, host name and IPv6/IPv4 parsing, system property readers,
 * coroutine exception and start helpers, view and constraint-layout helpers, and a lookup from a
 * card number's first four characters to a name in a pair table. The instance methods implementing
 * the display and callback interfaces keep no state and mostly return fixed values. Shared state
 * lives in the companion: segmentPool and poolByteCount form a linked free list that recycle fills
 * and take drains, both locking on the companion. canonicalizeHost sends any host containing a
 * colon through decodeIpv6, which hands dotted tails to decodeIpv4Suffix, and prints 16-byte
 * results with inet6AddressToAscii. hexStringToBytes validates with isHexString before decoding,
 * and toHexString builds its text through appendHexByte.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.payment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardViewDelegate
import androidx.cardview.widget.RoundRectDrawable
import androidx.cardview.widget.RoundRectDrawableWithShadow
import androidx.constraintlayout.solver.LinearSystem
import androidx.constraintlayout.solver.widgets.ConstraintWidget
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer
import app.flags.CurrencyCodes
import app.nfc.TerminalApp
import app.transaction.Transaction
import app.util.CardType
import app.validation.InputRule
import com.brarovik.cup_lib.api.SetSingleParam
import com.brarovik.cup_lib.api.TransInfo
import com.brarovik.paywizard.demo.R
import display.touch.DisplayService
import display.touch.Scene
import display.touch.TouchResult
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.handleUncaughtCoroutineException as handleCoroutineExceptionImpl
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.unboxState
import okhttp3.internal.parseHexDigit
import okio.Buffer
import okio.InputStreamSource
import okio.OutputStreamSink
import okio.Segment
import okio.Sink
import okio.SocketAsyncTimeout
import okio.Source
import java.io.Closeable
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.ConcurrentSkipListMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Has no instance fields. Every instance therefore behaves the same, and recycle and take on any
 * instance work on the one pool held in the companion.
 */
class HexCodec() : ObjectConstructor<Any>, DisplayService, Transaction.ResultCallback {

    // The argument is not used.
    constructor(kind: Int) : this()

    /**
     * Returns false on every call. The other DisplayService members below also give fixed results:
     * null scenes, -1 from getStatus, displayContent and removeContent, 0 from close, and IGNORED
     * for touches.
     */
    override val isSupported: Boolean get() {
        return false
    }

    override fun createContent(bitmap: Bitmap): Scene? {
        return null
    }

    override fun close(): Int {
        return 0
    }

    override fun getStatus(): Int {
        return -1
    }

    fun start() {

    }

    fun bind(view: View?) {

    }

    override fun dispatchTouch(event: MotionEvent): TouchResult {
        return TouchResult.IGNORED
    }

    override fun displayContent(content: Scene): Int {
        return -1
    }

    override fun removeContent(content: Scene): Int {
        return -1
    }

    override fun release() {

    }

    override suspend fun bindViews(layout: RelativeLayout, views: Array<View?>): Scene? {
        return null
    }

    /**
     * Each call builds a new, empty ConcurrentSkipListMap, so no two callers share a map. No
     * comparator is given, so its keys must be mutually comparable or insertion throws.
     */
    override fun construct(): Any {
        return ConcurrentSkipListMap<Any, Any>()
    }

    /**
     * Puts a detached segment back into the shared pool. The require throws
     * IllegalArgumentException when the segment is still linked through next or prev. A segment
     * marked shared is not pooled.
     */
    fun recycle(segment: Segment) {
        require(segment.next == null && segment.prev == null) { "Failed requirement." }
        if (segment.shared) return // This segment cannot be recycled.

        // Locks the same companion monitor that take uses, so the list head and the byte count
        // always change together.
        synchronized(Companion) {
            val byteCountAfterRecycle = poolByteCount + Segment.SIZE
            // Caps the pool at 65536 bytes; with okio's 8192-byte segments that is eight segments.
            // Past the cap the segment is just not kept.
            if (byteCountAfterRecycle > 65536L) return // Pool is full.
            poolByteCount = byteCountAfterRecycle
            segment.next = segmentPool
            // Resets pos and limit to 0, so a segment later handed out by take starts empty.
            segment.limit = 0
            segment.pos = segment.limit
            segmentPool = segment
        }
    }

    /**
     * Pops the head of the free list and lowers the byte count by one segment size. Clearing
     * result.next hands the caller an unlinked segment, which is the state recycle requires back.
     */
    fun take(): Segment {
        synchronized(Companion) {
            val result = segmentPool
            if (result != null) {
                segmentPool = result.next
                result.next = null
                poolByteCount -= Segment.SIZE.toLong()
                return result
            }
        }
        return Segment() // Pool is empty. Don't zero-fill while holding a lock.
    }

    /**
     * Fails with ClassCastException unless cardBackground is a RoundRectDrawable. The drawable's
     * padding is set first, because the compat branch reads background.padding as the elevation.
     */
    fun setMaxElevation(cardView: CardViewDelegate, maxElevation: Float) {
        val background = cardView.cardBackground as RoundRectDrawable
        background.setPadding(maxElevation, cardView.useCompatPadding, cardView.preventCornerOverlap)
        // Without compat padding, the shadow padding is zeroed on all four sides.
        if (!cardView.useCompatPadding) {
            cardView.setShadowPadding(0, 0, 0, 0)
        } else {
            val elevation = background.padding
            val radius = background.radius
            // Rounds the fractional paddings up, so a computed 2.1 becomes 3 pixels and the shadow
            // is never clipped by rounding down. Left and right share hPadding; top and bottom
            // share vPadding.
            val hPadding = Math.ceil(
                RoundRectDrawableWithShadow.calculateHorizontalPadding(
                    elevation, radius, cardView.preventCornerOverlap
                ).toDouble()
            ).toInt()
            val vPadding = Math.ceil(
                RoundRectDrawableWithShadow.calculateVerticalPadding(
                    elevation, radius, cardView.preventCornerOverlap
                ).toDouble()
            ).toInt()
            cardView.setShadowPadding(hPadding, vPadding, hPadding, vPadding)
        }
    }

    /**
     * Only retCode is logged; message and info are ignored.
     */
    override fun onResult(retCode: String, message: String, info: TransInfo?) {
        Log.i("PrintFragment", "print result:$retCode")
    }

    companion object {
        /**
         * Head of a singly linked free list chained through Segment.next; null means the pool is
         * empty. Read and written only under the companion lock in recycle and take.
         */
        @JvmField
        var segmentPool: Segment? = null

        /**
         * Grows by one Segment.SIZE per pooled segment. recycle keeps it at or below 65536.
         */
        @JvmField
        var poolByteCount: Long = 0L

        @JvmField
        val STATE_LIST_DRAWABLE = intArrayOf(
            android.R.attr.dither, android.R.attr.visible, android.R.attr.variablePadding,
            android.R.attr.constantSize, android.R.attr.enterFadeDuration, android.R.attr.exitFadeDuration
        )

        @JvmField
        val STATE_LIST_DRAWABLE_ITEM = intArrayOf(android.R.attr.id, android.R.attr.drawable)

        @JvmField
        val ANIMATED_STATE_LIST_DRAWABLE_TRANSITION = intArrayOf(
            android.R.attr.drawable, android.R.attr.toId, android.R.attr.fromId,
            android.R.attr.reversible
        )

        @JvmField
        val SHADOW = intArrayOf(R.attr.shadow_bottom, R.attr.shadow_left, R.attr.shadow_right, R.attr.shadow_top)

        /**
         * A separate object from DEFAULT_INSTANCE; neither carries state of its own.
         */
        @JvmField
        val SHARED_INSTANCE = HexCodec()

        /**
         * Indexed by a value from 0 to 15, giving its lowercase hex digit.
         */
        @JvmField
        val HEX_DIGITS_LOWER =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        @JvmField
        val conditionFalse = Symbol("CONDITION_FALSE")

        @JvmField
        val CARD_VIEW = intArrayOf(
            android.R.attr.minWidth, android.R.attr.minHeight, R.attr.cardBackgroundColor,
            R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap,
            R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight, R.attr.contentPaddingTop
        )

        @JvmField
        val DEFAULT_INSTANCE = HexCodec()

        // Pairs of bank name and the card number prefixes that belong to it
        @JvmField
        val bankTable = arrayOf(
            "工商银行",
            "0102",
            "农业银行",
            "0103",
            "中国银行",
            "0104/6104/2519/4798",
            "建设银行",
            "0105/2507/2527/2533",
            "交通银行",
            "0301",
            "邮储银行",
            "0100",
            "招商银行",
            "0308",
            "兴业银行",
            "0309",
            "浦发银行",
            "0310/6310",
            "中信银行",
            "0302/6302",
            "民生银行",
            "0305",
            "光大银行",
            "0303/6303",
            "平安银行",
            "0307/0410/0510/0610",
            "华夏银行",
            "0304/6304",
            "广发银行",
            "0306",
            "恒丰银行",
            "0311",
            "浙商银行",
            "0316",
            "东亚银行",
            "0320/6320",
            "花旗中国",
            "0319/2503",
            "汇丰中国",
            "0321",
            "渣打中国",
            "0322",
            "北京银行",
            "0403/6403",
            "北京农商",
            "1418",
            "渤海银行",
            "0317",
            "天津农商",
            "1419/6519",
            "天津银行",
            "0313/0434",
            "上海银行",
            "0401",
            "上海农商",
            "1401/6501",
            "重庆银行",
            "0441/6441",
            "重庆农商",
            "1413/1513",
            "杭州银行",
            "0423",
            "宁波银行",
            "0408/6408",
            "南京银行",
            "0424/6424",
            "江苏银行",
            "0508/0521",
            "江南农商",
            "1460/6460",
            "徽商银行",
            "0440/6440",
            "汉口银行",
            "0414/0507",
            "长沙银行",
            "0461",
            "湖南农信",
            "1428",
            "华融湘江",
            "0570",
            "广州银行",
            "0413/6413",
            "东莞银行",
            "0425/0505",
            "华润银行",
            "0437",
            "南粤银行",
            "0489/6489",
            "华兴银行",
            "0578",
            "广州农商",
            "1405/6505",
            "东莞农商",
            "1415",
            "顺德农商",
            "1408/6508",
            "南海农商",
            "1407",
            "新会农商",
            "1425",
            "三水农信",
            "1421",
            "肇庆农信",
            "1426",
            "佛山农信",
            "1427",
            "珠海农信",
            "1431",
            "中山农信",
            "1432",
            "广东农信",
            "1450",
            "柳州银行",
            "0495",
            "成都农商",
            "1422/6522",
            "成都银行",
            "0429/6429",
            "包商银行",
            "0479",
            "昆仑银行",
            "0547",
            "盛京银行",
            "0417",
            "哈尔滨银行",
            "0442/6442",
            "大连银行",
            "0420",
            "吉林银行",
            "0406/0451",
            "龙江银行",
            "0416/0492/0533/6416/6492",
            "银联商务",
            "4802",
            "MAESTRO",
            "9990",
            "DC",
            "9991",
            "JCB",
            "9992",
            "AMEX",
            "9993/9994",
            "MASTER",
            "9995/9996",
            "VISA",
            "9997/9998"
        )

        @JvmField
        val removedTask = Symbol("REMOVED_TASK")

        @JvmField
        val CLOSED_EMPTY = Symbol("CLOSED_EMPTY")

        @JvmField
        val flags = BooleanArray(3)

        /**
         * Indexed by a value from 0 to 15, giving its uppercase hex digit; appendHexByte reads
         * from this table.
         */
        @JvmField
        val HEX_DIGITS_UPPER =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        /**
         * Treats wizarType as a 1-based index into DeviceModel. For values()[k], ordinal equals k,
         * so the when switches on wizarType - 1. For example, wizarType 3 gives index 2 and
         * TYPE_2. Ordinals 5, 7 and 10, and any above 11, fall through to DEFAULT. A wizarType of
         * 0, or one above the number of models, throws ArrayIndexOutOfBoundsException.
         */
        @JvmStatic
        fun mapCardType(): CardType {
            var cardtype = CardType.DEFAULT

            when (DeviceInfo.DeviceModel.values()[TerminalApp.instance.wizarType - 1].ordinal) {
                0 -> cardtype = CardType.TYPE_0
                1 -> cardtype = CardType.TYPE_1
                2 -> cardtype = CardType.TYPE_2
                3 -> cardtype = CardType.TYPE_3
                4 -> cardtype = CardType.TYPE_4
                6 -> cardtype = CardType.TYPE_6
                8 -> cardtype = CardType.TYPE_8
                9 -> cardtype = CardType.TYPE_9
                11 -> cardtype = CardType.TYPE_11
            }
            return cardtype
        }

        /**
         * Reads an Android system property by reflection, since android.os.SystemProperties is not
         * part of the public SDK. Each of the four caught exceptions is printed and leaves the
         * result null. Other exceptions propagate.
         */
        @JvmStatic
        fun getSystemProperty(key: String): String? {
            var value: Any? = null
            try {
                val c = Class.forName("android.os.SystemProperties")
                val get = c.getMethod("get", String::class.java)
                value = get.invoke(null, key)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
            // Null when reflection failed; otherwise the string that the invoked get returned.
            return value as String?
        }

        /**
         * Passes the exception to the context's CoroutineExceptionHandler if there is one.
         * Otherwise it goes to the library's global handling.
         */
        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            var cause = exception
            try {
                // The return inside let leaves the whole function, so the fallback below runs only
                // when there is no handler or the handler threw.
                context[CoroutineExceptionHandler]?.let {
                    it.handleException(context, exception)
                    return
                }
            } catch (e: Throwable) {
                // A handler that rethrows the same exception object leaves cause unchanged. A
                // different throwable is wrapped, and the original is attached as suppressed so
                // neither is lost.
                if (cause !== e) {
                    cause = RuntimeException("Exception while trying to handle coroutine exception", e).apply {
                        addSuppressed(cause)
                    }
                }
            }
            handleCoroutineExceptionImpl(context, cause)
        }

        /**
         * Converts hex text to bytes, returning null for null, empty, odd-length or non-hex input.
         * For example, "0A 1f" loses its space and becomes "0A1f", which gives the bytes 0x0A and
         * 0x1F.
         */
        @JvmStatic
        fun hexStringToBytes(hex: String?): ByteArray? {
            if (hex == null) {
                return null
            }

            // convert String to hex by trimming all Character 20
            var hexString: String
            // An empty input stays empty, and isHexString then rejects it, so the result is null.
            if (hex.isEmpty()) {
                hexString = ""
            } else {
                val sBuilder = StringBuffer()
                for (i in hex.indices) {
                    if (' '.code.toChar() == hex[i]) {
                        continue
                    }
                    sBuilder.append(hex[i])
                }
                hexString = sBuilder.toString()
            }

            // Only the plain space character was removed, so tabs or other whitespace still fail
            // here.
            if (!isHexString(hexString)) {
                return null
            } else {
                // Exact halving, because isHexString has just guaranteed an even length.
                val byteLength: Int = hexString.length shr 1
                val byteArray = ByteArray(byteLength)
                var `move`: Int
                var `index` = byteLength * 2
                for (i in 0 until `index`) {
                    // Even positions give the high nibble (shift 4) and odd positions the low
                    // nibble. Because the array starts zeroed, the OR merges both halves. For
                    // "0A": i=0 puts 0 in the high half, then i=1 ORs in 10, giving 0x0A.
                    `move` = if (i % 2 == 1) 0 else 4
                    val position = i shr 1
                    val t = byteArray[position].toInt() or (Character.digit(hexString[0 + i], 16) shl `move`)
                    byteArray[position] = t.toByte()
                }
                return byteArray
            }
        }

        /**
         * True only when the error has a cause and its message contains the text; a null message
         * counts as false.
         */
        @JvmStatic
        fun isAndroidGetsocknameError(e: AssertionError): Boolean {
            return e.cause != null && (e.message?.contains("getsockname failed") ?: false)
        }

        /**
         * Each call makes its own SocketAsyncTimeout. The wrapped sink applies that timeout's
         * deadline to writes on the socket's output stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openSink(socket: Socket): Sink {
            val timeout = SocketAsyncTimeout(socket)
            val sink = OutputStreamSink(socket.getOutputStream(), timeout)
            return timeout.sink(sink)
        }

        /**
         * Mirrors openSink for reads: a fresh SocketAsyncTimeout, whose deadline the returned
         * source applies to the input stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openSource(socket: Socket): Source {
            val timeout = SocketAsyncTimeout(socket)
            val source = InputStreamSource(socket.getInputStream(), timeout)
            return timeout.source(source)
        }

        /**
         * Runs block at once on the current thread, with receiver as its receiver and op as its
         * continuation, instead of dispatching it. It then completes op from the result.
         */
        @JvmStatic
        fun startUndispatched(
            op: ScopeCoroutine<Any?>,
            receiver: ScopeCoroutine<Any?>,
            block: suspend ScopeCoroutine<Any?>.() -> Any?
        ): Any? {
            // Casting the suspend lambda to Function2 calls it directly. A synchronous throw
            // becomes a CompletedExceptionally result instead of escaping.
            val result = try {
                @Suppress("UNCHECKED_CAST")
                (block as Function2<ScopeCoroutine<Any?>, Continuation<Any?>, Any?>).invoke(receiver, op)
            } catch (e: Throwable) {
                CompletedExceptionally(e, false)
            }
            // When the block suspended, op resumes later through the continuation, so only the
            // marker is returned now.
            if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            // Moves op toward completion. COMPLETING_WAITING_CHILDREN means children are still
            // running, so the caller is also told the work is suspended.
            val state = op.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
            if (state is CompletedExceptionally) throw state.cause
            return state.unboxState()
        }

        /**
         * Returns def when the property is unset or unreadable (SecurityException). A set value
         * must parse as a Long and lie in min..max, or IllegalStateException is thrown. def itself
         * is not range-checked. For example, a value of "10" with range 1..5 throws, while an
         * unset property returns def.
         */
        @JvmStatic
        fun getSystemPropertyLong(
            name: String,
            def: Long,
            min: Long,
            max: Long
        ): Long {
            val value = try {
                System.getProperty(name)
            } catch (_: SecurityException) {
                null
            }
            val resultValue = when {
                value != null -> {
                    val valueLong = value.toLongOrNull()
                        ?: error("System property '$name' has unrecognized value '$value'")
                    check(valueLong in min..max) {
                        "System property '$name' should be in range $min..$max, but is '$valueLong'"
                    }
                    valueLong
                }
                else -> def
            }
            return resultValue
        }

        /**
         * Returns a canonical host string or null. Hosts with a colon are parsed as IPv6, with
         * surrounding brackets removed first. Others go through IDN.toASCII and are lowercased
         * with Locale.US.
         */
        @JvmStatic
        fun canonicalizeHost(host: String): String? {
            return if (host.contains(":")) {
                val inetAddress = if (host.startsWith("[") && host.endsWith("]")) {
                    decodeIpv6(1, host.length - 1, host)
                } else {
                    decodeIpv6(0, host.length, host)
                }
                    ?: return null
                val address = inetAddress.address
                if (address.size == 16) return inet6AddressToAscii(address)
                if (address.size == 4) return inetAddress.hostAddress
                throw AssertionError("Invalid IPv6 address: '$host'")
            } else {
                try {
                    // IDN.toASCII throws IllegalArgumentException for labels it cannot convert;
                    // the catch below turns that into null.
                    val result = IDN.toASCII(host).lowercase(Locale.US)
                    if (result.isEmpty()) return null
                    // Rejects control characters, DEL and anything above it, the space, and the
                    // listed delimiter characters, any of which would make the host invalid.
                    val containsInvalidHostnameAsciiCodes = result.any { c ->
                        c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1
                    }
                    if (containsInvalidHostnameAsciiCodes) return null
                    result
                } catch (ignored: IllegalArgumentException) {
                    null
                }
            }
        }

        /**
         * Prints a 16-byte address as eight hex groups without leading zeros, replacing the
         * longest run of zero groups with "::". For example, 1:0:0:0:0:0:0:2 becomes "1::2".
         */
        private fun inet6AddressToAscii(address: ByteArray): String {
            var longestRunOffset = -1
            var longestRunLength = 0

            var i = 0
            while (i < address.size) {
                var currentRunOffset = i
                // Scans even offsets only, so currentRunOffset + 1 stays at most 15 while the
                // bound check passes.
                while (currentRunOffset < 16 && address[currentRunOffset].toInt() == 0 &&
                    address[currentRunOffset + 1].toInt() == 0
                ) {
                    currentRunOffset += 2
                }

                val currentRunLength = currentRunOffset - i
                // A run must span at least two groups (4 bytes), so a single zero group prints as
                // "0". Because the comparison is strict, the first of two equal runs wins.
                if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                    longestRunOffset = i
                    longestRunLength = currentRunLength
                }

                i = currentRunOffset + 2
            }

            val result = Buffer()
            i = 0
            while (i < address.size) {
                // A run at offset 0 writes ":" here, and the next group adds its own leading ":",
                // giving "::1".
                if (i == longestRunOffset) {
                    result.writeByte(':'.code)
                    i += longestRunLength
                    // A run that reaches the end needs the second colon here, giving for example
                    // "1::".
                    if (i == 16) result.writeByte(':'.code)
                } else {
                    if (i > 0) result.writeByte(':'.code)
                    // Masking with 0xff undoes sign extension, so byte -1 adds 255, not -1.
                    val group = ((address[i].toInt() and 0xff) shl 8) or
                            (address[i + 1].toInt() and 0xff)
                    result.writeHexadecimalUnsignedLong(group.toLong())
                    i += 2
                }
            }
            return result.readString(result.size, Charsets.UTF_8)
        }

        /**
         * Writes the byte as two uppercase hex digits, high nibble first. For byte -1, shr 4 still
         * gives -1 as an Int, and the mask turns that into 15, so the output is "FF".
         */
        @JvmStatic
        fun appendHexByte(sign: StringBuffer, b: Byte) {
            sign.append(HEX_DIGITS_UPPER[(b.toInt() shr 4) and 0xf])
            sign.append(HEX_DIGITS_UPPER[b.toInt() and 0xf])
        }

        /**
         * Despite its name, handles both axes. For each axis where the container is not
         * WRAP_CONTENT and the widget is MATCH_PARENT, it pins the widget's edges in the solver to
         * the container's margins. For example, width 300 with margins 10 and 20 gives left 10,
         * right 280 and width 270.
         */
        @JvmStatic
        fun applyHorizontalConstraints(
            layout: ConstraintWidgetContainer,
            system: LinearSystem,
            widget: ConstraintWidget
        ) {
            // Resets both resolutions to -1, so any axis skipped below stays marked unresolved.
            widget.mHorizontalResolution = -1
            widget.mVerticalResolution = -1

            val horizontalBehavior = layout.mListDimensionBehaviors[0]
            if (horizontalBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT &&
                widget.mListDimensionBehaviors[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
            ) {
                val left = widget.mLeft.mMargin
                val right: Int = layout.width -
                        widget.mRight.mMargin

                widget.mLeft.mSolverVariable = system.createObjectVariable(widget.mLeft)
                widget.mRight.mSolverVariable = system.createObjectVariable(widget.mRight)
                system.addEquality(
                    widget.mLeft.mSolverVariable,
                    left
                ) // left
                system.addEquality(
                    widget.mRight.mSolverVariable,
                    right
                ) // right

                // Marks the axis resolved and stores position and size directly. A size below
                // mMinWidth is raised to it, even if that overruns the right margin.
                widget.mHorizontalResolution = 2
                widget.mX = left
                widget.mWidth = right - left
                if (widget.mWidth < widget.mMinWidth) {
                    widget.mWidth = widget.mMinWidth
                }
            }

            val verticalBehavior = layout.mListDimensionBehaviors[1]
            if (verticalBehavior != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT &&
                widget.mListDimensionBehaviors[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT
            ) {
                val top = widget.mTop.mMargin
                val bottom: Int = layout.height -
                        widget.mBottom.mMargin

                widget.mTop.mSolverVariable = system.createObjectVariable(widget.mTop)
                widget.mBottom.mSolverVariable = system.createObjectVariable(widget.mBottom)
                system.addEquality(
                    widget.mTop.mSolverVariable,
                    top
                ) // top
                system.addEquality(
                    widget.mBottom.mSolverVariable,
                    bottom
                ) // bottom
                // Also pins the baseline, at top plus the baseline distance, when that distance is
                // positive or visibility equals 8.
                if (widget.mBaselineDistance > 0 || widget.visibility == 8) {
                    widget.mBaseline.mSolverVariable = system.createObjectVariable(
                        widget.mBaseline
                    )
                    system.addEquality(
                        widget.mBaseline.mSolverVariable,
                        top + widget.mBaselineDistance
                    )
                }

                widget.mVerticalResolution = 2
                widget.mY = top
                widget.mHeight = bottom - top
                if (widget.mHeight < widget.mMinHeight) {
                    widget.mHeight = widget.mMinHeight
                }
            }
        }

        /**
         * Parses input[pos, limit) as IPv6 into 16 bytes, or returns null. Each group holds one to
         * four hex digits and fills two bytes, high byte first. At most one "::" is allowed, and a
         * trailing dotted IPv4 part fills the last four bytes.
         */
        @JvmStatic
        fun decodeIpv6(pos: Int, limit: Int, input: String): InetAddress? {
            var pos = pos
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1

            while (true) {
                if (pos < limit) {
                    // Input left over after all 16 bytes are filled means too many groups.
                    if (b == address.size) return null

                    // Advancing b by 2 reserves one zero group for the "::". compress marks where
                    // the bytes that follow will later be shifted from.
                    if (pos + 2 <= limit && input.startsWith("::", pos)) {
                        if (compress != -1) return null
                        pos += 2
                        b += 2
                        compress = b
                        if (pos == limit) break
                    } else if (b != 0) {
                        // After the first group, each further group needs a ":" before it. A group
                        // that ends in "." is read again as IPv4.
                        if (input.startsWith(":", pos)) {
                            pos++
                        } else if (input.startsWith(".", pos)) {
                            if (!decodeIpv4Suffix(input, groupOffset, limit, address, b - 2)) return null
                            b += 2
                            break
                        } else {
                            return null
                        }
                    }

                    var value = 0
                    groupOffset = pos
                    while (pos < limit) {
                        val hexDigit = input[pos].parseHexDigit()
                        if (hexDigit == -1) break
                        value = (value shl 4) + hexDigit
                        pos++
                    }
                    val groupLength = pos - groupOffset
                    // An empty group, as from ":::" or a trailing ":", and a group of five or more
                    // digits are both rejected.
                    if (groupLength == 0 || groupLength > 4) return null

                    address[b++] = (value ushr 8 and 0xff).toByte()
                    address[b++] = (value and 0xff).toByte()
                } else {
                    break
                }
            }

            // A short result is valid only with "::". The bytes after compress move to the end of
            // the array, and the gap is zero-filled. For "1::2", bytes 4 and 5 move to 14 and 15,
            // and bytes 4 to 13 are cleared.
            if (b != address.size) {
                if (compress == -1) return null
                System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
                Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
            }

            return InetAddress.getByAddress(address)
        }

        /**
         * Accepts exactly four dot-separated decimal octets from pos to limit, written from
         * addressOffset onward. It returns false on anything else, such as "1.2.3" or "1.2.3.4.5".
         */
        private fun decodeIpv4Suffix(
            input: String,
            pos: Int,
            limit: Int,
            address: ByteArray,
            addressOffset: Int
        ): Boolean {
            var b = addressOffset
            var groupOffset = pos

            while (groupOffset < limit) {
                if (b == address.size) return false

                if (b != addressOffset) {
                    if (input[groupOffset] != '.') return false
                    groupOffset++
                }

                var value = 0
                val groupStart = groupOffset
                while (groupOffset < limit) {
                    val c = input[groupOffset]
                    if (c !in '0'..'9') break
                    // Rejects leading zeros: "0" and "10" pass, but "01" fails once the second
                    // digit is reached.
                    if (value == 0 && groupStart != groupOffset) return false
                    value = value * 10 + (c - '0')
                    // Fails as soon as the running value passes 255, so "256" is rejected.
                    if (value > 255) return false
                    groupOffset++
                }
                val groupLength = groupOffset - groupStart
                if (groupLength == 0) return false

                address[b++] = value.toByte()
            }

            return b == addressOffset + 4
        }

        /**
         * Picks the amount input rule from the exponent of the configured currency. Exponents 0, 1
         * and 3 get their own rules; 2 and every other value get InputRule.amount. A non-numeric
         * currency string throws NumberFormatException from parseInt.
         */
        @JvmStatic
        fun amountRule(): InputRule {
            val currencyCode = SetSingleParam.getCurrency()
            val decimals = CurrencyCodes.findByNumericCode(Integer.parseInt(currencyCode)).exponent
            return when (decimals) {
                0 -> InputRule.amount0
                1 -> InputRule.amount1
                3 -> InputRule.amount3
                else -> InputRule.amount
            }
        }

        /**
         * Returns the name paired with the first four characters of bin, or bin unchanged when it
         * is shorter than four characters or nothing matches.
         */
        @JvmStatic
        fun bankNameOf(bin: String): String {
            var bankname = bin
            if (bin.length < 4)return bankname
            val bin4 = bin.substring(0,4)
            var i = 145
            // Starts at index 145, the last code entry of the 146-entry table, and steps down over
            // code entries only. Later pairs therefore win over earlier ones.
            while (i > 0) {
                val pos = bankTable[i].indexOf(bin4)
                // Codes are four characters joined by "/", so a real match starts at a multiple of
                // 5. For example, "1234" in "0000/1234" is found at offset 5. Only the first
                // occurrence in each entry is checked.
                if (pos!= -1 && pos.rem(5)==0) {
                    bankname = bankTable[i-1]
                    break
                }
                i -= 2
            }
            return bankname
        }

        /**
         * Returns true only for non-empty strings made entirely of hex digits with an even count;
         * "ABC" fails for its odd length.
         */
        @JvmStatic
        fun isHexString(s: String?): Boolean {
            if (s.isNullOrEmpty()) {
                return false
            }
            var condition = s.length
            var hexLength = 0
            while (--condition >= 0) {
                val c: Char = s[condition]
                if (c == ' ') return false
                if ("1234567890abcdefABCDEF".indexOf(c) < 0)
                    return false
                ++hexLength
            }
            // Kotlin's infix and binds tighter than ==, so this tests whether the low bit of the
            // count is 0.
            return hexLength and 1 == 0
        }

        /**
         * Returns false for an empty string. isDigit accepts any Unicode decimal digit, not just
         * ASCII 0 to 9.
         */
        @JvmStatic
        fun isDigitsOnly(str: String) : Boolean {
            return if (str.isEmpty()) false
            else str.all { it.isDigit() }
        }

        /**
         * Kotlin's lazy without a mode is synchronized: the initializer runs at most once, even
         * under concurrent first access.
         */
        @JvmStatic
        fun <T> lazyValue(initializer: () -> T): Lazy<T> =
            lazy(initializer)

        /**
         * Makes the set last at least as long as its longest member. An animation that changes
         * nothing is added, running for the largest duration plus start delay. For example, 300 ms
         * with a 100 ms delay against 500 ms gives 500.
         */
        @JvmStatic
        fun playTogetherWithMaxDuration(
            animSet: AnimatorSet,
            animators: ArrayList<Animator>
        ) {
            var duration = 0L

            for (it in animators.indices) {
                val animator = animators[it]
                duration = Math.max(duration, animator.duration + animator.startDelay)
            }

            val delayer: Animator = ValueAnimator.ofInt(0, 0)
            delayer.duration = duration

            // Inserts into the caller's list, so the list grows by one element after the call.
            animators.add(0, delayer)

            animSet.playTogether(animators)
        }

        /**
         * requestLayout makes the new width take effect on the next layout pass. A view without
         * layoutParams fails here.
         */
        @JvmStatic
        fun setViewWidth(width: Int, v: View) {
            v.layoutParams.width = width
            v.requestLayout()
        }

        /**
         * Wraps getSystemPropertyLong for Int values. Flag bit 4 overrides the minimum with 1, and
         * bit 8 overrides the maximum with Int.MAX_VALUE; for example, flags 12 allow
         * 1..Int.MAX_VALUE.
         */
        @JvmStatic
        fun getSystemPropertyInt(
            base: String,
            other: Int,
            minDigital: Int,
            maxDigital: Int,
            flags: Int
        ): Int {
            val min = if ((flags and 4) != 0) 1L
            else minDigital.toLong()

            val max = if ((flags and 8) != 0) Int.MAX_VALUE.toLong()
            else maxDigital.toLong()

            // The range check runs on the Long first, so toInt keeps the value whenever both
            // bounds fit in an Int.
            return getSystemPropertyLong(base, other.toLong(), min, max).toInt()
        }

        /**
         * Writes the first length bytes as uppercase hex; for example, {0x1A, 0x2B} with length 2
         * gives "1A2B". An empty array gives "".
         */
        @JvmStatic
        fun toHexString(array: ByteArray, length: Int): String {
            if (array.size == 0) {
                return ""
            }
            val builder = StringBuffer()
            var i = 0
            // The do-while appends array[0] before testing length, so a non-empty array gives at
            // least two characters. A length larger than the array throws.
            do {
                appendHexByte(builder, array[i])
                i++
            } while (i < length)
            return builder.toString()
        }

        /**
         * Kotlin's String(ByteArray) decodes as UTF-8.
         */
        @JvmStatic
        fun bytesToString(bytes: ByteArray?): String? {
            return if (bytes == null) null else String(bytes)
        }

        /**
         * Returns the value of one hex digit, such as 12 for 'c' or 'C', and throws
         * IllegalArgumentException for any other character.
         */
        @JvmStatic
        fun hexDigitValue(c: Char): Int {
            return when (c) {
                in '0'..'9' -> c - '0'
                in 'a'..'f' -> c - 'a' + 10
                in 'A'..'F' -> c - 'A' + 10
                else -> throw IllegalArgumentException("Unexpected hex digit: $c")
            }
        }

        // Rethrows a failure of the action, with the given cause added as suppressed.
        @JvmStatic
        suspend fun retryOnException(
            collector: FlowCollector<*>,
            action: suspend FlowCollector<*>.(Throwable?) -> Unit,
            cause: Throwable?
        ) {
            try {
                action(collector, cause)
            } catch (e: Throwable) {
                // A throwable cannot suppress itself; addSuppressed would throw
                // IllegalArgumentException. So when the action rethrows the same cause object,
                // nothing is attached.
                if (cause != null && cause !== e) {
                    e.addSuppressed(cause)
                }
                throw e
            }
        }

        /**
         * Appends one element: transform's output when a transform is given, and otherwise the
         * element itself.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            when {
                transform != null -> builder.append(transform(element))
                // StringBuilder appends a null CharSequence as the text "null".
                element == null || element is CharSequence -> builder.append(element as CharSequence?)
                element is Char -> builder.append(element)
                else -> builder.append(element.toString())
            }
        }

        /**
         * Throws IllegalArgumentException with the message when condition is false.
         */
        @JvmStatic
        fun requireWithMessage(message: String, condition: Boolean) {
            if (!condition)
                throw IllegalArgumentException(message)
        }

        /**
         * Throws IllegalArgumentException with no message when condition is false.
         */
        @JvmStatic
        fun require(condition: Boolean) {
            if (!condition)
                throw IllegalArgumentException()
        }

        /**
         * Throws NullPointerException with a fixed message for null.
         */
        @JvmStatic
        fun checkNotNull(value: Any?) {
            if (value == null)
                throw NullPointerException("Argument must not be null")
        }

        /**
         * Throws NullPointerException with the message plus " should not be null" for null.
         */
        @JvmStatic
        fun checkNotNullWithMessage(
            message: String,
            value: Any?
        ) {
            if (value == null)
                throw NullPointerException("$message should not be null")
        }

        /**
         * Closes the closeable, if not null. With no pending error, close failures propagate. With
         * one, they are added to e as suppressed, and e stays the error the caller reports.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun closeWithException(closeable: Closeable?, e: Throwable?) {
            if (closeable != null) {
                if (e == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        e.addSuppressed(closeException)
                    }
                }
            }
        }

        /**
         * True when every bit set in values is also set in flags. For example, flags 0b1011 with
         * values 0b0011 gives true, and values 0 always gives true.
         */
        @JvmStatic
        fun containsFlags(flags: Int, values: Int): Boolean {
            return flags and values == values
        }

        /**
         * Fits null-safe content to exactly length characters. Longer content is cut to its first
         * length characters, or to its last when findInEnd is true. Shorter content is padded
         * after it, or before it when findInEnd is true. For example, ("42", 5, '0', true) gives
         * "00042", and ("12345678", 4, '0', true) gives "5678".
         */
        @JvmStatic
        fun padString(
            contents: String?,
            length: Int,
            padChar: Char,
            findInEnd: Boolean
        ): String {
            val content = contents ?: ""
            var totalLength = content.length
            return if (totalLength >= length) {
                if (!findInEnd) content.substring(0, length)
                else content.substring(totalLength - length, totalLength)
            } else {
                val padLength = length - content.length

                val strBuff = StringBuffer()
                // append padding
                for (i in 0 until padLength) {
                    strBuff.append(padChar)
                }
                // With findInEnd true the content follows the padding; otherwise it is inserted in
                // front, which leaves the padding at the end.
                if (findInEnd) strBuff.append(content)
                else strBuff.insert(0, content)

                strBuff.toString()
            }
        }

        /**
         * @param n target length
         * @param s text to pad
         *
         * @return [s] with leading 0 up to [n] characters, or its last [n] characters
         */
        @JvmStatic
        fun padStart(n: Int, s: String?): String =
            padString(s, n, padChar = '0', findInEnd = true)
    }
}
