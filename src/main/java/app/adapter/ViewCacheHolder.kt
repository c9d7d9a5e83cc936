/*
 * ViewHolder that caches child view lookups by id, so repeated binds skip findViewById.
 */
package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewCacheHolder(@Suppress("UNUSED_PARAMETER") ctx: Context, view: View) : RecyclerView.ViewHolder(view) {
    private val viewCache = SparseArray<View>()
    fun findView(id: Int): View? {
        var view = viewCache[id]
        // An id that is not found caches null, and null reads back as not cached, so the search
        // runs again. The typed finders then throw on that null or on a view of the wrong type.
        if (view == null) {
            view = itemView.findViewById(id)
            viewCache.put(id, view)
        }
        return view
    }
    fun findTextView(id: Int): TextView {
        return findView(id) as TextView
    }
    fun findImageView(id: Int): ImageView {
        return findView(id) as ImageView
    }
}
