/*
 * Keeps the user in a live room: each start command joins the audio channel through AgoraManager,
 * opens a WebSocket to the room server, and runs the service in the foreground with a partial wake
 * lock. A main-thread Handler repeats a heartbeat every 10 seconds that sends a keep-alive,
 * reconnects a closed socket and rebuilds a null one. Incoming messages are parsed into ChatMsg,
 * posted on RxBus and partly kept in the app-wide chat list, while RxBus events from elsewhere
 * send comments or start music mixing. onDestroy undoes all of this, and the static instance tells
 * callers whether the service is running.
 */
package com.pelvino.zhanghuan.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.pelvino.zhanghuan.MyApp;
import com.pelvino.zhanghuan.R;
import com.pelvino.zhanghuan.common.MusicConst;
import com.pelvino.zhanghuan.db.PlayInfo;
import com.pelvino.zhanghuan.event.EventMap;
import com.pelvino.zhanghuan.module.chat.ChatMsg;
import com.pelvino.zhanghuan.util.AgoraManager;
import com.pelvino.zhanghuan.util.ChatMsgJsonUtil;
import com.hankkin.library.utils.LogUtils;
import com.hankkin.library.utils.RxBusTools;
import com.hankkin.library.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.net.URI;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class JWebSocketClientService extends Service {

    /**
     * Replaced by each initSocketClient call and set to null by closeConnect; the heartbeat and
     * sendMsg check for null before using it.
     */
    public JWebSocketClient client;
    private JWebSocketClientBinder mBinder = new JWebSocketClientBinder();
    /**
     * One notification id shared by the foreground notifications of this service and
     * GrayInnerService.
     */
    private final static int GRAY_SERVICE_ID = 1001;
    /**
     * Both start empty and are overwritten from the start intent; roomId goes into the socket
     * path, and both go to the Agora join.
     */
    private String roomId="";
    private String thirdPartyNo="";

    //灰色保活
    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground under the outer service's notification id;
            // stopForeground(true) then removes the notification and stopSelf ends this helper at
            // once.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * 用于Activity和service通讯
     */
    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Built with the service object on the main thread, so the heartbeat runs on the main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        disposables = new CompositeDisposable();
        // Registered once per service instance; every SendSocketEvent becomes a MSG_COMMENT
        // through sendRoomMsg(7000, ...).
        disposables.add(RxBusTools.getDefault().register(EventMap.SendSocketEvent.class, new Consumer<EventMap.SendSocketEvent>() {
            @Override
            public void accept(EventMap.SendSocketEvent event) throws Exception {
                sendRoomMsg(7000, event.getMsg());
            }
        }));
        disposables.add(RxBusTools.getDefault().register(EventMap.PlayMusicEvent.class, new Consumer<EventMap.PlayMusicEvent>() {
            @Override
            public void accept(EventMap.PlayMusicEvent event) throws Exception {
                // Reads the whole PlayInfo table on each event. A negative or out-of-range
                // position falls back to the first row: with 5 rows, position 7 plays row 0 and
                // position 3 plays row 3. With an empty table, get(0) throws.
                List<PlayInfo> playInfoList = LitePal.findAll(PlayInfo.class);
                int position = event.getPostion();
                if (position<0){
                    MusicConst.song_name = playInfoList.get(0).getSongName();
                    MusicConst.song_author = playInfoList.get(0).getArtist();
                    MusicConst.song_url = playInfoList.get(0).getUrl();
                    MusicConst.song_current_postion =0;
                    AgoraManager.getInstance().startAudioMixing(playInfoList.get(0).getUrl(),false,false, 1);
                }else {
                    if (position>=playInfoList.size()){
                        MusicConst.song_name = playInfoList.get(0).getSongName();
                        MusicConst.song_author = playInfoList.get(0).getArtist();
                        MusicConst.song_url = playInfoList.get(0).getUrl();
                        MusicConst.song_current_postion =0;
                        AgoraManager.getInstance().startAudioMixing(playInfoList.get(0).getUrl(),false,false, 1);
                    }else {
                        MusicConst.song_name = playInfoList.get(position).getSongName();
                        MusicConst.song_author = playInfoList.get(position).getArtist();
                        MusicConst.song_url = playInfoList.get(position).getUrl();
                        // Only this branch stores the requested index; both fallbacks reset the
                        // current position to 0.
                        MusicConst.song_current_postion =position;
                        AgoraManager.getInstance().startAudioMixing(playInfoList.get(position).getUrl(),false,false, 1);
                    }
                }
                RxBusTools.getDefault().post(new EventMap.PlayMusicInfoEvent());
            }
        }));
    }

    /**
     * Set at the start of onStartCommand and cleared in onDestroy; isServiceRunning only tests it
     * for null.
     */
    private static volatile JWebSocketClientService instance = null;

    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A closed client is reconnected on a worker thread, and the keep-alive below is still
            // tried at once; if the socket is not open yet, sendMsg only logs the send failure.
            if (client != null) {
                if (client.isClosed()) {
                    reconnectWs();
                }
                sendRoomMsg(7004, "");

            } else {
                //如果client已为空，重新初始化连接
                client = null;
                initSocketClient();
            }
            // Reschedules itself after every run, even after reconnectWs has removed pending
            // callbacks, so the 10-second cycle goes on until onDestroy removes it.
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // Everything below runs inside one try with an empty catch, so a null intent or any
            // failure ends setup silently and the method still returns normally.
            instance = this;
            roomId = intent.getStringExtra("roomId");
            thirdPartyNo = intent.getStringExtra("thirdPartyNo");
            AgoraManager.getInstance().joinChannel(thirdPartyNo,roomId);
            initSocketClient();

            // The first heartbeat fires 10 seconds after this start.
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
            String channelId = "掌欢";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //创建NotificationChannel
                String channelName = "掌欢";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from API 26; on older releases the compat builder ignores
                // the channel id.
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("掌欢")
                    .setContentText("点击返回房间")
                    .setSmallIcon(R.mipmap.app_logo).build();
            //设置service为前台服务，提高优先级
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForeground(GRAY_SERVICE_ID, notification);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                //Android4.4 - Android7.0 额外启动灰色保活服务
                Intent innerIntent = new Intent(this, GrayInnerService.class);
                startService(innerIntent);
                startForeground(GRAY_SERVICE_ID, notification);
            } else {
                startForeground(GRAY_SERVICE_ID, notification);
            }
            acquireWakeLock();

        } catch (Exception e) {
        }
        // START_REDELIVER_INTENT lets the system recreate the service after it is killed, with
        // the room's intent again (a sticky restart's null intent would leave it without a room).
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        LogUtils.e("socket onDestroy");
        AgoraManager.getInstance().leaveChannel();
        // The heartbeat is removed before closeConnect nulls the client, because a heartbeat that
        // ran afterwards would see null and open a new connection.
        mHandler.removeCallbacks(heartBeatRunnable);
        MyApp.Companion.instance().getChatMsgData().clear();
        disposables.clear();
        closeConnect();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        instance = null;
        SPUtils.INSTANCE.remove("room_id");
        SPUtils.INSTANCE.remove("room_pic");
        SPUtils.INSTANCE.remove("room_name");
        SPUtils.INSTANCE.remove("is_my_room");
        MyApp.Companion.instance().getChatMsgData().clear();
        super.onDestroy();
    }

    private void initSocketClient() {
        // The room id and user token are path segments; a value that is not valid in a URI makes
        // URI.create throw. The setting zhanghuan.backend.ws, when set, replaces the server base.
        URI uri = URI.create(System.getProperty("zhanghuan.backend.ws", "wss://chat-server.example/") + "ws/roomServer/" + roomId+"/"+SPUtils.INSTANCE.getString("user_token"));
        // An anonymous subclass supplies the real message and open handlers; onClose and onError
        // still only log.
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                LogUtils.e("JWebSocketClientService", "收到的消息：" + message);
                ChatMsg chatMsg = ChatMsgJsonUtil.Json2ChatMsg(message);
                // Messages that fail to parse or have no msgType are dropped. Every other type
                // reaches RxBus, but only the listed types are kept in the shared chat list.
                if (chatMsg!=null&&!TextUtils.isEmpty(chatMsg.msgType)) {
                    RxBusTools.getDefault().post(new EventMap.ChatMsgEvent(chatMsg));
                    if("MSG_ENTER_ROOM".equals(chatMsg.msgType)||
                        "MSG_COMMENT".equals(chatMsg.msgType)||
                        "MSG_GIFT".equals(chatMsg.msgType)||
                        "MSG_LIGHT".equals(chatMsg.msgType)||
                        "MSG_SIFTER".equals(chatMsg.msgType)||
                        "MSG_NINE_BALL_FIRST".equals(chatMsg.msgType)||
                        "MSG_NINE_BALL_SECOND".equals(chatMsg.msgType)||
                        "MSG_DRAGON_BALL_FIRST".equals(chatMsg.msgType)||
                        "MSG_DRAGON_BALL_SECOND".equals(chatMsg.msgType)||
                        "MSG_EGG".equals(chatMsg.msgType)){
                        MyApp.Companion.instance().getChatMsgData().add(chatMsg);
                        // Keeps only the newest 100 entries: with 103 entries toIndex is 3, and
                        // indices 0 to 2 are cleared, leaving 100.
                        if (MyApp.Companion.instance().getChatMsgData().size()>100) {
                            int toIndex =  MyApp.Companion.instance().getChatMsgData().size() - 100;
                            MyApp.Companion.instance().getChatMsgData().subList(0, toIndex).clear();
                        }
                    }
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // super keeps the base log line, and the enter-room message goes out only after
                // the handshake succeeds, when send can work.
                super.onOpen(handshakedata);
                LogUtils.e("JWebSocketClientService", "websocket连接成功");
                sendRoomMsg(7001, "");
            }
        };
        connect();
    }


    PowerManager.WakeLock wakeLock ;//锁屏唤醒


    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    private void acquireWakeLock() {
        // The null check makes repeated start commands reuse one lock rather than acquire a
        // second.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; acquire() has no
            // timeout, so the lock is held until onDestroy releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, JWebSocketClientService.class.getName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }



    /**
     * 连接websocket
     */
    private void connect() {
        // connectBlocking waits until the handshake ends, so it runs off the main thread; the
        // thread reads the client field when it starts running.
        new Thread() {
            @Override
            public void run() {
                try {
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMsg(String msg) {
        try {
            // With no client the message is dropped silently; sending on a socket that is not open
            // throws, and the catch only logs it.
            if (null != client) {
                client.send(msg);
            }
        } catch (Exception e) {
            LogUtils.e("JWebSocketClientService", "发送消息失败：" + e.toString());
        }
    }

    /**
     * 断开连接
     */
    private void closeConnect() {
        try {
            if (null != client) {
                // The finally block clears the field even when close throws, so later null checks
                // see no client.
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    //   -------------------------------------- 心跳检测 -------------------------------------------------
    private static final long HEART_BEAT_RATE = 10 * 1000;
    /**
     * Created in onCreate and cleared in onDestroy, which ends both RxBus subscriptions.
     */
    private CompositeDisposable disposables;

    /**
     * 开启重连
     */
    private void reconnectWs() {
        // Removes pending heartbeats, but a heartbeat that called this method reposts itself right
        // afterwards.
        mHandler.removeCallbacks(heartBeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    LogUtils.e("JWebSocketClientService", "开启重连");
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void onEvent(EventMap.BaseEvent event) {
    }



    private void sendRoomMsg(int type, String msg) {
        String msgType = "MSG_COMMENT";
        // Codes other than 7004, 7001 and 7000 keep the MSG_COMMENT default.
        switch (type) {
            case 7004:
                msgType = "MSG_KEEP_ALIVE";
                break;
            case 7001:
                msgType = "MSG_ENTER_ROOM";
                break;
            case 7000:
                msgType = "MSG_COMMENT";
                break;
        }
        // For example, sendRoomMsg(7004, "") sends a JSON object with type MSG_KEEP_ALIVE, the
        // stored user_token and an empty message.
        JSONObject object = new JSONObject();
        try {
            object.put("type", msgType);
            object.put("token", SPUtils.INSTANCE.getString("user_token"));
            object.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMsg(object.toString());
    }



    public static boolean isServiceRunning() {
        // True from the start of onStartCommand until onDestroy, even if setup inside the try
        // failed.
        return null != instance;
    }



}
