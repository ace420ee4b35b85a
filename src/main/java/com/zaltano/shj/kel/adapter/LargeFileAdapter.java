/*
 * Binds each LargeFileModel's name and size text into item_large_file and leaves checking to
 * CheckAdapter.bindCheck. After every check change it tells the optional listener whether every
 * row is now checked.
 */
package com.zaltano.shj.kel.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.LargeFileModel;

import java.util.List;

/**
 * Rows of large files with a check mark; tapping a row toggles its check.
 */
public class LargeFileAdapter extends CheckAdapter<LargeFileModel> {
    private OnCheckChangeListener onCheckChangeListener;

    public LargeFileAdapter(List<LargeFileModel> data) {
        super(R.layout.item_large_file, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LargeFileModel item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_size, item.getSize());
        bindCheck(holder, item);
    }

    @Override
    protected void onCheckChanged() {
        // With no listener set, checks still toggle but nothing is reported.
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChanged(isAllChecked());
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean allChecked);
    }
}
