/*
 * Shows a list of FunctionBean entries in a RecyclerView. onCreateViewHolder inflates item_funtion
 * and the holder looks up its five child views once. onBindViewHolder fills those views from the
 * entry at that position and sends taps on the row container to onItemClickListener.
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

class FunctionAdapter(context: Context, private val items: LinkedList<FunctionBean>) :
    RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder>() {


    /**
     * Set by the caller; while it is null, taps on rows do nothing.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {
        holder.apply {
            val item = items[position]
            icon.setImageResource(item.iconS)
            name.text = item.funName
            des.text = item.funDes
            hint.setBackgroundResource(item.bgS)
            hint.text = item.bgT
            // The listener is read when the tap happens, so assigning it after binding still takes
            // effect; the index passed is the position captured at bind time.
            parentLayout.setOnClickListener {
                onItemClickListener?.invoke(position)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FunctionViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_funtion, parent, false)
        return FunctionViewHolder(contentView)
    }

    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById runs once per holder, so later binds reuse these references.
         */
        val icon: ImageView = itemView.findViewById(R.id.item_icon)
        val name: TextView = itemView.findViewById(R.id.item_name)
        val des: TextView = itemView.findViewById(R.id.item_des)
        val hint: TextView = itemView.findViewById(R.id.item_hint)
        val parentLayout: ConstraintLayout = itemView.findViewById(R.id.item_parent)
    }
}
