/*
 * Shows MediaModel pictures in item_media cells, loaded by Glide from their path, with checking
 * from CheckAdapter. On each check change it sums the checked files' byte sizes and passes the
 * all-checked flag, the count and the total to the callback.
 */
package com.zaltano.shj.kel.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.MediaModel;

import java.util.List;

/**
 * A grid of pictures with check marks; tapping a cell toggles its check.
 */
public class ScreenshotAdapter extends CheckAdapter<MediaModel> {
    private ClickCallback clickCallback;

    public ScreenshotAdapter(List<MediaModel> data) {
        super(R.layout.item_media, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) holder.getView(R.id.iv_media));
        bindCheck(holder, item);
    }

    /**
     * Checks or clears every cell at once, and the callback fires once afterwards.
     */
    public void checkAll(boolean checked) {
        setAllChecked(checked);
    }

    @Override
    protected void onCheckChanged() {
        if (clickCallback != null) {
            // With files of 1,000 and 2,500 bytes checked, the callback gets 2 and 3,500; with
            // nothing checked it gets 0 and 0.
            long size = 0;
            for (MediaModel model : getCheckModels()) {
                size += model.getSizeV();
            }
            clickCallback.onCheckChanged(isAllChecked(), getCheckModels().size(), size);
        }
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public interface ClickCallback {
        void onCheckChanged(boolean isSelectAll, int selectedNum, long selectedSize);
    }
}
