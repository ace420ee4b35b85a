/*
 * Starting screen for sending media to another device. Each of the two items opens the media
 * picker with its own type, and the picked list is carried, together with that type, into a scan
 * screen that returns a target address and then into TransmissionActivity. On start the screen
 * checks the hotspot state through reflection and shows a same-network tip when the hotspot counts
 * as off, then starts its ads.
 */
package com.zaltano.shj.kel.activity

import android.app.Activity
import android.content.Intent
import android.net.wifi.WifiManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.zaltano.shj.kel.R
import com.zaltano.shj.kel.ViewIds
import com.zaltano.shj.kel.ad.AdActivity
import com.zaltano.shj.kel.entity.MediaModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class SendMiddleActivity : AdActivity() {

    /**
     * Assigned in initViews before checkHotspotState reads it.
     */
    private lateinit var wifiManager: WifiManager

    override fun getLayoutId(): Int =
        R.layout.activity_send_middle

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("数据传输")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        findViewById<QMUIWindowInsetLayout2>(ViewIds.itemPickType1).setOnClickListener {
            // Passes type 1 and 50 to the picker; the chosen items come back through onPicked.
            PickerMediaActivity.start(
                this, 1, 50, object : PickerMediaActivity.MediaPickCallback {
                    override fun onPicked(mediaList: ArrayList<MediaModel>) {
                        requestTargetAddress(1, mediaList)
                    }
                }
            )
        }

        findViewById<QMUIWindowInsetLayout2>(ViewIds.itemPickType2).setOnClickListener {
            PickerMediaActivity.start(
                this, 2, 50, object : PickerMediaActivity.MediaPickCallback {
                    override fun onPicked(mediaList: ArrayList<MediaModel>) {
                        requestTargetAddress(2, mediaList)
                    }
                }
            )
        }

        // Has to come before checkHotspotState, which would otherwise read an uninitialized
        // lateinit field.
        wifiManager = getSystemService(WifiManager::class.java)
        checkHotspotState()
        showInterstitialAd()
        showBannerAd(findViewById<FrameLayout>(ViewIds.bannerContainer))
    }

    /**
     * isWifiApEnabled is reached by reflection on WifiManager. If that method is absent or
     * blocked, the hotspot counts as off. The tip dialog appears only when the hotspot is off.
     */
    private fun checkHotspotState() {
        val isOpen = try {
            // getDeclaredMethod searches only the runtime class's own methods; making it
            // accessible lets a non-public method be invoked.
            val method = wifiManager.javaClass.getDeclaredMethod("isWifiApEnabled")
            method.isAccessible = true
            method.invoke(wifiManager) as Boolean
        } catch (e: Exception) {
            false
        }
        if (isOpen) {
            println("isApOpen")
        } else {
            println("isApClose")

            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("请在同一网络下进行传输")
                .addAction("确定", WifiTipDismissListener)
                .show()
        }
    }

    /**
     * Only an OK result carrying a non-empty ipAddress extra moves on, and this screen then
     * finishes. A cancel, a missing extra or an empty extra leaves the screen open with nothing
     * started.
     */
    private fun requestTargetAddress(type: Int, mediaList: ArrayList<MediaModel>) {
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object :
            ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    val addr = result.data!!.getStringExtra("ipAddress")
                    // Both a null and an empty string fail this check.
                    if (addr?.isNotEmpty() == true) {
                        TransmissionActivity.start(this@SendMiddleActivity, type, mediaList, addr)
                        finish()
                    }
                }
            }
        }).launch(Intent(this, ScanActivity::class.java))
    }

    /**
     * Holds no state; it only closes the tip dialog.
     */
    private object WifiTipDismissListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
