/*
 * Lists images or videos under external storage in a four-column grid with check marks and returns
 * the checked ones to the caller. start keeps the callback in a static field, since an Intent
 * cannot carry it, and passes type and max as extras. initViews reads those extras, links the
 * adapter's check count to the confirm button and loads the list through FileDeleter.queryMedia.
 * onConfirm accepts a count from 1 to max, hands over a copy of the checked list and clears the
 * callback.
 */
package com.zaltano.shj.kel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.adapter.ScreenshotAdapter;
import com.zaltano.shj.kel.base.BaseActivity;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.util.FileDeleter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;

/**
 * Picks up to max images (type 1) or videos (type 2) from external storage.
 */
public final class PickerMediaActivity extends BaseActivity {
    /**
     * Static, so every instance shares it. A second start replaces the first caller's callback,
     * and one left unconfirmed stays referenced until the next start.
     */
    private static MediaPickCallback pickCallback;
    private ScreenshotAdapter adapter;
    private int max;

    public interface MediaPickCallback {
        void onPicked(ArrayList<MediaModel> mediaList);
    }

    public static void start(Activity activity, int type, int max, MediaPickCallback callback) {
        pickCallback = callback;
        Intent intent = new Intent(activity, PickerMediaActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("max", max);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picker_media;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("type", 1);
        // Missing extras fall back to images (type 1) and a limit of 50.
        max = getIntent().getIntExtra("max", 50);
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle(type == 1 ? "选择图片" : "选择视频");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        TextView confirm = findViewById(R.id.tv_confirm);
        adapter = new ScreenshotAdapter(new ArrayList<>());
        // With max 9 and three cells checked, the button reads 确定(3/9). The adapter lets more be
        // checked; only onConfirm enforces the limit.
        adapter.setClickCallback((isSelectAll, selectedNum, selectedSize) -> confirm.setText("确定(" + selectedNum + "/" + max + ")"));
        RecyclerView recyclerView = findViewById(R.id.recycler_media);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
        confirm.setOnClickListener(v -> onConfirm());
        FileDeleter.queryMedia(this, Environment.getExternalStorageDirectory().getPath(), type == 1, list -> adapter.setList(list));
    }

    /** Hands the checked files to the caller while this screen is still in front, then closes. */
    private void onConfirm() {
        int count = adapter.getCheckModels().size();
        // A count of 0 shows 未选择文件！ and a count over max shows 最多选择max个; either way the screen
        // stays open.
        if (count == 0 || count > max) {
            Toast.makeText(this, count == 0 ? "未选择文件！" : "最多选择" + max + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pickCallback != null) {
            // A copy is passed because getCheckModels returns the adapter's live list. Clearing
            // the field afterwards means the callback fires at most once per start.
            pickCallback.onPicked(new ArrayList<>(adapter.getCheckModels()));
            pickCallback = null;
        }
        finish();
    }
}
