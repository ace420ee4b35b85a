package com.zaltano.shj.kel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;

import com.zaltano.shj.kel.activity.WaitingConnectionActivity;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.entity.event.SendFileEvent;
import com.zaltano.shj.kel.util.SimilarPhotosStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private final Map<Integer, Object> lastType = new LinkedHashMap<>();
    private ActivityController<WaitingConnectionActivity> waiting;

    @Subscribe
    public void onSend(SendFileEvent e) {
        lastType.remove(e.getIndex());
        lastType.put(e.getIndex(), e.getType());
    }

    @Before
    public void startReceiver() throws Exception {
        waiting = Robolectric.buildActivity(WaitingConnectionActivity.class).setup();
        TestKit.await(() -> SimilarPhotosStore.serverSocket != null);
        assertEquals(9999, SimilarPhotosStore.serverSocket.getLocalPort());
    }

    @After
    public void stopReceiver() throws Exception {
        EventBus.getDefault().unregister(this);
        SimilarPhotosStore.serverSocket.close();
        TestKit.await(() -> !SimilarPhotosStore.receiving);
        waiting.destroy();
        SimilarPhotosStore.serverSocket = null;
        SimilarPhotosStore.transferState = 0;
        SimilarPhotosStore.toastOnError = false;
        SimilarPhotosStore.logBuffer.setLength(0);
    }

    @Test
    public void sendsFilesToReceiverOnLoopback() throws Exception {
        String[] names = {"a.jpg", "gone.jpg", "b.mp4"};
        byte[][] bytes = {new byte[5000], null, {7, 0, 7}};
        new Random(1).nextBytes(bytes[0]);
        SimilarPhotosStore.mediaToSend = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            MediaModel m = new MediaModel();
            m.setName(names[i]);
            m.setPath(new File(Environment.getExternalStorageDirectory(), names[i]).getPath());
            SimilarPhotosStore.mediaToSend.add(m);
            if (bytes[i] != null) {
                Files.write(Paths.get(m.getPath()), bytes[i]);
            }
        }
        EventBus.getDefault().register(this);
        SimilarPhotosStore.targetHost = "127.0.0.1";
        SimilarPhotosStore.sendFiles();
        TestKit.await(() -> !SimilarPhotosStore.receiving);

        File received = new File(App.getContext().getReceiveDir());
        assertArrayEquals(bytes[0], Files.readAllBytes(new File(received, names[0]).toPath()));
        assertArrayEquals(bytes[2], Files.readAllBytes(new File(received, names[2]).toPath()));
        assertEquals(2, received.list().length);
        assertEquals("{0=SUCCESS, 1=FAIL, 2=SUCCESS, -1=SUCCESS}", lastType.toString());
        assertTrue(SimilarPhotosStore.mediaToSend.isEmpty() && SimilarPhotosStore.statusMap.isEmpty());
        String log = ((TextView) waiting.get().findViewById(R.id.tv_log)).getText().toString();
        assertTrue(log, log.contains("接收成功：a.jpg") && log.endsWith("接收完成~"));
        assertEquals("接收完成~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesReceivedContacts() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", 9999)) {
            socket.getOutputStream().write(("联系人\n\n{\"张三\":[{\"content\":\"10086\"},{\"content\":\"95555\"}],\"空\":[]}\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        TestKit.await(() -> !SimilarPhotosStore.receiving);

        List<String> rows = new ArrayList<>();
        for (InsertStatement insert : shadowOf(App.getContext().getContentResolver()).getInsertStatements()) {
            ContentValues v = insert.getContentValues();
            rows.add(insert.getUri() + " " + v.get(Data.RAW_CONTACT_ID) + " " + v.get(Data.MIMETYPE) + " "
                    + v.get(Phone.NUMBER) + " " + v.get(StructuredName.GIVEN_NAME));
        }
        String data = Data.CONTENT_URI + " 1 ";
        assertEquals(Arrays.asList(RawContacts.CONTENT_URI + " null null null null",
                data + StructuredName.CONTENT_ITEM_TYPE + " null 张三",
                data + Phone.CONTENT_ITEM_TYPE + " 10086 null",
                data + Phone.CONTENT_ITEM_TYPE + " 95555 null"), rows);
    }
}
