/*
 * Lists screenshot images from two media paths in a four-column grid and lets the user select and
 * delete them. Once storage permission is granted, either right away or on return from the system
 * settings page, loadMedia chains two FileDeleter queries and passes the combined list to the
 * adapter. The adapter's click callback keeps the select-all icon and the delete label in step
 * with the selection. The delete button goes through showAdBeforeAction, and the
 * performPendingAction override posts a confirmation dialog. Deletion runs on a worker thread,
 * which posts each row removal and a final state reset back to the UI thread.
 */
package com.zaltano.shj.kel.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zaltano.shj.kel.App
import com.zaltano.shj.kel.R
import com.zaltano.shj.kel.ViewIds
import com.zaltano.shj.kel.adapter.ScreenshotAdapter
import com.zaltano.shj.kel.ad.AdActivity
import com.zaltano.shj.kel.entity.MediaModel
import com.zaltano.shj.kel.util.FileDeleter
import com.zaltano.shj.kel.util.FileSizeFormat
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class ScreenshotCleanupActivity : AdActivity() {

    /**
     * Assigned in initViews before anything else touches it; its checkModels holds the current
     * selection that deletion consumes.
     */
    private lateinit var adapter: ScreenshotAdapter

    override fun getLayoutId(): Int =
        R.layout.activity_screenshot_cleanup

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("手机截图")
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        adapter = ScreenshotAdapter(mutableListOf())
        // The callback reports whether every row is checked, how many are checked and their total
        // size. For example, 3 checked files give a label with the count 3 and the formatted size,
        // while 0 checked resets the label and disables the button.
        adapter.setClickCallback { isSelectAll, selectedNum, selectedSize ->
            findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isSelected = isSelectAll
            // setCompoundDrawables draws nothing unless the drawable has bounds, which is why the
            // icon comes from getScaledDrawable.
            findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).setCompoundDrawables(
                    null,
                    getScaledDrawable(if (findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isSelected) R.mipmap.ic_all_check_t
                    else R.mipmap.ic_all_check_f),
                    null, null
            )
            if (selectedNum > 0) {
                findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete).text =
                    "删除" + selectedNum + "张" + "(" + FileSizeFormat.format(selectedSize) + ")"
                findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete).isEnabled = true
            } else {
                findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete).text = "删除"
                findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete).isEnabled = false
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerScreenshot).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recyclerScreenshot).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recyclerScreenshot).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // Both a partial grant and an outright denial lead to the same empty view, whose button
        // opens the system permission page.
        XXPermissions.with(this).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
            override fun onGranted(list: List<String>, allGranted: Boolean) {
                if (allGranted) {
                    loadMedia()
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(list: List<String>, doNotAskAgain: Boolean) {
                showPermissionDenied()
            }
        })
        // The ads are started whatever the permission outcome is.
        showInterstitialAd()
        showBannerAd(findViewById<FrameLayout>(ViewIds.bannerContainer))
    }

    /**
     * Returns null when ContextCompat finds nothing. Otherwise the bounds are set to the
     * drawable's minimum size so that setCompoundDrawables can draw it.
     */
    private fun getScaledDrawable(id: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(this, id)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        return drawable
    }

    /**
     * Runs after the system permission page returns. It reloads only if access is now granted;
     * otherwise the denied empty view stays up.
     */
    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadMedia()
        }
    }

    private fun showPermissionDenied() {
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(false,
                "未授予访问存储权限，无法访问本地存储！", "", "去授权"
        ) { XXPermissions.startPermissionActivity(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) }
    }

    /**
     * The second query starts only inside the first one's callback, so modelList gets the path-1
     * items followed by the path-2 items, and setList runs once. For example, 5 items plus 3 items
     * give 8 rows.
     */
    private fun loadMedia() {
        val modelList = mutableListOf<MediaModel>()
        FileDeleter.queryMedia(this, App.getContext().getMediaPath(1), true, object : FileDeleter.MediaLoadCallback {
            override fun onLoaded(list: ArrayList<MediaModel>) {
                modelList.addAll(list)
                FileDeleter.queryMedia(this@ScreenshotCleanupActivity, App.getContext().getMediaPath(2), true, object : FileDeleter.MediaLoadCallback {
                    override fun onLoaded(list: ArrayList<MediaModel>) {
                        modelList.addAll(list)
                        adapter.setList(modelList)
                        updateActionState()
                    }
                })
            }
        })
    }

    override fun performPendingAction() {
        // Posting to the top bar defers the dialog to a later pass of the UI message loop.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post(ConfirmDeletePrompt())
    }

    private inner class ConfirmDeletePrompt : Runnable {
        override fun run() {
            QMUIDialog.MessageDialogBuilder(this@ScreenshotCleanupActivity)
                .setMessage("确定删除吗？")
                .addAction("取消", CancelDialogListener)
                .addAction("确定", ConfirmDeleteListener())
                .show()
        }

        private inner class ConfirmDeleteListener : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                // The non-cancelable dialog blocks input while the worker thread deletes files
                // away from the UI thread.
                showNonCancelableDialog("正在删除...")
                Thread(DeleteSelectedTask()).start()
            }

            private inner class DeleteSelectedTask : Runnable {
                override fun run() {
                    // For each checked model, the file is deleted first and then its row removal
                    // is queued on the UI thread, so rows disappear in selection order.
                    for (model in adapter.checkModels) {
                        FileDeleter.delete(this@ScreenshotCleanupActivity, model.path)
                        runOnUiThread(RemoveItemTask(model))
                    }
                    // The selection is cleared after the loop so that it is already empty when the
                    // finishing task refreshes the buttons.
                    adapter.checkModels.clear()
                    // Queued after every RemoveItemTask, so by the time it runs, adapter.itemCount
                    // already reflects all the removals.
                    runOnUiThread(DeleteFinishedTask())
                }

                private inner class RemoveItemTask(private val model: MediaModel) : Runnable {
                    override fun run() {
                        adapter.remove(model)
                    }
                }

                private inner class DeleteFinishedTask : Runnable {
                    override fun run() {
                        dismissLoadingDialog()
                        showSuccessTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "删除成功~")
                        // After a delete nothing is checked, so the select-all icon goes back to
                        // the unchecked image.
                        findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).setCompoundDrawables(null, getScaledDrawable(R.mipmap.ic_all_check_f), null, null)
                        updateActionState()
                    }
                }
            }
        }
    }

    private fun updateActionState() {
        // Both buttons and the empty view follow whether any rows remain. Nothing is selected
        // after a load or a delete, so the delete label resets.
        findViewById<TextView>(ViewIds.qtvDelete).text = "删除"
        // Reaching 0 rows, whether after an empty load or after deleting everything, shows the
        // empty view and disables both buttons.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isEnabled = true
            findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete).isEnabled = true
        } else {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(false, "暂无手机截图", null, null, null)
            findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isEnabled = false
            findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete).isEnabled = false
        }
    }

    fun onBtnClick(v: View) {
        // The clicked view is compared against the two buttons by equality; any other view does
        // nothing.
        when (v) {
            findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck) -> {
                // The flag is flipped first, and the new value is then applied to every row
                // through checkAll.
                findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isSelected = !findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isSelected
                adapter.checkAll(findViewById<QMUIAlphaTextView>(ViewIds.qtvAllCheck).isSelected)
            }
            findViewById<QMUIAlphaTextView>(ViewIds.qtvDelete) -> {
                // With nothing checked, a tip is shown and neither the ad nor the confirmation
                // dialog is reached.
                if (adapter.checkModels.isNotEmpty()) {
                    showAdBeforeAction()
                } else {
                    showTipDialog(findViewById<QMUITopBarLayout>(ViewIds.topBar), "未选择图片！")
                }
            }
        }
    }

    /**
     * Holds no state, so a single instance serves every cancel action.
     */
    private object CancelDialogListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
