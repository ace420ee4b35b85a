/*
 * Holds process-wide static state and the blocking routines for a peer-to-peer file exchange over
 * plain TCP, plus a background search that groups visually similar photos. A sender pushes each
 * item over two connections to port 9999: the first carries the file name as text, and the second
 * carries the raw bytes until it is closed. A text-only connection carries either the end marker,
 * or the contacts marker followed by a JSON line. receiveFiles handles one control connection per
 * call, while sendFiles works through the whole send list; both report through the shared status
 * fields, a log buffer and EventBus events. Screens read targetHost, mediaToSend and transferState
 * to decide what a tap may start.
 */
package com.zaltano.shj.kel.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.zaltano.shj.kel.App;
import com.zaltano.shj.kel.entity.ContactsModel;
import com.zaltano.shj.kel.entity.MediaModel;
import com.zaltano.shj.kel.entity.TransmissionStatusModel;
import com.zaltano.shj.kel.entity.event.LoadSimilarPhotosEvent;
import com.zaltano.shj.kel.entity.event.ReceiveFileEvent;
import com.zaltano.shj.kel.entity.event.SendFileEvent;
import com.zaltano.shj.kel.entity.event.TransmissionType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class SimilarPhotosStore {

    public static int mode = 1;
    //至享好友接收端ip
    public static String targetHost;
    //要发送的媒体
    public static ArrayList<MediaModel> mediaToSend = new ArrayList<>();
    //每个媒体发送状态
    public static Map<Integer, TransmissionStatusModel> statusMap = new HashMap<>();
    //发送结束后是否弹吐司
    public static boolean toastOnSendDone = false;
    //时间
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);

    //接收状态
    //0未开始  1进行中 2完成 3失败
    public static int transferState = 0;
    //每次传输的日志
    public static StringBuffer logBuffer = new StringBuffer();
    public static boolean receiving;
    //接收用的ServerSocket
    public static ServerSocket serverSocket;
    //接收结束后是否弹吐司
    public static boolean toastOnReceiveDone = false;

    //相似照片查询状态
    //0未开始 1查询中 2完成
    public static int similarPhotosState = 0;
    //相似照片的数据
    public static ArrayList<ArrayList<MediaModel>> similarGroups = new ArrayList<>();


    //至享好友接收文件
    public static void receiveFiles() {
        //从9999向下找可用端口
        if (serverSocket == null) {
            // Tries ports 9999 down to 9001 and keeps the first that binds. If none binds,
            // serverSocket stays null, the accept below throws and the catch turns that into a
            // failed receive. Once bound, the same server socket is reused by later calls.
            for (int i = 9999; i > 9000; i--) {
                try {
                    serverSocket = new ServerSocket(i);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Socket socket = null;
        Socket fileSocket = null;
        FileOutputStream fileOutputStream = null;
        try {
            //初始化数据流
            socket = serverSocket.accept();
            InputStream inputStream = socket.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream);
            // The sender writes the name with no line break and then closes, so readLine returns
            // the whole text at end of stream. If nothing was sent it returns null, the equals
            // checks below throw, and the call ends in the failure branch.
            BufferedReader bufferedReader = new BufferedReader(reader);
            //接收文件名
            String msg = bufferedReader.readLine();
            //是否联系人
            String contactsJson = "";
            //判断联系人标识 "联系人"
            if (msg.equals("联系人")) {
                // The contacts payload is expected as the second line of the same connection.
                contactsJson = bufferedReader.readLine();
            }
            //回收资源
            bufferedReader.close();
            // A file's bytes arrive on a separate second connection, so the control connection is
            // finished and closed here first.
            reader.close();
            inputStream.close();
            socket.close();
            //判断文件传输完成标识 "发送完成~"
            if (msg.equals("发送完成~")) {
                transferState = 2;
                String log = "[" + timeFormat.format(new Date()) + "] " + "接收完成~\n";
                logBuffer.append(log);
                EventBus.getDefault().post(new ReceiveFileEvent(log));
                if (toastOnReceiveDone) {
                    App.getContext().showToast("接收完成~");
                }
            }
            //通过标识和json文件接收联系人
            else if (msg.equals("联系人") && !TextUtils.isEmpty(contactsJson)) {
                // A contacts message is complete in itself. Every non-empty group in the JSON map
                // is stored and the state goes to done, with no second connection.
                transferState = 1;
                System.out.println("接收到联系人：" + contactsJson);
                String log = "[" + timeFormat.format(new Date()) + "] " + "正在接收联系人\n";
                logBuffer.append(log);
                EventBus.getDefault().post(new ReceiveFileEvent(log));
                // The JSON maps a name to a list of entries. A group whose list is null or empty
                // is skipped, so no contact is created for it.
                HashMap<String, ArrayList<ContactsModel>> map = new Gson().fromJson(contactsJson,
                        new TypeToken<HashMap<String, ArrayList<ContactsModel>>>() {
                        }.getType());
                Set<String> keys = map.keySet();
                for (String groupName : keys) {
                    ArrayList<ContactsModel> contacts = map.get(groupName);
                    if (contacts != null && contacts.size() > 0) {
                        String saveLog = "[" + timeFormat.format(new Date()) + "] " + "正在存储联系人：" + groupName + "\n";
                        logBuffer.append(saveLog);
                        EventBus.getDefault().post(new ReceiveFileEvent(saveLog));
                        saveContacts(groupName, contacts);
                    }
                }
                transferState = 2;
                String doneLog = "[" + timeFormat.format(new Date()) + "] " + "接收完成~\n";
                logBuffer.append(doneLog);
                EventBus.getDefault().post(new ReceiveFileEvent(doneLog));
                if (toastOnReceiveDone) {
                    App.getContext().showToast("接收完成~");
                }
            } else {
                //主要接收过程
                transferState = 1;
                // Any other text is taken as a file name, and the next connection accepted on the
                // same server socket is read as that file's content.
                String log = "[" + timeFormat.format(new Date()) + "] " + "正在接收：" + msg + "\n";
                logBuffer.append(log);
                EventBus.getDefault().post(new ReceiveFileEvent(log));
                //建立文件数据流的接收
                fileSocket = serverSocket.accept();
                InputStream fileSocketInput = fileSocket.getInputStream();
                //只取文件名，防止写到接收目录之外
                String saveFilePath = App.getContext().getReceiveDir() + "/" + new File(msg).getName();
                // new File(msg).getName keeps only the last path part, so "x/../a.jpg" is saved as
                // a.jpg in the receive directory. Passing false opens the file for overwrite, so a
                // later file with the same name replaces the earlier one. Reading stops only when
                // the sender closes its side.
                fileOutputStream = new FileOutputStream(saveFilePath, false);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = fileSocketInput.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                //关闭文件传输连接
                fileOutputStream.close();
                fileSocketInput.close();
                fileSocket.close();
                String successLog = "[" + timeFormat.format(new Date()) + "] " + "接收成功：" + msg + "\n";
                logBuffer.append(successLog);
                EventBus.getDefault().post(new ReceiveFileEvent(successLog));
                FileDeleter.handleReceivedFile(App.getContext(), saveFilePath);
            }
        } catch (Exception e) {
            // Any exception, such as a failed bind, a missing line or unparsable JSON, marks the
            // whole receive as failed (state 3).
            e.printStackTrace();
            transferState = 3;
            String log = "[" + timeFormat.format(new Date()) + "] " + "接收失败！\n";
            logBuffer.append(log);
            EventBus.getDefault().post(new ReceiveFileEvent(log));
            System.out.println("FAIL");
            if (toastOnReceiveDone) {
                App.getContext().showToast("接收失败！");
            }
        } finally {
            //出错时也回收资源
            closeAll(fileOutputStream, fileSocket, socket);
        }
    }


    //至享好友发送文件
    public static void sendFiles() {
        // The same socket variable holds each item's name connection and then the end-marker
        // connection. The finally block therefore only needs the most recent one, since the
        // earlier ones were closed inside the loop.
        Socket socket = null;
        Socket fileSocket = null;
        FileInputStream fileInputStream = null;
        try {
            //上传的媒体文件
            for (int i = 0; i < mediaToSend.size(); i++) {
                // Status entries are keyed by the item's index in mediaToSend. The first event for
                // an index announces that item before any bytes move.
                MediaModel mediaModel = mediaToSend.get(i);
                File file = new File(mediaModel.getPath());
                if (file.exists()) {
                    //发送文件名
                    EventBus.getDefault().post(new SendFileEvent(i));
                    // Each item opens its name connection to the fixed port 9999 on targetHost,
                    // writes the name with no line break and closes, which ends the receiver's
                    // readLine.
                    socket = new Socket(targetHost, 9999);
                    OutputStream outputStream = socket.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                    BufferedWriter bufferedWriter = new BufferedWriter(writer);
                    bufferedWriter.write("" + mediaModel.getName());
                    //回收资源
                    bufferedWriter.close();
                    writer.close();
                    outputStream.close();
                    socket.close();
                    //发送文件
                    fileSocket = new Socket(targetHost, 9999);
                    OutputStream fileSocketOutput = fileSocket.getOutputStream();
                    fileInputStream = new FileInputStream(mediaModel.getPath());
                    int len;
                    byte[] buffer = new byte[1024];
                    long last = 0;
                    // Progress is the running byte count after each chunk of up to 1024 bytes; a
                    // 2,500-byte file posts 1024, 2048 and 2500.
                    while ((len = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
                        fileSocketOutput.write(buffer, 0, len);
                        last += len;
                        statusMap.put(i, new TransmissionStatusModel(i, TransmissionType.PROGRESS, last));
                        EventBus.getDefault().post(new SendFileEvent(i));
                    }
                    //回收资源
                    fileSocketOutput.close();
                    fileInputStream.close();
                    fileSocket.close();
                    statusMap.put(i, new TransmissionStatusModel(i, TransmissionType.SUCCESS));
                    EventBus.getDefault().post(new SendFileEvent(i, TransmissionType.SUCCESS));
                    System.out.println("SUCCESS");
                    // Waits 500 ms after each successful item before the next one starts.
                    SystemClock.sleep(500);
                } else {
                    // A file that no longer exists is marked failed and skipped, and the loop goes
                    // on with the next item.
                    statusMap.put(i, new TransmissionStatusModel(i, TransmissionType.FAIL));
                    EventBus.getDefault().post(new SendFileEvent(i, TransmissionType.FAIL));
                }
            }
            // After the list, a last connection carries the end marker that makes the receiver
            // report completion. It is sent even if every item was skipped.
            socket = new Socket(targetHost, 9999);
            OutputStream outputStream = socket.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write("发送完成~");
            bufferedWriter.close();
            writer.close();
            outputStream.close();
            socket.close();
            EventBus.getDefault().post(new SendFileEvent(TransmissionType.SUCCESS));
            // Clearing the host ends the pending-send condition (non-empty list and non-empty
            // host) that screens check; mediaToSend itself is left as it is.
            targetHost = "";
            if (toastOnSendDone) {
                App.getContext().showToast("发送完成~");
            }
        } catch (Exception e) {
            // Any I/O error aborts the rest of the list and is reported once for the whole send,
            // not per item.
            e.printStackTrace();
            EventBus.getDefault().post(new SendFileEvent(TransmissionType.FAIL));
            targetHost = "";
            if (toastOnSendDone) {
                App.getContext().showToast("发送失败！");
            }
        } finally {
            //出错时也回收资源
            closeAll(fileInputStream, fileSocket, socket);
        }
    }

    //关闭流和连接，已关闭的或未打开的跳过
    private static void closeAll(Closeable... closeables) {
        // Each close is attempted on its own, so one failure does not stop the others. Under the
        // Closeable contract, closing something already closed has no effect.
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //缩放图片
    private static Bitmap scaleBitmap(String path) {
        // Scales to exactly 400 by 400 whatever the aspect ratio: 4000 by 3000 uses factors 0.1
        // and about 0.133. Any two results are therefore the same size for the pixel comparison. A
        // file that cannot be decoded gives a null bitmap, the width call throws and null is
        // returned.
        try {
            Bitmap origin = BitmapFactory.decodeFile(path);
            Matrix m = new Matrix();
            m.postScale(400f / origin.getWidth(), 400f / origin.getHeight());
            return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    //加载相似照片
    public static void loadSimilarPhotos(Activity activity) {

        // The old groups are cleared at once, before the query returns. similarPhotosState only
        // turns to 1 when the worker thread starts.
        similarGroups.clear();
        //查询图片
        FileDeleter.queryImages(activity, result -> new Thread(() -> {
            similarPhotosState = 1;
            ArrayList<MediaModel> alreadyHas = new ArrayList<>();
            int i = 1;
            //遍历查询到的图片
            for (MediaModel media1 : result) {
                // A photo already placed in an earlier group does not start a group of its own.
                // The inner loop does not check alreadyHas, so such a photo can still join a later
                // group.
                if (alreadyHas.contains(media1)) {
                    continue;
                }
                ArrayList<MediaModel> group = new ArrayList<>();
                group.add(media1);

                for (MediaModel media2 : result) {
                    System.out.println(i);
                    i++;
                    if (media1.getPath().equals(media2.getPath())) {
                        continue;
                    }

                    File file1 = new File(media1.getPath());
                    File file2 = new File(media2.getPath());
                    //相似图片最低阀值
                    final double THRESHOLD = 0.9;
                    if (file1.exists() && file2.exists()) {
                        // Only pairs whose file sizes differ by at most 1 MiB (1,048,576 bytes)
                        // are compared: 3,000,000 and 3,900,000 bytes pass, while 3,000,000 and
                        // 4,100,000 do not.
                        if (file1.length() <= file2.length() + 1024 * 1024 && file1.length() >= file2.length() - 1024 * 1024) {
                            Bitmap bitmap1 = scaleBitmap(media1.getPath());
                            Bitmap bitmap2 = scaleBitmap(media2.getPath());
                            if (bitmap1 != null && bitmap2 != null) {
                                //照片转成Mat
                                Mat srcImage1 = new Mat();
                                Mat srcImage2 = new Mat();
                                Mat grayImage1 = new Mat();
                                Mat grayImage2 = new Mat();
                                Utils.bitmapToMat(bitmap1, srcImage1);
                                Utils.bitmapToMat(bitmap2, srcImage2);
                                // Both images are reduced to one gray channel and then converted
                                // to 32-bit float, the element type compareHist requires.
                                Imgproc.cvtColor(srcImage1, grayImage1, Imgproc.COLOR_BGR2GRAY);
                                Imgproc.cvtColor(srcImage2, grayImage2, Imgproc.COLOR_BGR2GRAY);
                                grayImage1.convertTo(grayImage1, CvType.CV_32F);
                                grayImage2.convertTo(grayImage2, CvType.CV_32F);
                                //相似度
                                double similarity = Imgproc.compareHist(grayImage1, grayImage2, Imgproc.HISTCMP_CORREL);
                                System.out.println(i - 1 + "____" + similarity);
                                if (similarity >= THRESHOLD) {
                                    System.out.println(media1.getPath());
                                    System.out.println(media2.getPath());
                                    alreadyHas.add(media2);
                                    group.add(media2);
                                }
                            }
                        }
                    }
                }

                // A group holding only its starting photo is dropped, so every stored group has at
                // least two photos.
                if (group.size() > 1) {
                    similarGroups.add(group);
                }
            }
            System.out.println("loadSimilarPhotos-success");
            similarPhotosState = 2;
            // The event tells listeners that similarGroups now holds the final result.
            EventBus.getDefault().post(new LoadSimilarPhotosEvent());
        }).start());
    }

    private static void saveContacts(String name, ArrayList<ContactsModel> contacts) {
        // An empty RawContacts insert creates the contact and returns its id, to which every data
        // row below is attached.
        ContentValues values = new ContentValues();
        Uri rawContactUri = App.getContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);  //插入system Contacts,获取该联系人的id
        values.clear();

        //添加联系人name
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // The group name becomes the contact's given name.
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        App.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();

        //添加联系人全部值
        for (ContactsModel contact : contacts) {
            //添加电话号码
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            // Each entry adds one phone row with its content as the number. values is cleared
            // after every insert so that keys from one row never carry into the next.
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getContent());
            App.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
        }
    }

}
