/*
 * Adds a top offset of 12 dp to every item except the first, so space appears only between cards.
 * It needs ToastUtil.context, which App.onCreate sets; at density 2 the offset is 24 px.
 */
package com.brineto.hh.hwcleandoctor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts 12 dp between consecutive cards.
 */
class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = ToastUtil.dpToPx(12f).toInt()
        }
    }
}
