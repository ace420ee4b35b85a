/*
 * Shows a feedback screen: its top bar gets a title and a back button, and its submit view only
 * shows a long thank-you toast and closes the screen, with no input read from the layout. All
 * views are looked up through findCachedView, which remembers each findViewById result by id.
 */
package com.zaltano.shj.kel.activity;

import android.view.View;
import android.widget.Toast;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ViewIds;
import com.zaltano.shj.kel.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
  private HashMap viewCache;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_feedback;
  }

  @Override
  protected void initViews() {
    ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).setTitle("问题反馈");
    ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        FeedbackActivity.this.finish();
      }
    });
    this.findCachedView(ViewIds.tv_submit).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show();
        FeedbackActivity.this.finish();
      }
    });
  }

  /**
   * The map is created on first use. A null lookup result is stored, but because get also returns
   * null for it, the lookup is simply tried again on the next call.
   */
  public View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if(view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }
}
