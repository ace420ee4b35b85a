package com.zaltano.shj.kel.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures with check marks; tapping a cell toggles its check.
 */
public class ScreenshotAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private ClickCallback clickCallback;

    public ScreenshotAdapter(List<MediaModel> data) {
        super(R.layout.item_media, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) holder.getView(R.id.iv_media));
        holder.setImageResource(R.id.iv_check, checkModels.contains(item) ? R.mipmap.ic_all_check_t : R.mipmap.ic_all_check_f);
        holder.itemView.setOnClickListener(v -> {
            if (!checkModels.remove(item)) {
                checkModels.add(item);
            }
            notifyItemChanged(getItemPosition(item));
            checkChanged();
        });
    }

    /** The checked pictures; the live list, not a copy. */
    public List<MediaModel> getCheckModels() {
        return checkModels;
    }

    public void checkAll(boolean checked) {
        checkModels.clear();
        if (checked) {
            checkModels.addAll(getData());
        }
        notifyDataSetChanged();
        checkChanged();
    }

    private void checkChanged() {
        if (clickCallback != null) {
            long size = 0;
            for (MediaModel model : checkModels) {
                size += model.getSizeV();
            }
            clickCallback.onCheckChanged(!checkModels.isEmpty() && checkModels.size() == getData().size(), checkModels.size(), size);
        }
    }

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public interface ClickCallback {
        void onCheckChanged(boolean isSelectAll, int selectedNum, long selectedSize);
    }
}
