package app.transaction

import app.nfc.TerminalApp
import com.brarovik.cup_lib.api.SetSingleParam
import kotlinx.coroutines.delay

/**
 * 移卡提示：
 * - 显示移卡提示并重置提示音
 * - 开启 TTS 时 1s 后停止当前声音并重新播放
 */
suspend fun removeCardBeepCoroutine(tx: Transaction) {
    // Nothing is shown when the view is gone, but the sound reset still runs.
    tx.viewRef?.get()?.showProgress("Please remove card", false)
    TerminalApp.instance.soundPlayer.reset()
    if (SetSingleParam.isEnableTTS()) {
        delay(1000)
        val sp = TerminalApp.instance.soundPlayer
        // A sound id of -1 means nothing is loaded, so stop and replay are skipped.
        if (sp.removeCardSound != -1) {
            sp.soundPool.stop(sp.streamId)
            // Stores the new stream id so the next stop targets this playback.
            sp.streamId = sp.soundPool.play(sp.removeCardSound, 1f, 1f, 0, 0, 1f)
        }
    }
}
