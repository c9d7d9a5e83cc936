/*
 * Lays out rows in a LinearLayoutManager whose default item layout params fill the RecyclerView's
 * width and take the content's height.
 */
package com.brarovik.tptp.ui.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TransLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?) : super(context) {}

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // 自定义布局参数
        val layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return layoutParams
    }
}
