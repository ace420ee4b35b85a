/*
 * Finds and deletes files of at least 20 MB in external storage. initViews requests
 * MANAGE_EXTERNAL_STORAGE; once it is granted, scanLargeFiles walks the storage root on a worker
 * thread and hands the result to the adapter on the UI thread. The delete button calls
 * showAdBeforeAction when something is checked, and the overridden performPendingAction then asks
 * for confirmation and deletes the checked files, updating the list as it goes. refreshDeleteState
 * keeps the empty view and both buttons in line with the item count.
 */
package com.zaltano.shj.kel.activity;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.ad.AdActivity;
import com.zaltano.shj.kel.adapter.LargeFileAdapter;
import com.zaltano.shj.kel.entity.LargeFileModel;
import com.zaltano.shj.kel.util.FileDeleter;
import com.zaltano.shj.kel.util.FileSizeFormat;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LargeFileCleanupActivity extends AdActivity {
  private LargeFileAdapter adapter;
  /**
   * The scan thread appends to this list, and the UI thread hands it to the adapter once the scan
   * ends. It is cleared before each scan.
   */
  private final ArrayList<LargeFileModel> largeFiles = new ArrayList<>();
  private HashMap viewCache;

  /**
   * setCompoundDrawables draws with the drawable's existing bounds, so they are set to its minimum
   * size here; without them the icon would have no size. A null drawable is returned as is.
   */
  private final Drawable loadDrawable(int resId) {
    Drawable drawable = ContextCompat.getDrawable(this, resId);
    if(drawable != null) {
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

    return drawable;
  }

  /**
   * Called after a scan and after a deletion batch. With no items, the empty view shows its
   * message and the all-check and delete views are disabled, so deletion cannot start on an empty
   * list.
   */
  private final void refreshDeleteState() {
    boolean hasItems;
    if(this.adapter.getItemCount() > 0) {
      ((QMUIEmptyView)this.findCachedView(ViewIds.empty_view)).hide();
      hasItems = true;
    } else {
      ((QMUIEmptyView)this.findCachedView(ViewIds.empty_view)).show(false, "暂无可清理的大文件", null, null, null);
      hasItems = false;
    }

    this.findCachedView(ViewIds.qtv_all_check).setEnabled(hasItems);
    this.findCachedView(ViewIds.qib_delete).setEnabled(hasItems);
  }

  private final void scanLargeFiles() {
    // Clearing first stops a rescan, for example after permission is granted later, from adding
    // duplicates to the earlier results.
    this.largeFiles.clear();
    (new Thread(new Runnable() {
      @Override
      public final void run() {
        // The recursive walk may visit every file on storage, so it runs on this worker thread.
        // Only the adapter and view updates go back to the UI thread.
        File file = Environment.getExternalStorageDirectory();
        LargeFileCleanupActivity.this.scanDirectory(file);
        LargeFileCleanupActivity.this.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            LargeFileCleanupActivity.this.adapter.setList(LargeFileCleanupActivity.this.largeFiles);
            LargeFileCleanupActivity.this.refreshDeleteState();
          }
        });
      }
    })).start();
  }

  private final void showPermissionDenied() {
    ((QMUIEmptyView)this.findCachedView(ViewIds.empty_view)).show(false, "未授予访问存储权限，无法访问本地存储！", "", "去授权", new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        XXPermissions.startPermissionActivity(LargeFileCleanupActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE");
      }
    });
  }

  // Collects files of 20 MB or more, skipping hidden and dot-named entries.
  private final void scanDirectory(File file) {
    // list() returns null when the path is not a readable directory. The guard treats that like an
    // empty directory, which ends that branch.
    String[] names = file.list();
    if(names != null && names.length != 0) {
      for(String name : names) {
        File child = new File(file.getAbsolutePath(), name);
        if(!child.isHidden()) {
          if(!name.startsWith(".")) {
            if(child.isDirectory()) {
              this.scanDirectory(child);
            } else {
              long length = child.length();
              // Worked threshold: 20971520 bytes is 20 × 1024 × 1024, so a file of exactly 20 MB
              // is kept and one byte smaller is not. Only the formatted size string is stored, not
              // the byte count.
              if(length >= 20971520L) {
                LargeFileModel model = new LargeFileModel();
                model.setName(name);
                model.setPath(child.getAbsolutePath());
                model.setSize(FileSizeFormat.format(length));
                this.largeFiles.add(model);
              }
            }
          }
        }
      }
    }

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_large_file_cleanup;
  }

  @Override
  protected void initViews() {
    ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).setTitle("大文件清理");
    ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        LargeFileCleanupActivity.this.finish();
      }
    });
    // The adapter starts empty; scanLargeFiles later gives it the real list through setList.
    final ArrayList<LargeFileModel> initialList = new ArrayList<>();
    LargeFileAdapter fileAdapter = new LargeFileAdapter(initialList);
    // Keeps the all-check view's selected state and icon in step whenever the adapter reports that
    // all items are checked, or no longer are.
    fileAdapter.setOnCheckChangeListener(new LargeFileAdapter.OnCheckChangeListener() {
      @Override
      public final void onCheckChanged(boolean allChecked) {
        QMUIAlphaTextView allCheckView = (QMUIAlphaTextView)LargeFileCleanupActivity.this.findCachedView(ViewIds.qtv_all_check);
        allCheckView.setSelected(allChecked);
        if(allCheckView.isSelected()) {
          allCheckView.setCompoundDrawables(null, LargeFileCleanupActivity.this.loadDrawable(R.mipmap.ic_all_check_t), null, null);
        } else {
          allCheckView.setCompoundDrawables(null, LargeFileCleanupActivity.this.loadDrawable(R.mipmap.ic_all_check_f), null, null);
        }

      }
    });
    this.adapter = fileAdapter;
    RecyclerView recycler_large_file = (RecyclerView)this.findCachedView(ViewIds.recycler_large_file);
    recycler_large_file.setLayoutManager(new LinearLayoutManager(this));
    recycler_large_file.setAdapter(this.adapter);
    XXPermissions permissions = XXPermissions.with(this);
    permissions.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
    // A partial grant is handled like a denial: either way the empty view shows the permission
    // message instead of a scan starting.
    permissions.request(new OnPermissionCallback() {
      @Override
      public void onGranted(List<String> permissions, boolean isAllGranted) {
        if(isAllGranted) {
          LargeFileCleanupActivity.this.scanLargeFiles();
        } else {
          LargeFileCleanupActivity.this.showPermissionDenied();
        }

      }

      @Override
      public void onDenied(List<String> permissions, boolean never) {
        LargeFileCleanupActivity.this.showPermissionDenied();
      }
    });
    this.showInterstitialAd();
    this.showBannerAd((FrameLayout)this.findCachedView(ViewIds.banner_view));
  }

  @Override
  protected void onSystemPermissionBack() {
    super.onSystemPermissionBack();
    // Runs after the user returns from the system permission screen. It rescans only if access is
    // now granted; otherwise the permission message stays.
    if(XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
      this.scanLargeFiles();
    }

  }

  // Asks for confirmation, then deletes the checked files off the main thread.
  @Override
  protected void performPendingAction() {
    ((QMUITopBarLayout)this.findCachedView(ViewIds.top_bar)).post(new Runnable() {
      @Override
      public final void run() {
        QMUIDialog.MessageDialogBuilder builder = (new QMUIDialog.MessageDialogBuilder(LargeFileCleanupActivity.this)).setMessage("确定删除这" + LargeFileCleanupActivity.this.adapter.getCheckModels().size() + "个文件吗？");
        builder = builder.addAction("取消", new QMUIDialogAction.ActionListener() {
          @Override
          public final void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
          }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
          @Override
          public final void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
            LargeFileCleanupActivity.this.showLoadingDialog("正在删除...");
            (new Thread(new Runnable() {
              @Override
              public final void run() {
                // Each model is final so that its removal can be posted to the UI thread right
                // after its file is deleted on this worker thread.
                for(final LargeFileModel model : LargeFileCleanupActivity.this.adapter.getCheckModels()) {
                  FileDeleter.delete(LargeFileCleanupActivity.this, model.getPath());
                  LargeFileCleanupActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                      LargeFileCleanupActivity.this.adapter.remove(model);
                    }
                  });
                }

                // Emptying the checked set means a later delete click with nothing newly checked
                // shows the no-selection tip.
                LargeFileCleanupActivity.this.adapter.getCheckModels().clear();
                LargeFileCleanupActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {
                    LargeFileCleanupActivity.this.dismissLoadingDialog();
                    LargeFileCleanupActivity.this.showSuccessTip(LargeFileCleanupActivity.this.findCachedView(ViewIds.top_bar), "删除成功~");
                    ((QMUIAlphaTextView)LargeFileCleanupActivity.this.findCachedView(ViewIds.qtv_all_check)).setCompoundDrawables(null, LargeFileCleanupActivity.this.loadDrawable(R.mipmap.ic_all_check_f), null, null);
                    LargeFileCleanupActivity.this.refreshDeleteState();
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

  /**
   * Remembers each findViewById result by id in a map created on first use. A null result is
   * stored but looked up again on the next call.
   */
  public View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if(view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public final void onBtnClick(View v) {
    QMUIAlphaTextView allCheckView;
    // Views are matched against the cached instances. Toggling all-check flips its selection,
    // checks or unchecks every adapter item and swaps the icon to match.
    if(v.equals(this.findCachedView(ViewIds.qtv_all_check))) {
      allCheckView = (QMUIAlphaTextView)this.findCachedView(ViewIds.qtv_all_check);
      allCheckView.setSelected(!allCheckView.isSelected());
      if(allCheckView.isSelected()) {
        this.adapter.setAllChecked(true);
        allCheckView.setCompoundDrawables(null, this.loadDrawable(R.mipmap.ic_all_check_t), null, null);
      } else {
        this.adapter.setAllChecked(false);
        Drawable drawable = this.loadDrawable(R.mipmap.ic_all_check_f);
        allCheckView.setCompoundDrawables(null, drawable, null, null);
      }
    } else if(v.equals(this.findCachedView(ViewIds.qib_delete))) {
      // With nothing checked, a tip is shown and no ad is triggered, so the confirm-and-delete
      // flow starts from here only when at least one file is checked.
      if(!this.adapter.getCheckModels().isEmpty()) {
        this.showAdBeforeAction();
      } else {
        this.showTipDialog(this.findCachedView(ViewIds.top_bar), "未选择文件！");
      }
    }

  }
}
