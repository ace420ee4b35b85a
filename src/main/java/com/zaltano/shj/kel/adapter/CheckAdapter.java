package com.zaltano.shj.kel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with a check mark (iv_check); tapping a row toggles its check.
 */
public abstract class CheckAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Checks are matched with equals through contains and remove; only setAllChecked clears them.
     */
    private final ArrayList<T> checkModels = new ArrayList<>();

    protected CheckAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** Shows the row's check mark and toggles it on a tap. */
    protected void bindCheck(BaseViewHolder holder, T item) {
        holder.setImageResource(R.id.iv_check, checkModels.contains(item) ? R.mipmap.ic_all_check_t : R.mipmap.ic_all_check_f);
        holder.itemView.setOnClickListener(v -> {
            // remove returns true when the row was checked, so one call both tests and unchecks.
            if (!checkModels.remove(item)) {
                checkModels.add(item);
            }
            // Redrawn by the item's position in the data, not by the holder's position.
            notifyItemChanged(getItemPosition(item));
            onCheckChanged();
        });
    }

    /** The checked rows; the live list, not a copy. */
    public List<T> getCheckModels() {
        return checkModels;
    }

    public void setAllChecked(boolean checked) {
        checkModels.clear();
        if (checked) {
            checkModels.addAll(getData());
        }
        notifyDataSetChanged();
        onCheckChanged();
    }

    protected boolean isAllChecked() {
        // An empty list is never all checked.
        return !checkModels.isEmpty() && checkModels.size() == getData().size();
    }

    /** Runs after each change of the checks. */
    protected abstract void onCheckChanged();
}
