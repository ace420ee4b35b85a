/*
 * Shows groups of similar photos, one row per group, each with a horizontal child list and the
 * group's date, and keeps one selection list shared by every group. Child adapters report check
 * changes through updateSelection, which updates the selected list and a running byte total and
 * passes both to the selection listener. removeEmptyGroups deletes the selected photos from their
 * groups, drops groups that keep fewer than two photos, clears the selection and redraws the list.
 */
package com.zaltano.shj.kel.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.MediaModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SimilarPhotosAdapter extends BaseQuickAdapter<ArrayList<MediaModel>, BaseViewHolder> {

    /**
     * Shared with every child adapter, so a photo checked in one group stays checked when its row
     * is rebound.
     */
    private final ArrayList<MediaModel> selectedItems = new ArrayList<>();

    /**
     * Sum of the on-disk lengths of the selected files, in bytes.
     */
    private long selectedSize = 0;
    private OnSelectionChangedListener selectionListener;

    public SimilarPhotosAdapter(List<ArrayList<MediaModel>> similarList) {
        super(R.layout.item_similar_photos, similarList);
    }

    /**
     * When isAdded is true the item leaves the selection and its file length is subtracted;
     * otherwise it joins and the length is added. Adding files of 200 and 300 bytes reports a
     * count of 2 and a size of 500.
     */
    private void updateSelection(boolean isAdded, MediaModel item) {
        if (isAdded) {
            selectedItems.remove(item);
            selectedSize -= new File(item.getPath()).length();
        } else {
            selectedItems.add(item);
            selectedSize += new File(item.getPath()).length();
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedItems.size(), selectedSize);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ArrayList<MediaModel> array) {

        RecyclerView itemRecyclerView = holder.getView(R.id.recycler_item);
        // A new child adapter is built on every bind; it reads the selection kept in this class,
        // so checks survive a rebind.
        SimilarPhotoItemAdapter itemAdapter = new SimilarPhotoItemAdapter(array, selectedItems);
        itemAdapter.setOnItemSelectListener((isAdded, item) -> updateSelection(isAdded, item));
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        itemRecyclerView.setAdapter(itemAdapter);
        SimpleItemAnimator animator = (SimpleItemAnimator) itemRecyclerView.getItemAnimator();
        // With change animations off, checked tiles don't flash when the child list refreshes
        // them.
        animator.setSupportsChangeAnimations(false);

        QMUIAlphaTextView qtvItem = holder.findView(R.id.qtv_item);
        Calendar cal = Calendar.getInstance();
        // The date label uses the first photo's file modification time, so an empty group would
        // make get(0) throw; the pattern shows the month without a leading zero and the day with
        // two digits.
        cal.setTimeInMillis(new File(array.get(0).getPath()).lastModified());
        String date = new SimpleDateFormat("yyyy-M-dd", Locale.CHINA).format(cal.getTime());
        qtvItem.setText(date);
    }

    // Removes the selected photos, then drops groups left with at most one photo.
    public void removeEmptyGroups() {
        ArrayList<ArrayList<MediaModel>> removeItemList = new ArrayList<>();
        for (ArrayList<MediaModel> array : getData()) {
            ArrayList<MediaModel> itemArray = new ArrayList<>();
            for (MediaModel item : array) {
                if (selectedItems.contains(item)) {
                    itemArray.add(item);
                }
            }
            // The matches are gathered first and removed after the inner loop, because removing
            // from array while iterating over it would throw ConcurrentModificationException.
            array.removeAll(itemArray);
            System.out.println("itemArray: " + array.size());
            // A group of three with two selected keeps one photo and is dropped, while a group of
            // four with two selected keeps two and stays.
            if (array.size() <= 1) {
                removeItemList.add(array);
            }
        }
        // Groups are removed after the outer loop for the same reason, since getData() is the list
        // being iterated.
        getData().removeAll(removeItemList);
        // The removed photos leave the selection, as the delete label is reset to nothing selected.
        selectedItems.clear();
        selectedSize = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes also change the
     * adapter's selection.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selectedItems;
    }
    public SimilarPhotosAdapter setSelectionListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
        return this;
    }
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount, long selectedSize);
    }
}
