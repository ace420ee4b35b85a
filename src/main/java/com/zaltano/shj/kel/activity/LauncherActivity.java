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
    private final Fragment homeFragment = new HomeFragment();
    private final Fragment mineFragment = new MineFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, homeFragment)
                .add(R.id.fl_container, mineFragment)
                .hide(mineFragment)
                .commitNow();
        findViewById(R.id.tv_tab_home).setSelected(true);
        findViewById(R.id.tv_tab_home).setOnClickListener(v -> showTab(v, homeFragment, mineFragment));
        findViewById(R.id.tv_tab_mine).setOnClickListener(v -> showTab(v, mineFragment, homeFragment));
    }

    private void showTab(View tab, Fragment shown, Fragment hidden) {
        findViewById(R.id.tv_tab_home).setSelected(tab.getId() == R.id.tv_tab_home);
        findViewById(R.id.tv_tab_mine).setSelected(tab.getId() == R.id.tv_tab_mine);
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }
}
