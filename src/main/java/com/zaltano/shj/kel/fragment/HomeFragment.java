/*
 * Shows the share of used storage and three action icons. A tap on any icon stores the tapped view
 * and calls loadData. Once the all-files storage permission is granted, openSelectedAction
 * compares the stored view with the cached icon views and picks the screen to open. The two
 * sharing branches read the static transfer state in SimilarPhotosStore, so a tap may start a
 * send, reopen the progress screen or only show a toast, depending on what a running send or
 * receive has left there. Views are looked up through a per-fragment cache that is emptied when
 * the view hierarchy is destroyed.
 */
package com.zaltano.shj.kel.fragment;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.activity.LargeFileCleanupActivity;
import com.zaltano.shj.kel.activity.SendMiddleActivity;
import com.zaltano.shj.kel.activity.TransmissionActivity;
import com.zaltano.shj.kel.activity.WaitingConnectionActivity;
import com.zaltano.shj.kel.core.LazyFragment;
import com.zaltano.shj.kel.util.SimilarPhotosStore;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public final class HomeFragment extends LazyFragment {

    /**
     * Icon whose tap triggered the pending permission request. openSelectedAction reads it after
     * the grant, so it must be set before loadData is called.
     */
    private View clickedView;
    /**
     * Maps view ids, boxed as Integer keys, to views found in the current hierarchy. It is created
     * on the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        setupViews();
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Posting to the top bar queues the permission request on the main thread behind work already
     * queued, so it starts after the current callback returns instead of inside it.
     */
    @Override
    protected void onLoadData() {
        final QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        topBar.post(new Runnable() {
            @Override
            public final void run() {
                requestStoragePermission();
            }
        });
    }

    /**
     * Asks for MANAGE_EXTERNAL_STORAGE. Only a grant of every requested permission leads on to
     * openSelectedAction; a partial grant shows a toast.
     */
    public final void requestStoragePermission() {
        XXPermissions permissionRequest = XXPermissions.with(this);
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public final void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    openSelectedAction();
                } else {
                    Toast.makeText(HomeFragment.this.requireActivity(), "无法访问本地存储权限", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sets the title and fills in the used-storage percentage once. All three icons get the same
     * kind of handler, so the branch taken later depends only on which view is remembered in
     * clickedView.
     */
    private final void setupViews() {
        final QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ViewIds.topBar);
        topBar.setTitle("内存清理");
        refreshStorageUsage();
        final ImageView smartClean = (ImageView) getCachedView(ViewIds.iv_smart_clean);
        smartClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                clickedView = v;
                loadData();
            }
        });
        final ImageView share = (ImageView) getCachedView(ViewIds.iv_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                clickedView = v;
                loadData();
            }
        });
        final ImageView largeCleanup = (ImageView) getCachedView(ViewIds.iv_large_cleanup);
        largeCleanup.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                clickedView = v;
                loadData();
            }
        });
    }

    /**
     * Returns the free bytes on external storage, or 0 when it is not mounted, because blockSize
     * stays 0 and is copied into availableBytes. Sizes are block counts times block size. The used
     * share is (total - available) / total times 100, with one decimal: 64,000,000,000 total and
     * 16,000,000,000 free give 75.0. The logged KB values divide by 1000, not 1024.
     */
    private final long refreshStorageUsage() {
        long blockSize = 0L;

        long availableBytes;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath();
            StatFs statFs = new StatFs(path);
            blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            long availableBlocks = statFs.getAvailableBlocks();
            long totalBytes = blockSize * totalBlocks;
            availableBytes = availableBlocks * blockSize;
            // String.format uses the default locale, so the decimal separator in the shown
            // percentage follows the device setting.
            String percent = String.format("%.1f", (float) ((totalBytes - availableBytes) * 1.0 / totalBytes) * 100);
            TextView percentView = (TextView) this.getCachedView(ViewIds.tv_used_percent);
            percentView.setText(percent);
            long totalKB = totalBytes / 1000L;
            long availableKB = availableBytes / 1000L;
            String message = "block大小:" + blockSize + ",block数目:" + totalBlocks + ",总大小:" + totalKB + "KB";
            Log.d("TAG", message);
            message = "可用的block数目：:" + availableBlocks + ",剩余空间:" + availableKB + "KB";
            Log.d("TAG", message);
        } else {
            availableBytes = blockSize;
        }

        return availableBytes;
    }

    /**
     * Matches clickedView by reference against the cached icon views. This works because
     * getCachedView returns the same instance for as long as the cache holds it.
     */
    private final void openSelectedAction() {
        View view = this.clickedView;
        if (view == this.getCachedView(ViewIds.iv_smart_clean)) {
            // A non-empty send list together with a non-empty host means a send is pending or
            // running. In that case its progress screen is reopened instead of a new send being
            // started.
            Collection<?> media = SimilarPhotosStore.mediaToSend;
            CharSequence host = SimilarPhotosStore.targetHost;
            if (media != null && !media.isEmpty() && host != null && host.length() != 0) {
                FragmentActivity activity = this.requireActivity();
                activity.startActivity(new Intent(activity, TransmissionActivity.class));
                return;
            }

            // 接收进行中时不能发送
            if (SimilarPhotosStore.transferState != 1) {
                FragmentActivity activity = this.requireActivity();
                activity.startActivity(new Intent(activity, SendMiddleActivity.class));
                return;
            }

            Toast.makeText(this.getActivity(), "正在接收中，请稍后...", Toast.LENGTH_SHORT).show();
        } else {
            // Sharing is refused with a toast while a send list and a host are both set; otherwise
            // the waiting-for-connection screen opens.
            if (view == this.getCachedView(ViewIds.iv_share)) {
                Collection<?> media = SimilarPhotosStore.mediaToSend;
                CharSequence host = SimilarPhotosStore.targetHost;
                if (media != null && !media.isEmpty() && host != null && host.length() != 0) {
                    Toast.makeText(this.getActivity(), "正在发送中，请稍后...", Toast.LENGTH_SHORT).show();
                    return;
                }

                FragmentActivity activity = this.requireActivity();
                activity.startActivity(new Intent(activity, WaitingConnectionActivity.class));
            } else if (view == this.getCachedView(ViewIds.iv_large_cleanup)) {
                FragmentActivity activity = this.requireActivity();
                activity.startActivity(new Intent(activity, LargeFileCleanupActivity.class));
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the cached views here stops later lookups from returning views of the destroyed
        // hierarchy when the fragment's view is recreated.
        this.clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns null when the fragment has no view yet or no longer has one. A lookup result is
     * stored even when findViewById gives null, but a stored null reads as a miss, so that id is
     * looked up again next time.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
