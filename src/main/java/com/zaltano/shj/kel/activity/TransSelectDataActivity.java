/*
 * Sets up a screen with a titled top bar whose back button finishes it, shows an interstitial ad
 * and a banner ad, and gives image_button a handler that does nothing.
 */
package com.zaltano.shj.kel.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.ad.AdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class TransSelectDataActivity extends AdActivity {
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans_select_data;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.getCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TransSelectDataActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.getCachedView(ViewIds.top_bar)).setTitle("选择数据");
        this.showInterstitialAd();
        this.showBannerAd((FrameLayout) this.getCachedView(ViewIds.banner_container));
        // Setting any listener makes the view clickable, so taps are consumed while nothing
        // happens.
        this.getCachedView(ViewIds.image_button).setOnClickListener(NoOpClickListener.INSTANCE);
    }

    /**
     * Same lazy lookup as in the other screens: each view is found once and then read from
     * viewCache, while a null result is searched for again on each call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
