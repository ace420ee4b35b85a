/*
 * Sends files on a worker thread and lists their progress. start fills SimilarPhotosStore's shared
 * fields: the list, an emptied status map, the host and the done-toast flag. It then starts the
 * thread that runs sendFiles and opens this screen. While the screen is open, each SendFileEvent,
 * delivered on the main thread, redraws the whole list through notifyDataSetChanged.
 */
package com.zaltano.shj.kel.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.R;
import com.zaltano.shj.kel.adapter.TransmissionAdapter;
import com.zaltano.shj.kel.base.BaseActivity;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.entity.event.SendFileEvent;
import com.zaltano.shj.kel.util.SimilarPhotosStore;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Sends the picked files to the receiver and shows each one's state and progress.
 */
public final class TransmissionActivity extends BaseActivity {
    private TransmissionAdapter adapter;

    /** Starts sending mediaList to host on a worker thread and opens this screen. */
    public static void start(Context context, int type, ArrayList<MediaModel> mediaList, String host) {
        SimilarPhotosStore.mediaToSend = mediaList;
        // These are set before the thread starts, so sendFiles sees this send's list and host and
        // no statuses left from an earlier send.
        SimilarPhotosStore.statusMap.clear();
        SimilarPhotosStore.targetHost = host;
        SimilarPhotosStore.toastOnSendDone = true;
        new Thread(SimilarPhotosStore::sendFiles).start();
        Intent intent = new Intent(context, TransmissionActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transmission;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle(getIntent().getIntExtra("type", 1) == 2 ? "发送视频" : "发送图片");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        adapter = new TransmissionAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycler_transmission);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Registered after the adapter exists, because onSendFileEvent uses it. Events posted
        // before this line are not delivered here; the list catches up on the next event.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendFileEvent(SendFileEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops events reaching a destroyed screen. The sending thread is not tied to this screen
        // and keeps running.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
