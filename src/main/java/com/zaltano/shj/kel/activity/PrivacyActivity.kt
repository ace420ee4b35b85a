/*
 * Shows the privacy policy or the user agreement, chosen by the type extra. Type 0, which is also
 * the default when the extra is missing, gives 隐私政策 with privacy_policy; any other value gives
 * 用户协议 with user_agreement.
 */
package com.zaltano.shj.kel.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.zaltano.shj.kel.R
import com.zaltano.shj.kel.ViewIds
import com.zaltano.shj.kel.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 隐私政策 (type 0) or 用户协议 (type 1).
 */
class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int =
        R.layout.activity_privacy

    override fun initViews() {
        val type = intent.getIntExtra("type", 0)
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle(if (type == 0) "隐私政策" else "用户协议")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_content).setText(if (type == 0) R.string.privacy_policy else R.string.user_agreement)
    }

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun start(context: Context?, type: Int) {
            context?.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("type", type))
        }
    }
}
