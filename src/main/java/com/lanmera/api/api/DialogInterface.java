/*
 * Chooses which stored push message to show in an exit, first-screen or more-apps dialog, and
 * opens that dialog on the given Activity. The constructor calls showDialog, which keeps the
 * Activity and dialog type in static fields and loads records by category from MessageDao. It then
 * asks pickNextMessage for the current record in a round-robin over active records; the moved
 * flags and shown counts are written back through saveMessage. The static handler, a
 * MessageHandler, later reads the same static fields, firstDialog and callback when it builds or
 * dismisses the first-screen dialog, so showDialog must have run before messages reach it.
 */
package com.lanmera.api.api;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.lanmera.api.data.AppPushMessage;
import com.lanmera.api.data.MessageDao;
import com.lanmera.api.data.MessageParser;
import com.lanmera.api.data.MessageRecord;
import com.lanmera.api.data.PushMessage;
import com.lanmera.api.dialog.ExitDialog;
import com.lanmera.api.dialog.FirstScreenDialog;
import com.lanmera.api.dialog.MoreAppsDialog;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.common.AppUtils;
import com.lanmera.api.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 弹窗
 */
public class DialogInterface {

    /**
     * Package-visible so MessageHandler logs under the same tag.
     */
    final static String TAG = Logger.tagOf(DialogInterface.class);

    /**
     * Static state set by showDialog and read by MessageHandler; each new instance replaces the
     * Activity and type of the previous one.
     */
    static DialogType dialogType;
    static Activity activity;
    /**
     * Created by MessageHandler; dismissFirstView and the delayed dismiss message both close it
     * through this field.
     */
    static FirstScreenDialog firstDialog;
    private static List messages; // 持有对象
    private static int count = 0;
    /**
     * Passed to FirstScreenDialog when MessageHandler builds the dialog; null unless
     * setDialogCallback was called.
     */
    static DialogCallBack callback;

    /**
     * Work happens at construction: showDialog throws IllegalArgumentException for a null Activity
     * or type.
     */
    public DialogInterface(Activity activity, DialogType dialogType) {
        showDialog(activity, dialogType);
        messages = null;
    }

    /**
     * 从列表中查找 下一个需求展示的
     *
     * @param msgList  消息队列
     * @param category 消息的分类
     */
    private static MessageRecord pickNextMessage(Activity activity, List msgList, String category) {
        // Stays null for a null or empty list, a null Activity, no active records, or a category
        // other than "1" or "3". If active records exist but none carries the flag, the loop
        // leaves it at the last active record, which is returned with no flag change.
        MessageRecord sms = null;
        if (msgList != null && activity != null && msgList.size() != 0) {
            // Only records whose state is "1" take part in the rotation; every index below refers
            // to this filtered list.
            List<MessageRecord> ts = new ArrayList();
            for (MessageRecord msg : (List<MessageRecord>) msgList) {
                if (!"1".equals(msg.getState())) {
                    continue;
                }
                ts.add(msg);
            }

            Logger.verbose(TAG, "tsize: " + ts.size());
            //首屏 被点击到 flag 为 1, 其余都为 0 ; 不需要每个消息都设置fisrt_flag
            if (category.equals("1")) { // 首屏
                for (int i = 0; i < ts.size(); i++) {
                    sms = ts.get(i);
                    if ("1".equals(sms.getFirstFlag())) {
                        //1.获取到数据表中被点击 标志 的数据
                        MessageRecord nextSms = null; // 下一个 获取的
                        // The package name comes from the record's JSON content, not from a field
                        // of the record.
                        boolean isInstalled = isAppInstalled(sms.getContent());
                        if (isInstalled) {
                            // Wraps to the start after the last record: with 3 active records, the
                            // slot after index 2 is index 0.
                            if (i == ts.size() - 1) {
                                nextSms = ts.get(0);
                            } else {
                                nextSms = ts.get(i + 1);
                            }
                            sms.setFirstShown("0");
                        } else {
                            //判断次数
                            int times = Integer.valueOf(sms.getFirstTimes());
                            int showedTims = Integer.valueOf(sms.getFirstShown());

                            if (times > 1) {
                                int mayBeTime = times - 1;
                                if (showedTims >= mayBeTime) { // 可取 数据
                                    if (i == ts.size() - 1) {
                                        nextSms = ts.get(0);
                                    } else {
                                        nextSms = ts.get(i + 1);
                                    }
                                    sms.setFirstShown("0");
                                } else {
                                    int tm = showedTims + 1;
                                    sms.setFirstShown("" + tm);
                                    nextSms = sms;
                                }
                            } else {
                                if (i == ts.size() - 1) {
                                    nextSms = ts.get(0);
                                } else {
                                    nextSms = ts.get(i + 1);
                                }
                            }
                        }

                        // Clearing before setting matters when nextSms is sms itself: the flag
                        // ends as "1", so the record stays current.
                        sms.setFirstFlag("0");
                        nextSms.setFirstFlag("1");
                        //压入的数据返回
                        saveMessage(sms);
                        saveMessage(nextSms);
                        // A not-installed record ends the search and is returned, even when its
                        // count ran out and the slot has already moved past it. For an installed
                        // app the search continues at the next index, unless this was the last
                        // one.
                        if (!isInstalled) {
                            break;
                        } else if (i + 1 == ts.size()) {
                            // The flag wrapped to index 0: no installed record is returned, the
                            // caller retries.
                            sms = null;
                            break;
                        }
                    }
                }
            } else if (category.equals("3")) { // 预加载
                // Same rotation as the first-screen branch, using the exit flag and exit counters
                // instead.
                for (int i = 0; i < ts.size(); i++) {
                    sms = ts.get(i);
                    if ("1".equals(sms.getExitFlag())) {
                        //1.获取到数据表中被点击 标志 的数据
                        MessageRecord nextSms = null; // 下一个 获取的
                        boolean isInstalled = isAppInstalled(sms.getContent());
                        if (isInstalled) {
                            if (i == ts.size() - 1) {
                                nextSms = ts.get(0);
                            } else {
                                nextSms = ts.get(i + 1);
                            }
                            sms.setExitShown("0");
                        } else {
                            //判断次数
                            int times = Integer.valueOf(sms.getExitTimes());
                            int showedTims = Integer.valueOf(sms.getExitShown());

                            if (times > 1) {
                                int mayBeTime = times - 1;
                                if (showedTims >= mayBeTime) { // 可取 数据
                                    if (i == ts.size() - 1) {
                                        nextSms = ts.get(0);
                                    } else {
                                        nextSms = ts.get(i + 1);
                                    }
                                    sms.setExitShown("0");
                                } else {
                                    int tm = showedTims + 1;
                                    sms.setExitShown("" + tm);
                                    nextSms = sms;
                                }
                            } else {
                                if (i == ts.size() - 1) {
                                    nextSms = ts.get(0);
                                } else {
                                    nextSms = ts.get(i + 1);
                                }
                            }
                        }


                        sms.setExitFlag("0");
                        nextSms.setExitFlag("1");
                        //压入的数据返回
                        saveMessage(sms);
                        saveMessage(nextSms);

                        if (!isInstalled) {
                            break;
                        } else {

                            if (i + 1 == ts.size()) {
                                sms = null;
                                break;
                            }
                        }
                    }
                }

            }
        }
        return sms;
    }

    /**
     * Parses every category "2" record into a PushMessage and shows all of them in one full-screen
     * MoreAppsDialog; nothing is shown when no records are stored.
     */
    private static void showMoreApps(Activity activity) {
        List moreAppsList = new ArrayList();
        List<MessageRecord> msgList = MessageDao.getMessages(activity, "2");
        if (msgList != null && msgList.size() > 0) {
            for (MessageRecord msg : msgList) {
                PushMessage pushMsg = MessageParser.parse(activity, activity.getPackageName(),
                        "sender@mail.example", msg.getContent(), true);
                moreAppsList.add(pushMsg);
            }

            if (moreAppsList.size() > 0) {
                MoreAppsDialog moreAppsDialog = new MoreAppsDialog(activity, moreAppsList,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                moreAppsDialog.show();
            }
        }
    }

    /**
     * Exit and first-screen types both read stored category "1" and more-apps reads "2"; any other
     * type logs a warning and shows nothing.
     */
    private static void showDialog(Activity activity, DialogType dialogType) {
        if (activity == null) {
            throw new IllegalArgumentException("NULL Activity");
        }
        if (dialogType == null) {
            throw new IllegalArgumentException("NULL DialogType");
        }
        // Stored before anything else because saveMessage, isAppInstalled and MessageHandler all
        // read this Activity.
        DialogInterface.activity = activity;
        DialogInterface.dialogType = dialogType;

        String category = "";
        if (DialogInterface.dialogType == DialogType.EXITDIALOG) {
            category = "1";
        } else if (DialogInterface.dialogType == DialogType.FIRSTSCREEN) {
            category = "1";
        } else if (DialogInterface.dialogType == DialogType.MOREAPPS) {
            category = "2";
        }

        if (TextUtils.isEmpty(category)) {
            Logger.warn(TAG, "dialogType is null");
            return;
        }
        // When offline, only the exit dialog appears, with no message and a count of 0; other
        // types show nothing.
        if (!AppUtils.isNetworkAvailable(DialogInterface.activity)) {
            if (DialogInterface.dialogType == DialogType.EXITDIALOG) {
                final ExitDialog exitDialog = new ExitDialog(DialogInterface.activity, null,
                        android.R.style.Theme_Translucent_NoTitleBar, 0);
                exitDialog.show();
            }
            return;
        }
        List msgList = MessageDao.getMessages(DialogInterface.activity, category);
        if (msgList != null && msgList.size() > 0) {
            Logger.debug(TAG, "msglist  size :" + msgList.size());
            if (DialogInterface.dialogType == DialogType.EXITDIALOG) {
                MessageRecord sms = null;
                PushMessage pushOb = null;
                // Each pass asks for the current record. An installed app causes the list to be
                // reloaded, since pickNextMessage has just saved the moved flags, and another try.
                // The pass count is bounded by the list size, so pushOb can end null or still name
                // an installed app.
                for (int i = 0; i < msgList.size(); i++) {
                    //退出相关
                    sms = pickNextMessage(DialogInterface.activity, msgList, "3");
                    if (sms == null) {
                        continue;
                    }
                    pushOb = MessageParser.parse(DialogInterface.activity, DialogInterface.activity.getPackageName(),
                            "sender@mail.example", sms.getContent(), true);
                    boolean isInstalled = AppUtils.isAppInstalled(DialogInterface.activity,
                            ((AppPushMessage) pushOb).packageName);
                    if (!isInstalled) {
                        break;
                    } else {
                        msgList = MessageDao
                                .getMessages(DialogInterface.activity, category);
                    }
                }

                // Receives the chosen message, which may be null, and the size of the most
                // recently loaded list.
                final ExitDialog exitDialog = new ExitDialog(DialogInterface.activity, pushOb,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, msgList.size());
                exitDialog.show();
            } else if (DialogInterface.dialogType == DialogType.FIRSTSCREEN) {
                MessageRecord sms = null;
                PushMessage pushOb = null;
                // Same retry loop as the exit branch, but pickNextMessage gets category "1".
                for (int i = 0; i < msgList.size(); i++) {
                    sms = pickNextMessage(DialogInterface.activity, msgList, category);
                    if (sms == null) {
                        continue;
                    }
                    pushOb = MessageParser.parse(DialogInterface.activity, DialogInterface.activity.getPackageName(),
                            "sender@mail.example", sms.getContent(), true);
                    boolean isInstalled = AppUtils.isAppInstalled(DialogInterface.activity,
                            ((AppPushMessage) pushOb).packageName);
                    if (!isInstalled) {
                        break;
                    } else {
                        msgList = MessageDao
                                .getMessages(DialogInterface.activity, category);
                    }
                }
            } else if (DialogInterface.dialogType == DialogType.MOREAPPS) {
                showMoreApps(DialogInterface.activity);
            }
        } else {
            // 只有 退出弹窗需要处理 数据异常
            if (DialogInterface.dialogType == DialogType.EXITDIALOG) {
                final ExitDialog exitDialog = new ExitDialog(DialogInterface.activity, null,
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, 0);
                exitDialog.show();
                Logger.debug(TAG, "没有数据＊＊＊＊＊＊");
            }
        }
    }

    /**
     * Fills min(count, seedCount) slots with distinct values in [0, seedCount). The array keeps
     * its requested length, so with count 5 and seedCount 3 the last two slots stay 0.
     */
    public int[] getRandom(int seedCount, int count) {
        int[] result = new int[count];
        if (count > seedCount) {
            count = seedCount;
        }
        boolean flag = false; //增加标志

        for (int i = 0; i < count; i++) {
            // Each draw makes a new Random seeded with the current millisecond, so draws within
            // the same millisecond give the same value and the slot is retried until the clock
            // moves on.
            int tmp = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % seedCount;
            //判断是否与已有的是否相同
            for (int j = 0; j < i; j++) {
                if (result[j] == tmp) {
                    // result[j] 已经等于 tmp, 那么产生随机有重复
                    flag = true;
                    break;
                } else {
                    flag = false;
                }
            }
            // flag==false 时没有重复, 保存该随机数
            if (!flag) {
                result[i] = tmp;
            } else {
                // 有重复, 重新生成
                i--;
                continue;
            }
        }
        return result;
    }

    /**
     * 保存 取出的 message
     */
    private static void saveMessage(MessageRecord sms) {
        // Writes every field back, including both flag and counter pairs, so the in-memory changes
        // made by pickNextMessage are persisted.
        MessageDao.saveMessage
                (DialogInterface.activity, sms.getId(), sms.getContent(),
                        sms.getCategory(), sms.getState(), sms.getTime(),
                        sms.getFirstFlag(), sms.getExitFlag(), sms.getFirstTimes(), sms.getFirstShown(),
                        sms.getExitTimes(), sms.getExitShown());
    }

    /**
     * Reads the package name from m_content.msg_content.apk_n; empty content returns false. A
     * missing level or bad JSON throws inside the try and is caught, and the check then runs with
     * the name still "".
     */
    private static boolean isAppInstalled(String jsonStr) {
        String packName = "";
        boolean installed = false;

        if (TextUtils.isEmpty(jsonStr)) {
            return installed;
        }
        try {
            JSONObject temp = new JSONObject(jsonStr);
            JSONObject mContent = temp.optJSONObject("m_content");
            JSONObject msg_content = mContent.optJSONObject("msg_content");
            packName = msg_content.optString("apk_n");
            Logger.verbose(TAG, "packName: " + packName);
        } catch (Exception e) {
            Logger.exception(TAG, "action :getPackName ： ", e);
        }
        installed = AppUtils.isAppInstalled(DialogInterface.activity,
                packName);
        return installed;
    }

    /**
     * 关闭首屏弹窗
     */
    public void dismissFirstView() {
        // Closes the dialog only if it exists and is showing; the field itself stays set.
        if (firstDialog != null) {
            if (firstDialog.isShowing()) {
                firstDialog.dismiss();
            }
        }
    }

    /**
     * Stored statically, so it applies to every instance and to dialogs that MessageHandler builds
     * later.
     */
    public void setDialogCallback(DialogCallBack back) {
        DialogInterface.callback = back;
    }

    /**
     * Shared by all instances and created during class initialisation, so it is bound to the
     * Looper of the thread that first loads DialogInterface.
     */
    public static Handler handler = new MessageHandler();
}
