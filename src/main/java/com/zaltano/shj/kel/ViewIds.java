/*
 * Copies R.id values into public static final int fields, so code can reach views through this
 * class. Each field holds the id of the R.id entry with the same name, and the class has no
 * behaviour of its own.
 */
package com.zaltano.shj.kel;

/**
 * The view ids that screens look up, under the names the code reads.
 */
public final class ViewIds {
    /**
     * top_bar and topBar are two separate ids. PrivacyActivity looks up top_bar here, which the
     * other screens find through R.id.top_bar directly, so a layout must declare the spelling its
     * screen asks for.
     */
    public static final int top_bar = R.id.top_bar;
    public static final int topBar = R.id.topBar;
    public static final int topBarMine = R.id.topBarMine;
    public static final int tv_submit = R.id.tv_submit;
    public static final int tv_used_percent = R.id.tv_used_percent;
    public static final int iv_smart_clean = R.id.iv_smart_clean;
    public static final int iv_share = R.id.iv_share;
    public static final int iv_large_cleanup = R.id.iv_large_cleanup;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int preview_view = R.id.preview_view;
    public static final int banner_container = R.id.banner_container;
    public static final int image_button = R.id.image_button;
    public static final int empty_view = R.id.empty_view;
    public static final int qtv_all_check = R.id.qtv_all_check;
    public static final int qib_delete = R.id.qib_delete;
    public static final int recycler_large_file = R.id.recycler_large_file;
    public static final int banner_view = R.id.banner_view;
    public static final int ll_scan = R.id.ll_scan;
    public static final int ll_similar_photos = R.id.ll_similar_photos;
    public static final int tv_empty = R.id.tv_empty;
    public static final int qtv_delete = R.id.qtv_delete;
    public static final int recycler_similar_photos = R.id.recycler_similar_photos;
    /**
     * qtvAllCheck and qtv_all_check name different ids, as do qtvDelete and qtv_delete, emptyView
     * and empty_view, and bannerContainer and banner_container. A lookup finds a view only when
     * its layout uses the same spelling.
     */
    public static final int qtvAllCheck = R.id.qtvAllCheck;
    public static final int qtvDelete = R.id.qtvDelete;
    public static final int recyclerScreenshot = R.id.recyclerScreenshot;
    public static final int emptyView = R.id.emptyView;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int itemPickType1 = R.id.itemPickType1;
    public static final int itemPickType2 = R.id.itemPickType2;
}
