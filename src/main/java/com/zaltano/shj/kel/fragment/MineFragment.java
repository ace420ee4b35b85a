/*
 * Builds the settings page: a top bar with the page title and a two-column grid of four icon
 * items. Each item opens the about, feedback or one of two privacy screens, chosen by its
 * position. Views are found through a lazily filled id-to-view cache that is cleared when the view
 * is destroyed.
 */
package com.zaltano.shj.kel.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.activity.AboutUsActivity;
import com.zaltano.shj.kel.activity.FeedbackActivity;
import com.zaltano.shj.kel.activity.PrivacyActivity;
import com.zaltano.shj.kel.adapter.SettingsAdapter;
import com.zaltano.shj.kel.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人主页
 */
public final class MineFragment extends BaseFragment {

    /**
     * Id-to-view cache, created on the first lookup and emptied in onDestroyView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.getCachedView(ViewIds.topBarMine);
        topBar.setTitle("我的");
        // The order of these ids fixes the click positions handled below: position 0 is the first
        // icon and position 3 the last.
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.mipmap.icon_set_about_us);
        resIds.add(R.mipmap.icon_set_feedback);
        resIds.add(R.mipmap.icon_set_privacy_policy);
        resIds.add(R.mipmap.icon_set_user_agreement);
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new SettingsAdapter(resIds);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Positions 2 and 3 both open PrivacyActivity and differ only in the second
                // argument, 0 or 1. Any other position does nothing.
                switch (position) {
                    case 0: {
                        FragmentActivity activity = MineFragment.this.requireActivity();
                        activity.startActivity(new Intent(activity, AboutUsActivity.class));
                        break;
                    }
                    case 1: {
                        FragmentActivity activity = MineFragment.this.requireActivity();
                        activity.startActivity(new Intent(activity, FeedbackActivity.class));
                        break;
                    }
                    case 2:
                        PrivacyActivity.Companion.start(MineFragment.this.getActivity(), 0);
                        break;
                    case 3:
                        PrivacyActivity.Companion.start(MineFragment.this.getActivity(), 1);
                }

            }
        });
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(ViewIds.recycler_mine);
        // Two columns lay the four items out as two rows of two.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 2));
        recyclerView.setAdapter(adapter);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks the id up in the cache first and falls back to findViewById on the fragment's root.
     * Before the view exists, or after it is gone, it returns null without caching anything.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing after the view is destroyed stops stale views from the old hierarchy being
        // returned if the view is created again.
        this.clearViewCache();
    }

}
