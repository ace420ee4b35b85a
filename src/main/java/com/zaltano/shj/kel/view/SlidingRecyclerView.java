/*
 * A RecyclerView that lays its items out in a horizontal row and snaps so that one item is centred
 * after each scroll or fling.
 */
package com.zaltano.shj.kel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal RecyclerView that pages one item at a time.
 */
public class SlidingRecyclerView extends RecyclerView {

    public SlidingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so a layout manager set later in code replaces this one.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper moves at most one item per fling and settles on the item nearest the
        // centre.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
