package com.zaltano.shj.kel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.activity.TransmissionActivity;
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
import org.robolectric.shadows.ShadowLooper;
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
    /**
     * Holds the last SendFileEvent type for each index. The order is that of each index's final
     * event, which keeps the toString comparison stable.
     */
    private final Map<Integer, Object> lastType = new LinkedHashMap<>();
    private ActivityController<WaitingConnectionActivity> waiting;

    @Subscribe
    public void onSend(SendFileEvent e) {
        // A plain put on an existing key keeps its old position, so removing first moves a
        // repeated index to the end. For example, events for 0, -1, 0 give the order {-1, 0}.
        lastType.remove(e.getIndex());
        lastType.put(e.getIndex(), e.getType());
    }

    @Before
    public void startReceiver() throws Exception {
        waiting = Robolectric.buildActivity(WaitingConnectionActivity.class).setup();
        // Polls until the receive screen has published its server socket, then checks the fixed
        // port that the senders connect to.
        TestKit.await(() -> SimilarPhotosStore.serverSocket != null);
        assertEquals(9999, SimilarPhotosStore.serverSocket.getLocalPort());
    }

    @After
    public void stopReceiver() throws Exception {
        EventBus.getDefault().unregister(this);
        // The socket is closed first, and then the test waits for receiving to turn false, so the
        // next test never meets a receiver that is still running.
        SimilarPhotosStore.serverSocket.close();
        TestKit.await(() -> !SimilarPhotosStore.receiving);
        ShadowLooper.idleMainLooper(); // delivers the last log event, or EventBus waits for it
        waiting.destroy();
        // These fields are static and survive between tests in the same JVM, so each one is put
        // back to its starting value by hand.
        SimilarPhotosStore.serverSocket = null;
        SimilarPhotosStore.transferState = 0;
        SimilarPhotosStore.toastOnReceiveDone = false;
        SimilarPhotosStore.logBuffer.setLength(0);
    }

    /**
     * Builds a MediaModel for a file at the external storage root. With null bytes no file is
     * written, which gives a send whose source is missing.
     */
    private static MediaModel media(String name, byte[] bytes) throws Exception {
        MediaModel m = new MediaModel();
        m.setName(name);
        m.setPath(new File(Environment.getExternalStorageDirectory(), name).getPath());
        if (bytes != null) {
            Files.write(Paths.get(m.getPath()), bytes);
        }
        return m;
    }

    private int ends() {
        // Split with limit -1 keeps trailing empty strings, so the length is the number of end
        // lines plus one. An empty log gives 1, and a log with one finished batch gives 2.
        return ((TextView) waiting.get().findViewById(R.id.tv_log)).getText().toString().split("接收完成~\n", -1).length;
    }

    // Sends to the open receive screen and waits for the end line in its log.
    private void send(MediaModel... media) throws Exception {
        // The count is taken before sending, so the wait below ends only on a new end line and not
        // on one left by an earlier batch.
        int before = ends();
        SimilarPhotosStore.mediaToSend = new ArrayList<>(Arrays.asList(media));
        SimilarPhotosStore.targetHost = "127.0.0.1";
        SimilarPhotosStore.sendFiles();
        TestKit.await(() -> ends() > before);
    }

    @Test
    public void sendsFilesToReceiverOnLoopback() throws Exception {
        byte[] a = new byte[5000], b = {7, 0, 7}, c = {1, 2};
        new Random(1).nextBytes(a);
        EventBus.getDefault().register(this);
        send(media("a.jpg", a), media("gone.jpg", null), media("b.mp4", b));
        // Index 1 (gone.jpg, never written) fails, while 0 and 2 succeed. Index -1 comes last
        // because its final event was reported after those of all three files.
        assertEquals("{0=SUCCESS, 1=FAIL, 2=SUCCESS, -1=SUCCESS}", lastType.toString());
        // After the send, the screen's rows keep their final state.
        ActivityController<TransmissionActivity> screen = Robolectric.buildActivity(TransmissionActivity.class).setup();
        RecyclerView rows = screen.get().findViewById(R.id.recycler_transmission);
        for (int i = 0; i < 3; i++) {
            TextView state = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item1);
            // Row 1 is gone.jpg, so it alone reads 发送失败.
            assertEquals(i == 1 ? "发送失败" : "发送成功", state.getText().toString());
        }
        screen.destroy();

        // A second send to the receive screen, still open, arrives too.
        send(media("c.png", c));
        // gone.jpg creates nothing on the receiving side, so the receive directory must hold
        // exactly the three written files.
        File received = new File(App.getContext().getReceiveDir());
        assertArrayEquals(a, Files.readAllBytes(new File(received, "a.jpg").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(received, "b.mp4").toPath()));
        assertArrayEquals(c, Files.readAllBytes(new File(received, "c.png").toPath()));
        assertEquals(3, received.list().length);
        String log = ((TextView) waiting.get().findViewById(R.id.tv_log)).getText().toString();
        // The log must contain a success line for a.jpg, text beginning with "[" right after an
        // end line (the second batch), and a final end line. The log itself is the failure
        // message.
        assertTrue(log, log.contains("接收成功：a.jpg") && log.contains("接收完成~\n[") && log.endsWith("接收完成~\n"));
        assertEquals("接收完成~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesReceivedContacts() throws Exception {
        // Writes the payload by hand: a 联系人 header line, then one JSON line that maps each name to
        // its numbers. "空" has an empty list. Closing the socket at the end of the try block ends
        // the input.
        try (Socket socket = new Socket("127.0.0.1", 9999)) {
            socket.getOutputStream().write(("联系人\n{\"张三\":[{\"content\":\"10086\"},{\"content\":\"95555\"}],\"空\":[]}\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A count above 1 means at least one end line, so this payload has been fully handled.
        TestKit.await(() -> ends() > 1);
        // WRITE_CONTACTS must be requested before the contact is saved.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS},
                shadowOf(waiting.get()).getLastRequestedPermission().requestedPermissions);

        List<String> rows = new ArrayList<>();
        for (InsertStatement insert : shadowOf(App.getContext().getContentResolver()).getInsertStatements()) {
            ContentValues v = insert.getContentValues();
            rows.add(insert.getUri() + " " + v.get(Data.RAW_CONTACT_ID) + " " + v.get(Data.MIMETYPE) + " "
                    + v.get(Phone.NUMBER) + " " + v.get(StructuredName.GIVEN_NAME));
        }
        // One raw contact is expected, followed by data rows tied to raw contact id 1: the name,
        // then each number in the order sent. "空" adds no rows. Fields a row does not set print as
        // null.
        String data = Data.CONTENT_URI + " 1 ";
        assertEquals(Arrays.asList(RawContacts.CONTENT_URI + " null null null null",
                data + StructuredName.CONTENT_ITEM_TYPE + " null 张三",
                data + Phone.CONTENT_ITEM_TYPE + " 10086 null",
                data + Phone.CONTENT_ITEM_TYPE + " 95555 null"), rows);
    }
}
