/*
 * Sets up the process at start: a singleton reference, a main-thread Handler, a counter of started
 * activities, the chat client id from the stored login, image loading, push, and the chat
 * handlers. It also works as a small message hub. Screens register Handlers to hear location
 * results or to be told to close. startLoction resolves the city on a worker thread, then posts
 * back to the main thread to notify them. isAppVisible reads the activity counter kept by
 * VisibleCallbacks.
 */
package com.velvarex.android.agentrob;

import android.app.Activity;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.velvarex.android.agentrob.avim.handler.ChatMessageHandler;
import com.velvarex.android.agentrob.avim.handler.ClientNetworkHandler;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.function.LuckyStoreDownloader;
import com.velvarex.android.agentrob.function.SDCardStoragePath;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.lib.utils.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AgentrobApplicaion extends Application {

    private static final String TAG = AgentrobApplicaion.class.getSimpleName();

    /** 定位成功时发给定位监听 Handler 的 what，其他 what 表示定位失败 */
    public static final int MSG_LOCATION_SUCCESS = 300;
    public static final int MSG_LOCATION_FAILED = 301;

    /**
     * Set in onCreate, so getInstance returns null if called earlier.
     */
    private static AgentrobApplicaion sInstance;

    /** 当前登录经纪人的 jid，未登录时为 ""；聊天账号为 "agent_" + CLIENT_ID */
    public static String CLIENT_ID = "";
    /** 聊天界面是否打开 */
    public static boolean isOpenChat;

    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    private Handler mHandler;
    /** 等待定位结果的 Handler */
    private final List<Handler> mHandlerList = new ArrayList<Handler>();
    /** 收到 sendFinishMsg 时要关闭界面的 Handler */
    private final List<Handler> mFinishHandlerList = new ArrayList<Handler>();
    /** 已 start 未 stop 的 Activity 数 */
    private int mStartedActivities;
    /** 定位进行中；stopLocation 后到达的结果不再发出 */
    private volatile boolean mLocating;

    public static AgentrobApplicaion getInstance() {
        return sInstance;
    }

    public static AVIMClient getIMClient() {
        // Returns one client per account id: with CLIENT_ID 123 it asks for the client named
        // agent_123, so CLIENT_ID must be set before this is called.
        return AVIMClient.getInstance("agent_" + CLIENT_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mHandler = new Handler(Looper.getMainLooper());
        // Registered before anything else, so every later activity start and stop is counted.
        registerActivityLifecycleCallbacks(new VisibleCallbacks());

        // 已登录用户冷启动时恢复聊天账号
        AccountPreferenceHelper accountHelper = AccountPreferenceHelper.newInstance();
        if (accountHelper.isUserLogined()) {
            // Concatenating with "" turns the stored jid into the string form that CLIENT_ID
            // holds.
            CLIENT_ID = "" + accountHelper.getJid(0);
        }
        // 登录登出通知的 Handler 绑定在第一次调用 instance() 的线程上，所以在主线程先建好
        LoginOutObservalbe.instance();

        // Must run before any ImageLoader use, since the loader has to be given a configuration
        // first.
        initImageLoader();

        // 推送
        JPushInterface.init(this);
        // 聊天：连接状态和消息的处理
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        // Connection events go to ClientNetworkHandler and every typed chat message goes to
        // ChatMessageHandler; both receive this application as context.
        AVIMClient.setClientEventHandler(new ClientNetworkHandler(this));
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new ChatMessageHandler(this));
    }

    private void initImageLoader() {
        // Images are fetched through the app's own downloader and cached on disk, without a size
        // limit, under the shared SD card path.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new LuckyStoreDownloader(this))
                .discCache(new UnlimitedDiscCache(new File(SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH)))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 主线程 Handler
     */
    public Handler getHander() {
        return mHandler;
    }

    /**
     * 是否有界面在前台
     */
    public boolean isAppVisible() {
        // Counts started activities rather than resumed ones, so a screen partly covered by a
        // dialog still counts as visible. The count stays above zero during a screen switch,
        // because the next activity starts before the previous one stops.
        return mStartedActivities > 0;
    }

    public String getCityCacheKey() {
        return "city_list";
    }

    public void addHandlerToList(Handler handler) {
        // Duplicates are ignored, so a handler registered twice still gets one message per result,
        // and one removal unregisters it.
        if (!mHandlerList.contains(handler)) {
            mHandlerList.add(handler);
        }
    }

    public void removeHanderFromList(Handler handler) {
        mHandlerList.remove(handler);
    }

    public void addFinishHandlerToList(Handler handler) {
        // Same duplicate rule as the location list.
        if (!mFinishHandlerList.contains(handler)) {
            mFinishHandlerList.add(handler);
        }
    }

    public void removeHandlerListToFinish(Handler handler) {
        mFinishHandlerList.remove(handler);
    }

    /**
     * 通知登记过的界面关闭，what 由各界面自己判断（1：银行卡管理，2：手势密码）。
     */
    public void sendFinishMsg(int what) {
        // Iterates a copy, so registering or removing handlers during the loop cannot break it.
        // Each handler receives the message later, on its own looper.
        for (Handler handler : new ArrayList<Handler>(mFinishHandlerList)) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * 用系统最近一次的网络（或GPS）位置查出所在城市，存进 LocPreferenceHelper，
     * 然后给 addHandlerToList 登记的 Handler 发 MSG_LOCATION_SUCCESS 或 MSG_LOCATION_FAILED。
     */
    public void startLoction() {
        // The flag is raised before the thread starts, so a stopLocation call at any point before
        // the result is posted suppresses the result.
        mLocating = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the blocking location lookup and geocoding off the calling thread.
                final boolean located = locate();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread: the first result to arrive clears the flag,
                        // so the result of an overlapping second request is dropped.
                        if (mLocating) {
                            mLocating = false;
                            int what = located ? MSG_LOCATION_SUCCESS : MSG_LOCATION_FAILED;
                            for (Handler handler : new ArrayList<Handler>(mHandlerList)) {
                                handler.sendEmptyMessage(what);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public void stopLocation() {
        // Does not stop the worker. The lookup still finishes and writes to preferences, but no
        // handler is notified.
        mLocating = false;
    }

    private boolean locate() {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Uses last known fixes only and makes no new request: network first, then GPS when
            // there is none. Either can be null if that provider never produced a fix.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            // A missing permission or provider ends as a failed lookup instead of an exception.
            LogUtils.e(TAG, "no location permission: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "no location provider: " + e.getMessage());
        }
        if (location == null) {
            return false;
        }
        List<Address> addresses = null;
        try {
            // Asks for one address with Chinese locale names. The call can block on the network,
            // which is why it runs on the worker thread.
            addresses = new Geocoder(this, Locale.CHINA).getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
        } catch (IOException e) {
            LogUtils.e(TAG, "geocoder: " + e.getMessage());
        }
        // A result without a city counts as a failure, because the city is what gets stored.
        if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
            return false;
        }
        Address address = addresses.get(0);
        LocPreferenceHelper locHelper = LocPreferenceHelper.newInstance();
        // Values are written only after the city is known, so a failed lookup leaves the
        // previously saved values unchanged.
        locHelper.putLaLongtitude(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        locHelper.putLocCity(address.getLocality());
        // getMaxAddressLineIndex is -1 when the address has no lines, and then the city name is
        // saved as the address.
        locHelper.putLocAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality());
        // 与百度定位的类型值一致：61 GPS定位成功，161 网络定位成功
        locHelper.putLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161);
        return true;
    }

    private class VisibleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Incremented on start and decremented on stop; the other callbacks are left empty.
            mStartedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
