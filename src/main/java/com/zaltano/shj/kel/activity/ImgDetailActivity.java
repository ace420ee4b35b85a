/*
 * A swipeable pager over the wallpaper list from BizhiUtils, opened at the index passed to start.
 * The adapter reports each swipe to onPageChanged, which keeps currentImage up to date and shows
 * an interstitial on every fifth swipe. Download and set-wallpaper clicks only record their view
 * id and call showAdBeforeAction; performPendingAction later switches on that id. Both actions
 * then fetch the current image through ImageDownloader behind a loading dialog.
 */
package com.zaltano.shj.kel.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.ad.AdActivity;
import com.zaltano.shj.kel.adapter.ImgDetailAdapter;
import com.zaltano.shj.kel.entity.BizhiInfo;
import com.zaltano.shj.kel.util.BizhiUtils;
import com.zaltano.shj.kel.util.DownloadCallback;
import com.zaltano.shj.kel.util.ImageDownloader;
import com.zaltano.shj.kel.view.SlidingRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ImgDetailActivity extends AdActivity implements ImgDetailAdapter.OnPageChangeListener {
    private ImgDetailAdapter adapter;
    private String fileProviderAuthority = "fileprovider";
    private List<BizhiInfo> imageList = new ArrayList<>();
    private int position;
    private BizhiInfo currentImage;
    private int pendingActionId;
    private int pageChangeCount = 0;

    @BindView(R.id.rvImage)
    SlidingRecyclerView rvImage;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    /**
     * The index travels as the "position" extra. It must be a valid index into the list BizhiUtils
     * returns, because loadImages reads it directly.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, ImgDetailActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img;
    }

    @Override
    protected void initViews() {
        // This replaces the field's initial value; it is the authority string that setAsWallpaper
        // passes along with the downloaded file path.
        fileProviderAuthority = "com.zaltano.shj.kel.fileprovider";
        position = getIntent().getIntExtra("position", 0);
        showInterstitialAd();
        adapter = new ImgDetailAdapter(this,this);
        rvImage.setAdapter(adapter);
        loadImages();
        showBannerAd(bannerView);
    }

    /**
     * imageList is replaced by the utility's list rather than filled. currentImage is set here so
     * that an action taken before any swipe applies to the image the screen opened on.
     */
    private void loadImages() {
        imageList = BizhiUtils.getBizhiList();
        adapter.setData(imageList);
        rvImage.scrollToPosition(position);
        currentImage = imageList.get(position);
    }

    // Runs the action whose button was clicked before the ad.
    @Override
    protected void performPendingAction() {
        super.performPendingAction();
        switch (pendingActionId){
            case R.id.ivSetting:
                setAsWallpaper();
                break;
            case R.id.ivDownload:
                downloadImage();
                break;
        }
    }

    private void setAsWallpaper() {
        showLoadingDialog("");
        // The loading dialog is dismissed on both outcomes; a toast appears only on success, after
        // the file path has been handed on.
        ImageDownloader.INSTANCE.download(this, currentImage.getImg(), new DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                d.a.a.a.a(activity, filePath, fileProviderAuthority);
                dismissLoadingDialog();
                Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail() {
                dismissLoadingDialog();
            }
        });
    }

    private void downloadImage() {
        showLoadingDialog("");
        ImageDownloader.INSTANCE.download(this, currentImage.getImg(), new DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                dismissLoadingDialog();
                Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onPageChanged(int position) {
        currentImage = adapter.dataList.get(position);
        // after a few page changes an interstitial is shown and the pending action is dropped
        if(pageChangeCount>3){
            // Zero matches neither case in performPendingAction, so a later call to it does
            // nothing until a button is clicked again.
            pendingActionId = 0;
            showInterstitialAd();
            pageChangeCount=0;
        }else {
            pageChangeCount++;
        }
    }

    @OnClick
    public void onViewClick(View view){
        // Every click stores its id, back included. Only the download and setting buttons go
        // through the ad, and the stored id is what performPendingAction switches on.
        pendingActionId = view.getId();
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ivDownload:
            case R.id.ivSetting:
                showAdBeforeAction();
                break;
        }
    }
}
