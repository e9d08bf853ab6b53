/*
 * Shows SettingItem entries in a RecyclerView, with an icon and name per row. onCreateViewHolder
 * inflates item_setting and looks up the views once per holder. onBindViewHolder binds the entry
 * at that position and routes taps on the row container to onItemClickListener with that position.
 * funDes is not displayed here.
 */
package com.brineto.hh.hwcleandoctor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cleancleandd.minecleandoctor.R

import java.util.LinkedList

class SettingAdapter(context: Context, private val items: LinkedList<SettingItem>) :
    RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {


    /**
     * Null means row taps are ignored; otherwise it receives the tapped row's index.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.apply {
            val item = items[position]
            icon.setImageResource(item.iconS)
            name.text = item.funName

            parentLayout.setOnClickListener {
                onItemClickListener?.invoke(position)
            }

            // The divider is hidden under the final row only; with four items that is position 3.
            if (position == items.size - 1)
                line.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)
        return SettingViewHolder(contentView)
    }

    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val name: TextView = itemView.findViewById(R.id.item_name)
        val parentLayout: ConstraintLayout = itemView.findViewById(R.id.item_parent)
        val line: View = itemView.findViewById(R.id.setting_item_line)
    }
}
