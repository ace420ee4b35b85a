package com.zaltano.shj.kel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;

import java.util.ArrayList;

/**
 * The settings grid: one icon per item.
 */
public class SettingsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public SettingsAdapter(ArrayList<Integer> iconIds) {
        super(R.layout.item_setting, iconIds);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer iconId) {
        holder.setImageResource(R.id.iv_icon, iconId);
    }
}
