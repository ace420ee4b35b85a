/*
 * Shows one row of photos and marks each one that is in the selected list it shares with its
 * creator; the adapter only reads that list. A tap passes the photo and its state before the tap
 * to the listener, then redraws that cell. The new mark therefore shows whatever the listener did
 * to the list.
 */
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
 * One group of similar photos in a row, with check marks from the shared selection; tapping a
 * photo reports it, and the listener toggles it in that selection.
 */
public class SimilarPhotoItemAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * The caller's list, not a copy, so adapters given the same list show the same selection.
     */
    private final List<MediaModel> selected;
    private OnItemSelectListener onItemSelectListener;

    public SimilarPhotoItemAdapter(ArrayList<MediaModel> photos, List<MediaModel> selected) {
        super(R.layout.item_media, photos);
        this.selected = selected;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        Glide.with(getContext()).load(item.getPath()).into((ImageView) holder.getView(R.id.iv_media));
        holder.setImageResource(R.id.iv_check, selected.contains(item) ? R.mipmap.ic_all_check_t : R.mipmap.ic_all_check_f);
        holder.itemView.setOnClickListener(v -> {
            // Read before the listener runs, so it reports the state before this tap.
            boolean wasSelected = selected.contains(item);
            if (onItemSelectListener != null) {
                onItemSelectListener.onItemSelect(wasSelected, item);
            }
            // Without a listener the selection never changes, and the redraw shows the same mark
            // again.
            notifyItemChanged(getItemPosition(item));
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(boolean wasSelected, MediaModel item);
    }
}
