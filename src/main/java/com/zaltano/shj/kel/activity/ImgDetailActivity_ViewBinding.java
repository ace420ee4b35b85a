/*
 * Binds ImgDetailActivity's views by id. The constructor assigns the recycler and banner fields,
 * and ButterKnife's Utils throws if a required view is missing. The back, setting and download
 * views are then routed to onViewClick through debouncing listeners.
 */
package com.zaltano.shj.kel.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.view.SlidingRecyclerView;

public class ImgDetailActivity_ViewBinding implements Unbinder {
  public ImgDetailActivity_ViewBinding(final ImgDetailActivity target, View source) {
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rvImage, "field 'rvImage'", SlidingRecyclerView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClick'");
    // DebouncingOnClickListener drops any click that arrives before the main thread has run its
    // next posted task, so a quick double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSetting, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDownload, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // nothing is released here
  }
}
