/*
 * Binds acquirer logo rows for KeyStoreAdapter. Each row decodes its logo resource into a bitmap,
 * and its checkbox is checked only when the row's position equals selectedPosition, so at most one
 * row shows as checked.
 */
package app.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.CheckBox
import app.nfc.TerminalApp
import app.ui.model.AcquirerLogoItemData
import com.brarovik.paywizard.demo.R
import java.util.ArrayList

class AcquirerLogoAdapter(context: Context?, list: ArrayList<AcquirerLogoItemData?>?, sp: Int) :
    KeyStoreAdapter<AcquirerLogoItemData?>(context, list) {

    /**
     * Row index shown as checked. The init block replaces the -1 with sp, so sp set to -1, or to
     * any index past the end of the list, leaves every box unchecked.
     */
    @JvmField
    var selectedPosition = -1
    override fun bindItem(holder: ViewCacheHolder, position: Int, item: AcquirerLogoItemData?) {
        val pi = item as AcquirerLogoItemData
        if (pi.imageRes != 0) {
            val bitmap: Bitmap = BitmapFactory.decodeResource(TerminalApp.appContext.getResources(), pi.imageRes)
            holder.findImageView(R.id.acquire_image).setImageBitmap(bitmap)
        }
        val cb = holder.findView(R.id.acquire_check) as CheckBox
        cb.isChecked = selectedPosition == position
    }
    init {
        selectedPosition = sp
    }
    override fun getItemLayoutId(): Int {
        return R.layout.acquirer_logo_item
    }
}
