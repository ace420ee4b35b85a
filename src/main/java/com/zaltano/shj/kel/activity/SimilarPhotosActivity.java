/*
 * Finds groups of similar photos in local storage, lists them, and deletes the ones the user
 * selects. initViews builds the adapter and delete button, registers with EventBus and asks for
 * the all-files storage permission. A grant leads to initOpenCv, whose loader callback either
 * starts SimilarPhotosStore loading or, if loading has already finished, shows the stored groups.
 * Results live in SimilarPhotosStore's static fields, and updateSimilarPhotosView puts them into
 * the adapter, also on each LoadSimilarPhotosEvent. The delete button goes through
 * showAdBeforeAction, and performPendingAction confirms and then deletes the selected files on a
 * worker thread.
 */
package com.zaltano.shj.kel.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.ad.AdActivity;
import com.zaltano.shj.kel.adapter.SimilarPhotosAdapter;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.entity.event.LoadSimilarPhotosEvent;
import com.zaltano.shj.kel.util.FileDeleter;
import com.zaltano.shj.kel.util.FileSizeFormat;
import com.zaltano.shj.kel.util.SimilarPhotosStore;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

public final class SimilarPhotosActivity extends AdActivity {
    /**
     * Created in initViews. It holds the shown groups and the user's current selection.
     */
    private SimilarPhotosAdapter adapter;
    private HashMap viewCache;
    /**
     * Status 0 is the OpenCV loader's success code. Any other status goes to the base callback's
     * default handling.
     */
    private final BaseLoaderCallback openCvLoader = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            if (status == 0) {
                System.out.println("OpenCV loaded successfully");
                // 0: photos not loaded yet, 2: loading has finished
                int loadStatus = SimilarPhotosStore.similarPhotosState;
                // A state other than 0 or 2 leads to no action here.
                if (loadStatus == 0) {
                    try {
                        SimilarPhotosStore.loadSimilarPhotos(SimilarPhotosActivity.this);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Resetting the state to 0 and clearing the groups lets a later connect
                        // start the load again instead of showing partial results.
                        SimilarPhotosStore.similarPhotosState = 0;
                        SimilarPhotosStore.similarGroups.clear();
                    }
                } else if (loadStatus == 2) {
                    // Loading already finished earlier, so the stored groups are shown at once
                    // without scanning again.
                    System.out.println("loadSimilarPhotosStatus successfully");
                    SimilarPhotosActivity.showSimilarPhotos(SimilarPhotosActivity.this);
                }
            } else {
                super.onManagerConnected(status);
            }
        }
    };

    private final void initOpenCv() {
        // initDebug tries the library packaged with the app. If that fails, initAsync asks for
        // version 3.0.0 through the separate manager, which calls openCvLoader later. On success,
        // the callback is called directly with status 0 on the current thread, so work starts
        // right away.
        if (!OpenCVLoader.initDebug()) {
            System.out.println("Internal OpenCV library not found. Using OpenCV manger for initialization");
            OpenCVLoader.initAsync("3.0.0", this, this.openCvLoader);
        } else {
            System.out.println("OpenCV library found inside package. Using it!");
            this.openCvLoader.onManagerConnected(0);
        }

    }

    private final void showStoragePermissionDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        // Outside touches and the back key cannot close the dialog, so the user must either
        // cancel, which closes the screen, or go to settings.
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(false);
        builder.setMessage("未授予访问存储权限，无法访问本地照片！是否去授权？");
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                SimilarPhotosActivity.this.finish();
            }
        });
        builder.addAction("去授权", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                // Opens the system page for the all-files access permission.
                XXPermissions.startPermissionActivity(SimilarPhotosActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
        builder.show();
    }

    /**
     * These static helpers expose private members and inherited methods to the anonymous
     * listeners, runnables and worker thread below.
     */
    public static final SimilarPhotosAdapter getAdapter(SimilarPhotosActivity activity) {
        return activity.adapter;
    }

    public static final void onFilesDeleted(SimilarPhotosActivity activity) {
        // Closes the loading dialog that showProgress opened.
        activity.dismissLoadingDialog();
    }

    private final void updateSimilarPhotosView() {
        // Hides the scanning layout and shows the result list in its place.
        this.getCachedView(ViewIds.ll_scan).setVisibility(View.GONE);
        this.getCachedView(ViewIds.ll_similar_photos).setVisibility(View.VISIBLE);
        // The adapter receives the store's shared list object itself.
        this.adapter.setNewInstance(SimilarPhotosStore.similarGroups);
        // The empty label shows when the adapter reports zero items, for example when no similar
        // group was found.
        this.getCachedView(ViewIds.tv_empty).setVisibility(this.adapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);
    }

    public static final void onStoragePermissionGranted(SimilarPhotosActivity activity) {
        activity.initOpenCv();
    }

    public static final void onStoragePermissionDenied(SimilarPhotosActivity activity) {
        activity.showStoragePermissionDialog();
    }

    public static final void showSimilarPhotos(SimilarPhotosActivity activity) {
        activity.updateSimilarPhotosView();
    }

    public static final void showProgress(SimilarPhotosActivity activity, String message) {
        activity.showLoadingDialog(message);
    }

    public static final void confirmDelete(SimilarPhotosActivity activity) {
        // Deleting goes through the inherited ad step rather than asking for confirmation
        // directly.
        activity.showAdBeforeAction();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_similar_photos;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initViews() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.top_bar)).setTitle("相似照片");
        ((QMUITopBarLayout) this.getCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SimilarPhotosActivity.this.finish();
            }
        });
        SimilarPhotosAdapter similarAdapter = new SimilarPhotosAdapter(new ArrayList<>());
        similarAdapter.setSelectionListener(new SimilarPhotosAdapter.OnSelectionChangedListener() {
            @Override
            public final void onSelectionChanged(int count, long totalSize) {
                TextView deleteView;
                boolean enabled = true;
                // For example, three selected photos give the label 删除3张(size), with the size text
                // from FileSizeFormat. A count of zero resets the label to 删除 and disables the
                // button.
                if (count > 0) {
                    deleteView = (QMUIAlphaTextView) SimilarPhotosActivity.this.getCachedView(ViewIds.qtv_delete);
                    deleteView.setText("删除" + count + "张(" + FileSizeFormat.format(totalSize) + ")");
                } else {
                    deleteView = (QMUIAlphaTextView) SimilarPhotosActivity.this.getCachedView(ViewIds.qtv_delete);
                    deleteView.setText("删除");
                    enabled = false;
                }

                deleteView.setEnabled(enabled);
            }
        });
        // The adapter is stored before the EventBus registration below, so
        // doLoadSimilarPhotosEvent always finds it set.
        this.adapter = similarAdapter;
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(ViewIds.recycler_similar_photos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(this.adapter);
        this.getCachedView(ViewIds.qtv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SimilarPhotosActivity.confirmDelete(SimilarPhotosActivity.this);
            }
        });
        // Paired with unregister in onDestroy; without that call the bus would keep a reference to
        // a finished activity.
        EventBus.getDefault().register(this);
        XXPermissions permission = XXPermissions.with(this);
        permission.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permission.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // A partial grant is handled the same way as a denial.
                if (all) {
                    SimilarPhotosActivity.onStoragePermissionGranted(SimilarPhotosActivity.this);
                } else {
                    SimilarPhotosActivity.onStoragePermissionDenied(SimilarPhotosActivity.this);
                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                SimilarPhotosActivity.onStoragePermissionDenied(SimilarPhotosActivity.this);
            }
        });
        this.showInterstitialAd();
        this.showBannerAd((FrameLayout) this.getCachedView(ViewIds.banner_container));
    }

    @Override
    protected void onSystemPermissionBack() {
        super.onSystemPermissionBack();
        // The permission is checked again here rather than relying on the earlier request, and
        // this takes the same grant or dialog paths as initViews.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            this.initOpenCv();
        } else {
            this.showStoragePermissionDialog();
        }

    }

    @Override
    protected void performPendingAction() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.top_bar)).post(new Runnable() {
            @Override
            public final void run() {
                QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SimilarPhotosActivity.this);
                builder.setMessage("确定删除吗？");
                builder.addAction("取消", DismissClickListener.INSTANCE);
                builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        SimilarPhotosActivity.showProgress(SimilarPhotosActivity.this, "删除中...");
                        (new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                // Each selected item's path is passed to FileDeleter in turn. With
                                // nothing selected the loop is skipped, but the views are still
                                // reset below.
                                for (MediaModel model : SimilarPhotosActivity.getAdapter(SimilarPhotosActivity.this).getSelectedItems()) {
                                    FileDeleter.delete(SimilarPhotosActivity.this, model.getPath());
                                }

                                SimilarPhotosActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        SimilarPhotosActivity.onFilesDeleted(SimilarPhotosActivity.this);
                                        // Groups left without photos are dropped before the button
                                        // and empty label are refreshed.
                                        SimilarPhotosActivity.getAdapter(SimilarPhotosActivity.this).removeEmptyGroups();
                                        TextView deleteView = (QMUIAlphaTextView) SimilarPhotosActivity.this.getCachedView(ViewIds.qtv_delete);
                                        deleteView.setText("删除");
                                        deleteView.setEnabled(false);
                                        // Nothing is selected after deleting, so the button goes
                                        // back to 删除 and is disabled. The empty label appears if
                                        // no group remains.
                                        SimilarPhotosActivity.this.getCachedView(ViewIds.tv_empty).setVisibility(SimilarPhotosActivity.getAdapter(SimilarPhotosActivity.this).getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                    }
                                });
                            }
                        })).start();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same lazy lookup as in the other screens: each view is found once and then read from
     * viewCache, while a null result is searched for again on each call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Runs on the main thread because it changes views. Any exception from the refresh is printed
     * and swallowed.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public final void doLoadSimilarPhotosEvent(LoadSimilarPhotosEvent event) {
        try {
            this.updateSimilarPhotosView();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
