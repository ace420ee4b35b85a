/*
 * Shows each icon resource id together with the title at the same position in the setting_titles
 * array.
 */
package com.zaltano.shj.kel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltano.shj.kel.R;

import java.util.ArrayList;

/**
 * The settings grid: one icon per item, with its word under it.
 */
public class SettingsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public SettingsAdapter(ArrayList<Integer> iconIds) {
        super(R.layout.item_setting, iconIds);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer iconId) {
        holder.setImageResource(R.id.iv_icon, iconId);
        // The title index is the item's position, so setting_titles must follow the icon order and
        // be at least as long. If an icon id occurs twice, getItemPosition finds the first, and
        // both cells show its title.
        holder.setText(R.id.tv_title, getContext().getResources().getStringArray(R.array.setting_titles)[getItemPosition(iconId)]);
    }
}
