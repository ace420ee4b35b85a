/*
 * Pages through wallpapers, each bound into a full-size, center-cropped ImageView that Glide
 * fills, showing img_default while loading. When the attached RecyclerView comes to rest, the
 * first fully visible position is passed to the listener, which fits a setup where one page fills
 * the view.
 */
package com.zaltano.shj.kel.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.entity.BizhiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen wallpaper per page; reports the page that settles in view.
 */
public class ImgDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public, and replaced rather than copied by setData; a caller that changes the list it passed
     * must notify the adapter itself.
     */
    public List<BizhiInfo> dataList = new ArrayList<>();
    private final Context context;
    private final OnPageChangeListener onPageChangeListener;

    public ImgDetailAdapter(Context context, OnPageChangeListener listener) {
        this.context = context;
        this.onPageChangeListener = listener;
    }

    public void setData(List<BizhiInfo> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Glide.with(context).load(dataList.get(position).getImg()).placeholder(R.mipmap.img_default).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Assumes a LinearLayoutManager; any other manager throws ClassCastException
                    // here. NO_POSITION comes back when no item is fully in view, and such a rest
                    // is not reported.
                    int page = ((LinearLayoutManager) view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (page != RecyclerView.NO_POSITION) {
                        onPageChangeListener.onPageChanged(page);
                    }
                }
            }
        });
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }
}
