package com.zaltano.shj.kel.activity;

import android.Manifest;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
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
 * Shows this phone's address as text and QR code, and receives files while it is open, one
 * sender's session after another.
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
        // getIpAddress is an int; formatIpAddress turns it into dotted form, and 0 when not on
        // Wi-Fi gives 0.0.0.0.
        String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        ((TextView) findViewById(R.id.tv_ip)).setText(ip);
        ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(CodeUtils.createQRCode(ip, 600));
        ((TextView) findViewById(R.id.tv_log)).setText(SimilarPhotosStore.logBuffer);
        // Registered after the log is filled from the buffer, so each later event repaints the
        // whole log.
        EventBus.getDefault().register(this);
        SimilarPhotosStore.toastOnReceiveDone = true;
        // Contacts are saved through the contacts provider; receiving files doesn't wait for this.
        XXPermissions.with(this).permission(Manifest.permission.WRITE_CONTACTS).request((permissions, all) -> {
        });
        // The flag keeps a reopened screen from starting a second receive loop while one still
        // runs.
        if (!SimilarPhotosStore.receiving) {
            SimilarPhotosStore.receiving = true;
            new Thread(() -> {
                // A session ends at the sender's end message; while this screen is open the next
                // sender is received too.
                do {
                    SimilarPhotosStore.receiveFiles();
                } while (SimilarPhotosStore.transferState == 1 || SimilarPhotosStore.transferState == 2 && !isFinishing());
                // Cleared so the next opening of this screen can start a new loop.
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
