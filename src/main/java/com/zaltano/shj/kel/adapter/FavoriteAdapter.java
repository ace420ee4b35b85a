/*
 * Binds favorite entries into item_home rows that show title, singer, duration and a rounded cover
 * image, and tracks at most one selected row in selectedPosition. A row tap toggles the selection,
 * redraws the rows involved, then passes the chosen item to the selection listener, or null when
 * the tap clears the selection. The selected row shows its action layout and a stop icon, and
 * every other row hides the layout and shows a play icon. The ringtone and video-cut buttons pass
 * the row position to their listeners, and each call is skipped while that listener is unset.
 */
package com.zaltano.shj.kel.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.Tab2ShouCangModel;
import com.zaltano.shj.kel.util.ItemStateListener;
import com.zaltano.shj.kel.util.RingtoneListener;
import com.zaltano.shj.kel.util.VideoCutListener;

public class FavoriteAdapter extends BaseQuickAdapter<Tab2ShouCangModel, BaseViewHolder> {

    /**
     * Receives the newly selected item, or null when a tap clears the selection.
     */
    private FavoriteAdapter.OnFavoriteSelectedListener itemClickListener;
    private RingtoneListener ringtoneListener;
    private VideoCutListener videoCutListener;
    /**
     * Adapter position of the selected row; -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public FavoriteAdapter() {
        super(R.layout.item_home);
    }

    private void onRingtoneClick(int position, View v) {
        if (ringtoneListener != null) {
            ringtoneListener.onSetRingtone(position);
        }
    }

    // Clicking the selected item again deselects it and reports null.
    private void onItemClick(int position, Tab2ShouCangModel item, View v) {
        if (selectedPosition == position) {
            selectedPosition = -1;
            notifyItemChanged(position);
            item = null;
        } else {
            // Both rows are redrawn so the old one loses its stop icon and action layout and the
            // new one gains them; moving from row 2 to row 5, for example, refreshes rows 2 and 5.
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
        if (itemClickListener != null) {
            itemClickListener.onFavoriteSelected(item);
        }
    }

    private void onVideoCutClick(int position, View v) {
        if (videoCutListener != null) {
            videoCutListener.onVideoCut(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Tab2ShouCangModel item) {
        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.singer, item.getSinger());
        // Duration gets an "S" suffix, so 30 is shown as "30S".
        holder.setText(R.id.duration, item.getDuration() + "S");
        // Center-crop runs before the 20 px rounding, so the corners are cut from the cropped
        // image; the launcher icon shows until loading ends.
        RequestBuilder request = Glide.with(getContext())
                .load(item.getImgurl())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(20))
                ).placeholder(R.mipmap.ic_launcher);
        request.into((ImageView) holder.getView(R.id.iv));

        holder.setVisible(R.id.setLayout, item.isSetVisiable());
        LinearLayout setLayout = holder.getView(R.id.setLayout);
        // The position is read once here and captured by the click lambdas below, so each handler
        // reports the position this row had when it was bound.
        int position = getItemPosition(item);
        ImageView imageView = holder.getView(R.id.play);
        // This check sets the action layout's visibility last, so it takes effect over the
        // setVisible call above.
        if (selectedPosition == position) {
            setLayout.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.stop_icon);
        } else {
            imageView.setImageResource(R.mipmap.play_icon);
            setLayout.setVisibility(View.GONE);
        }
        holder.getView(R.id.setRongtones).setOnClickListener(v -> onRingtoneClick(position, v));
        holder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
        holder.getView(R.id.video_cut).setOnClickListener(v -> onVideoCutClick(position, v));
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public FavoriteAdapter setItemClickListener(OnFavoriteSelectedListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public void setRingtoneListener(RingtoneListener listener) {
        this.ringtoneListener = listener;
    }

    public void setVideoCutListener(VideoCutListener listener) {
        this.videoCutListener = listener;
    }

    public void setStatusListener(ItemStateListener listener) {
    }

    public interface OnFavoriteSelectedListener {
        void onFavoriteSelected(Tab2ShouCangModel item);
    }
}
