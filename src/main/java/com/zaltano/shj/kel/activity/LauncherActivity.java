/*
 * Hosts HomeFragment and MineFragment in fl_container and switches tabs by showing one and hiding
 * the other, so neither is rebuilt on a tab change. initViews looks both up by tag and adds them
 * only when they are missing. It then selects the tab that matches whichever fragment is visible.
 * Tab clicks go to showTab, which marks the tapped tab and swaps visibility.
 */
package com.zaltano.shj.kel.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.base.BaseActivity;
import com.zaltano.shj.kel.fragment.HomeFragment;
import com.zaltano.shj.kel.fragment.MineFragment;

/**
 * The main screen: 首页 and 我的 under two tabs.
 */
public final class LauncherActivity extends BaseActivity {
    private Fragment homeFragment;
    private Fragment mineFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // On a recreate the FragmentManager has restored both fragments, with their shown state.
        homeFragment = getSupportFragmentManager().findFragmentByTag("home");
        mineFragment = getSupportFragmentManager().findFragmentByTag("mine");
        // Both fragments are added in one transaction, so a missing home fragment means neither
        // exists. commitNow attaches them before isHidden is read below.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            mineFragment = new MineFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, homeFragment, "home")
                    .add(R.id.fl_container, mineFragment, "mine")
                    .hide(mineFragment)
                    .commitNow();
        }
        // On a first start mine is hidden, so 首页 is selected. After a recreate, the restored
        // hidden state picks the tab.
        findViewById(mineFragment.isHidden() ? R.id.tv_tab_home : R.id.tv_tab_mine).setSelected(true);
        findViewById(R.id.tv_tab_home).setOnClickListener(v -> showTab(v, homeFragment, mineFragment));
        findViewById(R.id.tv_tab_mine).setOnClickListener(v -> showTab(v, mineFragment, homeFragment));
    }

    private void showTab(View tab, Fragment shown, Fragment hidden) {
        findViewById(R.id.tv_tab_home).setSelected(tab.getId() == R.id.tv_tab_home);
        findViewById(R.id.tv_tab_mine).setSelected(tab.getId() == R.id.tv_tab_mine);
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }
}
