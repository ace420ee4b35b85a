package com.zaltano.shj.kel.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.MediaModel;

import java.util.ArrayList;

/**
 * One group of similar photos in a row, with check marks; tapping a photo toggles it.
 */
public class SimilarPhotoItemAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private final ArrayList<MediaModel> selected = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;

    public SimilarPhotoItemAdapter(ArrayList<MediaModel> photos) {
        super(R.layout.item_media, photos);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) holder.getView(R.id.iv_media));
        holder.setImageResource(R.id.iv_check, selected.contains(item) ? R.mipmap.ic_all_check_t : R.mipmap.ic_all_check_f);
        holder.itemView.setOnClickListener(v -> {
            boolean wasSelected = selected.remove(item);
            if (!wasSelected) {
                selected.add(item);
            }
            notifyItemChanged(getItemPosition(item));
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelect(wasSelected, item);
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(boolean wasSelected, MediaModel item);
    }
}
