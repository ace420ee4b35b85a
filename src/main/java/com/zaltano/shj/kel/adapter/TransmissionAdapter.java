/*
 * Lists the entries of SimilarPhotosStore.mediaToSend, each with a thumbnail, a progress bar
 * counted in KB and two status texts. Status comes from SimilarPhotosStore.statusMap, keyed by row
 * position. With no entry the row shows transmission1 and zero progress; SENDING and PROGRESS show
 * the bytes sent so far; SUCCESS fills the bar; any other type shows transmission4 with the bytes
 * sent. Entries with flag 2 also show their duration.
 */
package com.zaltano.shj.kel.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.entity.TransmissionStatusModel;
import com.zaltano.shj.kel.util.FileSizeFormat;
import com.zaltano.shj.kel.util.SimilarPhotosStore;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

public class TransmissionAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public TransmissionAdapter() {
        super(R.layout.item_transmission_media, SimilarPhotosStore.mediaToSend);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 imageView = helper.getView(R.id.qiv2_item);
        Glide.with(getContext())
                .load(item.getPath())
                .into(imageView);
        ProgressBar progressBar = helper.getView(R.id.pb_item);
        // The bar counts whole KB (rounded up), so sizes above Integer.MAX_VALUE bytes still fit.
        progressBar.setMax((int) ((item.getSizeV() + 1023) / 1024));
        TextView textView1 = helper.getView(R.id.tv_item1);
        TextView textView2 = helper.getView(R.id.tv_item2);
        // Status is looked up by row index, so the status entries must stay in the same order as
        // mediaToSend.
        TransmissionStatusModel transStatus = SimilarPhotosStore.statusMap.get(getItemPosition(item));
        if (transStatus != null) {
            switch (transStatus.getType()) {
                // Sending and progress share one display: the bytes so far, as bar progress (in
                // KB) and as text.
                case SENDING:
                case PROGRESS:
                    textView1.setText(R.string.transmission2);
                    // Progress is rounded down to whole KB while the max is rounded up, so 1,500
                    // bytes sent of a 1,500-byte file shows 1 of 2 until SUCCESS fills the bar.
                    progressBar.setProgress((int) (transStatus.getProgress() / 1024));
                    textView2.setText(FileSizeFormat.format(transStatus.getProgress()));
                    break;
                case SUCCESS:
                    textView1.setText(R.string.transmission3);
                    // Success sets the bar to its max instead of using the reported byte count, so
                    // the bar is always full.
                    progressBar.setProgress(progressBar.getMax());
                    textView2.setText(item.getSize());
                    break;
                // Every other status type shows the transmission4 text with the bytes reported so
                // far.
                default:
                    textView1.setText(R.string.transmission4);
                    progressBar.setProgress((int) (transStatus.getProgress() / 1024));
                    textView2.setText(FileSizeFormat.format(transStatus.getProgress()));
            }
        } else {
            textView1.setText(R.string.transmission1);
            progressBar.setProgress(0);
            textView2.setText(R.string._0kb);
        }
        ((TextView) helper.getView(R.id.tv_item3)).setText(item.getSize());
        TextView tvItem4 = helper.getView(R.id.tv_item4);
        if (item.getFlag() == 2) {
            tvItem4.setVisibility(View.VISIBLE);
            tvItem4.setText(item.getDuration());
        } else {
            tvItem4.setVisibility(View.GONE);
        }
    }
}
