/*
 * Foreground service that keeps one socket client connected to the class server whose host and
 * port come from MainRepository's session IP bean. Callers queue outgoing bytes with the static
 * pushData, which starts the service when no instance exists and otherwise drains the queue
 * through dealQueueData, sending one message at a time with a 200 ms gap. The client reports back
 * through PushListener: onConnected starts the receive watcher, drains the queue and tells
 * SocketEventCenter of success; onReceiveData refreshes the watcher and passes bytes to
 * SocketEventCenter.dealMsg; onDisConnected stops the watcher, clears the queue and reports
 * failure. closeSocket tears everything down and is also the callback given to the watcher.
 */
package com.pelvalix.lib_common.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.lib_common.MainRepository;
import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.http.MainTransfer;
import com.pelvalix.lib_common.socket.bean.IpBean;
import com.pelvalix.lib_common.socket.client.ClientImpl;
import com.pelvalix.lib_common.socket.client.PushListener;
import com.pelvalix.lib_common.socket.client.netty.NettyClient;
import com.pelvalix.lib_common.socket.protocol.Protocol;
import com.pelvalix.lib_common.socket.protocol.util;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketService extends Service implements PushListener {

    /**
     * Set in onCreate and cleared in closeSocket; pushData uses null here to decide whether the
     * service must be started.
     */
    private static SocketService instance;
    /**
     * Static so pushData can queue before the service exists; created lazily in pushData, emptied
     * on disconnect and set to null in closeSocket.
     */
    private static LinkedBlockingQueue<byte[]> sendQueue;// 发送指令队列

    private static Logger logger = LoggerFactory.getLogger(LoggerConfig.SOCKET.getName());
    private static final int NOTIFY_ID = 1;
    /**
     * Guards createClient against launching a second connect while one is pending; both the
     * success and error branches reset it.
     */
    private volatile boolean isConnecting = false;

    private MsgReceiveWatcher msgReceiveWatcher;
    private CompositeDisposable rxManager;

    public static SocketService getInstance() {
        return instance;
    }

    /**
     * Encoded once and handed to every NettyClient; it stays null if encoding throws.
     */
    byte[] hearBeat;

    /**
     * Builds a Protocol whose JSON is {"keepalive":true}, the same marker
     * SocketEventCenter.dealMsg drops on receipt.
     */
    private void initHeartBeatData() {
        if (hearBeat == null) {
            Protocol bean = new Protocol();
            try {
                bean.json().put("keepalive", true);
                hearBeat = util.SaveProtocol(bean);
            } catch (Exception e) {
                logger.info("心跳包初始化异常");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The heartbeat must exist before any client is built, and rxManager before createClient
        // adds to it.
        initHeartBeatData();
        instance = this;
        rxManager = new CompositeDisposable();
        // The watcher gets a 30000 ms value and closeSocket as its callback; it is started on
        // connect, updated per received message and stopped on disconnect.
        msgReceiveWatcher = new MsgReceiveWatcher(30000L, this::closeSocket);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called first because startSocketService uses startForegroundService on Android O and
        // later, which requires the service to go foreground promptly.
        startForeground(NOTIFY_ID, buildNotification());
        if (client == null) {
            createClient();
        } else if (!(client.isConnected())) {
            rebootClient();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and reconnects.
        return START_STICKY;
    }

    private void rebootClient() {
        if (client != null) {
            // The old client is stopped before a replacement is assigned so two connections are
            // not left open.
            client.onStop();
        }
        createClient();
    }

    private void createClient() {
        if (isConnecting) {
            logger.info("isConnecting");
            return;
        }
        isConnecting = true;
        Disposable d = Flowable.just(true).
                filter((b) -> {
                    IpBean ipBean = MainRepository.getInstance().getSessionIpBean();
                    // A missing host makes the filter throw, so the error branch runs
                    // onDisConnected, clearing the queue and reporting failure to observers.
                    if ((ipBean.getHost() == null || ipBean.getHost().equals(""))) {
                        throw new IllegalArgumentException("班级服务器信息获取失败");
                    }
                    client = new NettyClient(ipBean.getHost(), ipBean.getPort(), hearBeat);
                    client.setPushListener(this);
                    client.connect();
                    return true;
                }).compose(MainTransfer.flowAbleToMain())
                .subscribe((b) -> {
                    isConnecting = false;
                    // The filter either returns true or throws, so a value reaching here is always
                    // true.
                    if (b != null && b) logger.info("-------------------------------");
                }, e -> {
                    logger.info("socket连接失败-->" + e.getMessage());
                    isConnecting = false;
                    onDisConnected();
                });
        rxManager.add(d);
    }

    /**
     * Replaced by each createClient run and set to null only by closeSocket.
     */
    private ClientImpl client;

    //发送指令集合
    public static void pushData(byte[] message) {
        IpBean ipBean = MainRepository.getInstance().getSessionIpBean();
        if (ipBean.getHost() == null || ipBean.getHost().equals("")) {
            logger.info("ipBean is null");
            return;
        }
        if (!MyTools.isNetworkAvailable(CommonApplication.getInstance())) {
            logger.info("发送协议 失败 无网络->");
            return;
        }
        if (!MainRepository.getInstance().getLoginState()) {
            logger.info("token address-->" + MainRepository.getInstance().getTokenAddress());
            return;
        }
        if (sendQueue == null) {
            sendQueue = new LinkedBlockingQueue<>();
        }
        sendQueue.add(message);
        // With no running service the message waits in the queue: starting the service creates a
        // client, and onConnected then drains the queue.
        if (SocketService.getInstance() == null) {
            logger.info("SocketService.getInstance()");
            startSocketService();
        } else {
            SocketService.getInstance().dealQueueData();
        }
    }

    /**
     * Disconnect handling runs first, then pending subscriptions are disposed, the queue and
     * client are discarded, and instance is cleared so the next pushData starts a fresh service.
     */
    public void closeSocket() {
        onDisConnected();
        rxManager.clear();
        logger.info("service onDestroy");
        if (sendQueue != null) {
            sendQueue.clear();
            sendQueue = null;
        }
        if (client != null) {
            client.onStop();
            logger.info("onStop finish");
            client = null;
        }
        instance = null;
        stopSelf();
    }

    @Override
    public void onConnected() {
        logger.info("onConnected");
        // Queued messages are sent only after the client reports a connection.
        msgReceiveWatcher.start();
        dealQueueData();
        Disposable d = Flowable.just(true)
                .compose(MainTransfer.flowAbleToMain())
                .subscribe((aBoolean) -> {
                    SocketEventCenter.getInstance().dealConnSuc();
                });
        rxManager.add(d);
    }

    /**
     * Sends the head of the queue, then re-enters itself after 200 ms if messages remain; three
     * queued messages go out at about 0, 200 and 400 ms plus send time. A missing or disconnected
     * client is rebuilt instead of sending, and onConnected resumes the drain.
     */
    synchronized void dealQueueData() {
        if (SocketService.sendQueue == null || SocketService.sendQueue.size() == 0)
            return;
        if (client == null) {
            logger.info("发送协议client==null");
            createClient();
            return;
        } else if (!(client.isConnected())) {
            logger.info("发送协议client  isConnected==false");
            rebootClient();
            return;
        }

        // 每条指令发送后延迟200ms再处理下一条
        if (SocketService.sendQueue != null && SocketService.sendQueue.size() != 0) {
            // remove throws on an empty queue, which the size check above prevents; the send runs
            // on the io scheduler and the follow-up on the main thread.
            Observable.just(SocketService.sendQueue.remove()).map((c) -> {
                client.sendData(c);
                return true;
            }).delay(200, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (SocketService.sendQueue != null && SocketService.sendQueue.size() > 0) {
                                dealQueueData();
                            }
                        }
                    });
        } else {
            logger.info("发送协议client  sendQueue.size==0");
        }
    }

    @Override
    public void onDisConnected() {
        logger.info("onDisConnected");
        msgReceiveWatcher.stop();
        // Messages still waiting when the connection drops are discarded, not resent after
        // reconnect.
        if (sendQueue != null) {
            sendQueue.clear();
        }
        Disposable d = Flowable.just(true)
                .compose(MainTransfer.flowAbleToMain())
                .subscribe((aBoolean) -> {
                    SocketEventCenter.getInstance().dealConnFailed();
                });
        rxManager.add(d);
    }

    // 处理服务器接收到的数据
    @Override
    public void onReceiveData(byte[] message) {
        // The watcher is refreshed for every message, heartbeats included, before the message is
        // decoded.
        msgReceiveWatcher.update();
        Flowable.just(message).compose(MainTransfer.flowAbleToMain()).subscribe((b) -> {
            SocketEventCenter.getInstance().dealMsg(message);
        });
    }

    /**
     * Per-instance flag, so the notification channel is created once for each service instance.
     */
    boolean isCreateChannel = false;

    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        Context context = CommonApplication.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }

            // The channel uses minimum importance with sound and vibration off, so the ongoing
            // notification stays quiet.
            String channelId = getPackageName() + "/" + "locChannel";
            if (!isCreateChannel) {
                NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.class_server), NotificationManager.IMPORTANCE_MIN);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true); //桌面launcher消息角标
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
                notificationManager.createNotificationChannel(channel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.icon_launcher);
        builder.setSound(null);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_launcher));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(getResources().getColor(R.color.colorPrimary));
        }
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(getResources().getString(R.string.app_name) + getResources().getString(R.string.mc_houtai));
        builder.setWhen(System.currentTimeMillis());
        // Tapping the notification opens the app's launch activity.
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setVibrate(null);
        notification = builder.build();
        return notification;
    }

    /**
     * Uses startForegroundService on Android O and later, matching the startForeground call at the
     * top of onStartCommand.
     */
    private static void startSocketService() {
        Intent serverService = new Intent(CommonApplication.getInstance(), SocketService.class);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CommonApplication.getInstance().startForegroundService(serverService);
        } else {
            CommonApplication.getInstance().startService(serverService);
        }
    }
}
