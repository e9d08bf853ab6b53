/*
 * Shows the settings screen as a RecyclerView of four fixed entries. The activity itself, as a
 * (Int) -> Unit, is the adapter's click callback. Its invoke forwards the tapped position to
 * onItemClick, which opens feedback, the user agreement, the privacy terms or the about page.
 */
package com.brineto.hh.hwcleandoctor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cleancleandd.minecleandoctor.R
import java.util.LinkedList

class SettingActivity : BaseActivity(R.layout.activity_setting), (Int) -> Unit {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }

        private fun closeOnBack(activity: SettingActivity, view: View) {
            activity.finish()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupList() {
        // The order of these items must match the position cases in onItemClick, because clicks
        // arrive only as positions.
        val list = LinkedList<SettingItem>()
        list.add(SettingItem("意见反馈", "", R.drawable.setting_1))
        list.add(SettingItem("用户协议", "", R.drawable.setting_2))
        list.add(SettingItem("隐私条款", "", R.drawable.setting_3))
        list.add(SettingItem("关于我们", "", R.drawable.setting_4))
        val adapter = SettingAdapter(this, list)
        adapter.onItemClickListener = this
        findViewById<RecyclerView>(R.id.setting_recycle).adapter = adapter
        findViewById<RecyclerView>(R.id.setting_recycle).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.setting_recycle).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.setting_recycle).adapter?.notifyDataSetChanged()
    }

    /**
     * Positions 0 to 3 follow the list order built in setupList; any other position falls through
     * the when and does nothing.
     */
    fun onItemClick(position: Int) {
        when (position) {
            0 -> FeedUsActivity.start(this)
            1 -> WebViewActivity.start(this, "用户服务协议", UrlConstants.userUrl)
            2 -> WebViewActivity.start(this, "隐私条款", UrlConstants.privacyUrl)
            3 -> AboutUsActivity.start(this)
        }
    }

    /**
     * Reached through SettingAdapter's onItemClickListener, which was set to this activity.
     */
    override fun invoke(position: Int) {
        onItemClick(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.setting_back).setOnClickListener {
            closeOnBack(this, it)
        }

        setupList()
    }
}
