/*
 * A sticky background service that registers GRcr for connectivity changes and handles commands
 * carried as Intent extras under "action.intent.service.EVENT". A LOADDATA event reloads
 * configuration and loads data. A TASK event carries a numeric task type and a content string,
 * which dispatchMessage routes to server-config handling (2), first-screen message storage (23) or
 * exit message storage (24). Android calls onCreate before onStartCommand, so ContextInitializer
 * and, when the check passes, ConfigReader are set up before any command runs. The static fields
 * mainThreadId and senderId are filled in onCreate for other code to read.
 */
package com.lanmera.api.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanmera.api.common.AppUtils;
import com.lanmera.api.common.ConfigReader;
import com.lanmera.api.common.ContextInitializer;
import com.lanmera.api.common.DataLoader;
import com.lanmera.api.common.Logger;
import com.lanmera.api.common.ServiceChecker;
import com.lanmera.api.data.MessageParser;
import com.lanmera.api.message.MessageStore;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class GSer extends Service {

    private static final String TAG = Logger.tagOf(GSer.class);
    /**
     * Records the id of the thread that ran onCreate, which for a Service is the app's main
     * thread.
     */
    public static long mainThreadId;
    protected byte[] buffer = new byte[2048];
    public static boolean enabled = true;
    /**
     * Holds the literal "null" until onCreate passes the service check and replaces it.
     */
    public static String senderId = "null";

    public static boolean serviceReady = true;

    /**
     * Result of ServiceChecker.check in onCreate; senderId and ConfigReader are set up only when
     * it is true.
     */
    private boolean checkPassed = true;

    protected long lastUpdate = 0;
    protected String pendingContent = null;
    private BroadcastReceiver ipushReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mainThreadId = Thread.currentThread().getId();
        ContextInitializer.init(this.getApplicationContext());

        // 注册监听网络
        Logger.notice(TAG, "action:registerIpushReceiver");
        // Registered at runtime so the receiver lives with this service; the same instance is
        // unregistered in onDestroy.
        ipushReceiver = new GRcr();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(ipushReceiver, filter);

        // When the check fails, ConfigReader.init is skipped, although later commands still call
        // ConfigReader.
        checkPassed = ServiceChecker.check(this.getApplicationContext());
        if (checkPassed) {
            Logger.debug(TAG, "action:init Service - get senderId, checkstandloneService..");
            senderId = "sender@service.example";
            // 初始化CONFIG
            ConfigReader.init(this.getApplicationContext());
        }

    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy - processId:" + android.os.Process.myPid());
        // Guarding on null avoids unregistering when onCreate never reached registration.
        if (ipushReceiver != null) {
            this.unregisterReceiver(ipushReceiver);
        }
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose(TAG, "onStartCommand - startId:" + startId + ", " + intent);
        String eventCode = null;
        Bundle args = null;
        // A sticky service restarted by the system can receive a null intent, so extras are read
        // only when an intent exists.
        if (intent != null) {
            args = intent.getExtras();
        }

        if (args != null) {
            Logger.verbose(TAG, "Service bundle - " + args.toString());
            eventCode = args.getString("action.intent.service.EVENT");
        }
        Logger.info(TAG, "eventCode >>><<<< " + eventCode);
        // Missing, empty or unrecognized event codes fall through without doing any work.
        if (!TextUtils.isEmpty(eventCode) && args != null) {
            if ("action.intent.service.LOADDATA".equals(eventCode)) {
                ConfigReader.reload(this.getApplicationContext());
                DataLoader.load(this.getApplicationContext());
            } else if ("action.intent.service.TASK".equals(eventCode)) {
                String sendId = args.getString("send_id");
                String appId = args.getString("app_id");
                String taskId = args.getString("task_id");

                // getInt yields 0 when "task_type" is absent, and dispatchMessage sends 0 to its
                // default branch.
                int taskType = args.getInt("task_type");

                String content = args.getString("c_info");

                Logger.debug(TAG,
                        String.format("sendId : %s , " + "appId : %s ,"
                                        + "taskId : %s , " + "taskType: %s , content : %s .",
                                sendId, appId, taskId,
                                taskType, content));

                dispatchMessage(taskType, taskId, appId,
                        sendId, content);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    /**
     * Routes by taskType. Type 2 applies the content as a JSON object of server settings, 23
     * stores a JSON array of messages under type "1", and 24 stores them under type "2". Any other
     * value is only logged.
     */
    private void dispatchMessage(int taskType, String taskId, String appId,
                                 String sendId, String content) {
        Logger.debug(TAG, String.format("Message Fields - appId: %s , senderId: %s , msgContent: %s .",
                appId, sendId, content));

        switch (taskType) {
            case 2:
                Logger.trace(TAG, "设置客服端");
                Logger.debug(TAG, "action:setServerConfig  ");
                applyServerConfig(this.getApplicationContext(), content);
                break;
            case 23:
                Context app = this.getApplicationContext();
                try {
                    // Malformed content, or a null element from optJSONObject, throws and is
                    // caught below, so one bad entry stops the items after it.
                    JSONArray tasks = new JSONArray(content);
                    String date = AppUtils.DATE_FORMAT.format(new Date());
                    if (tasks.length() > 0) {
                        // Existing type "1" messages are reset only when the new array is
                        // non-empty, so an empty array keeps the previous set.
                        MessageStore.resetType(app, "1");
                        ConfigReader.putString(app, "update_firstscreen_time", date);

                        // Each saved message gets its array index as its order, and index 0 gets
                        // "1" in both flags while the rest get "0". For example, three items are
                        // stored with orders "0","1","2" and flags 1,0,0. showCount defaults to
                        // "1" and is written in two fields.
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject item = tasks.optJSONObject(i);
                            String msgId = item.optString("msg_id");
                            // Items without msg_id are skipped silently here, while
                            // handleExitTasks logs a warning for them.
                            if (!TextUtils.isEmpty(msgId)) {
                                String showCount = item.optString("show_count", "1");
                                MessageParser.parse(app, app.getPackageName(),
                                        "sender@service.example",
                                        item.toString(), false);
                                MessageStore.saveMessage(app, msgId,
                                        item.toString(), date, "1", i + "",
                                        i == 0 ? "1" : "0", i == 0 ? "1" : "0",
                                        showCount, "0", showCount, "0");
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, "解析失败－－");
                }
                break;
            case 24:

                app = this.getApplicationContext();
                handleExitTasks(app, content);
                break;
            default:
                Logger.debug(TAG, "Unexpected: unknown msg type -" + taskType);
                break;
        }


    }

    /**
     * Follows the type 23 branch for type "2" messages: it resets that type, records the time
     * under "update_eixt_time", then parses and saves each item that has a msg_id.
     */
    private static void handleExitTasks(Context app, String content) {
        try {
            Logger.debug(TAG, "taskContent : " + content);
            JSONArray tasks = new JSONArray(content);
            String date = AppUtils.DATE_FORMAT.format(new Date());
            if (tasks.length() > 0) {
                MessageStore.resetType(app, "2");
                ConfigReader.putString(app, "update_eixt_time", date);

                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject item = tasks.optJSONObject(i);
                    String msgId = item.optString("msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        String showCount = item.optString("show_count", "1");
                        MessageParser.parse(
                                app,
                                app.getPackageName(),
                                "sender@service.example",
                                item.toString(), false);
                        MessageStore.saveMessage(app, msgId,
                                item.toString(), date, "2", i + "",
                                i == 0 ? "1" : "0", i == 0 ? "1" : "0",
                                showCount, "0", showCount, "0");
                    }else{
                        Logger.warn(TAG, "解析失败－－");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "解析失败－－");
        }


    }

    private static void applyServerConfig(Context ctx, String json) {

        Logger.debug(TAG, "action:setServerConfig  ");

        // With a null context the configuration is dropped without parsing.
        if (ctx == null) {
            Logger.debug(TAG, "setServerConfig context is null  ");

            return;
        }

        try {
            // Malformed or non-object JSON throws before applyConfig is reached, and the catch
            // logs it.
            JSONObject config = new JSONObject(json);
            if (config != null) {
                ConfigReader.applyConfig(ctx, config);
            }
        } catch (Exception e) {
            Logger.exception(TAG, "config server have some error", e);
        }

    }

}
