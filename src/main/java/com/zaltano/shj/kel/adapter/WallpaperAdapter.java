/*
 * Shows wallpaper images in a staggered grid, each loaded from its BizhiInfo image with a default
 * placeholder. onBindViewHolder lets the base class bind first. It then sets the image and item to
 * one of two heights chosen by position parity and loads the image again with rounded corners,
 * decoded at those bounds.
 */
package com.zaltano.shj.kel.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.BizhiInfo;
import com.zaltano.shj.kel.util.DensityUtil;
import com.zaltano.shj.kel.util.RoundedCornersTransform;

import java.util.List;

public class WallpaperAdapter extends BaseQuickAdapter<BizhiInfo, BaseViewHolder> {

    public WallpaperAdapter(List<BizhiInfo> data) {
        super(R.layout.wallpaper_img_item, data);
    }

    public WallpaperAdapter() {
        super(R.layout.wallpaper_img_item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView imageView = holder.findView(R.id.iv);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The cast works only when the RecyclerView uses a StaggeredGridLayoutManager; with any
        // other manager it throws ClassCastException.
        StaggeredGridLayoutManager.LayoutParams itemLayoutParams =
                (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Alternate item heights for the staggered layout
        final int heightDp = (position % 2) == 0 ? 181 : 208;
        layoutParams.height = DensityUtil.dp2px(getContext(), heightDp);
        itemLayoutParams.height = DensityUtil.dp2px(getContext(), heightDp);
        imageView.setLayoutParams(layoutParams);
        holder.itemView.setLayoutParams(itemLayoutParams);
        RequestBuilder request = Glide.with(getContext())
                .load(getItem(position).getImg())
                .placeholder(R.mipmap.img_default);
        // Glide decodes at the image's layout width, left unchanged, and the pixel height computed
        // above.
        RequestBuilder sizedRequest = (RequestBuilder) request.override(layoutParams.width, layoutParams.height);
        sizedRequest.apply(new RequestOptions().transform(
                new RoundedCornersTransform(getContext(), 10)
        )).into(imageView);
    }

    @Override
    protected void convert(BaseViewHolder holder, BizhiInfo bizhiInfo) {
        RequestBuilder request = Glide.with(getContext())
                .load(bizhiInfo.getImg())
                .placeholder(R.mipmap.img_default);
        // Glide cancels an earlier request into the same view, so the rounded load that
        // onBindViewHolder starts right after replaces this plain one.
        request.into((ImageView) holder.findView(R.id.iv));
    }
}
