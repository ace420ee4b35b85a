package com.zaltano.shj.kel.activity;

import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.zxing.util.CodeUtils;
import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.base.BaseActivity;
import com.zaltano.shj.kel.entity.event.ReceiveFileEvent;
import com.zaltano.shj.kel.util.SimilarPhotosStore;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows this phone's address as text and QR code, and receives files until the sender's end
 * message.
 */
public final class WaitingConnectionActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiting_connection;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("接收");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        WifiManager wifiManager = getApplicationContext().getSystemService(WifiManager.class);
        String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        ((TextView) findViewById(R.id.tv_ip)).setText(ip);
        ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(CodeUtils.createQRCode(ip, 600));
        ((TextView) findViewById(R.id.tv_log)).setText(SimilarPhotosStore.logBuffer);
        EventBus.getDefault().register(this);
        SimilarPhotosStore.toastOnError = true;
        if (!SimilarPhotosStore.receiving) {
            SimilarPhotosStore.receiving = true;
            new Thread(() -> {
                do {
                    SimilarPhotosStore.receiveFiles();
                } while (SimilarPhotosStore.transferState == 1);
                SimilarPhotosStore.receiving = false;
            }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFileEvent(ReceiveFileEvent event) {
        ((TextView) findViewById(R.id.tv_log)).setText(SimilarPhotosStore.logBuffer);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
