package com.zaltano.shj.kel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.LargeFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of large files with a check mark; tapping a row toggles its check.
 */
public class LargeFileAdapter extends BaseQuickAdapter<LargeFileModel, BaseViewHolder> {
    private final ArrayList<LargeFileModel> checkModels = new ArrayList<>();
    private OnCheckChangeListener onCheckChangeListener;

    public LargeFileAdapter(List<LargeFileModel> data) {
        super(R.layout.item_large_file, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LargeFileModel item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_size, item.getSize());
        holder.setImageResource(R.id.iv_check, checkModels.contains(item) ? R.mipmap.ic_all_check_t : R.mipmap.ic_all_check_f);
        holder.itemView.setOnClickListener(v -> {
            if (!checkModels.remove(item)) {
                checkModels.add(item);
            }
            notifyItemChanged(getItemPosition(item));
            checkChanged();
        });
    }

    /** The checked files; the live list, not a copy. */
    public List<LargeFileModel> getCheckModels() {
        return checkModels;
    }

    public void setAllChecked(boolean checked) {
        checkModels.clear();
        if (checked) {
            checkModels.addAll(getData());
        }
        notifyDataSetChanged();
        checkChanged();
    }

    private void checkChanged() {
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChanged(!checkModels.isEmpty() && checkModels.size() == getData().size());
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean allChecked);
    }
}
