/*
 * Handles messages posted to DialogInterface.handler. Code 1112 only logs a found package name,
 * 1111 builds and shows the first-screen dialog from the PushMessage stored under "body", and
 * 10010 closes that dialog once the auto-dismiss delay has passed. It reads and writes
 * DialogInterface's static Activity, dialog type, firstDialog and callback, so DialogInterface
 * must have set them first.
 */
package com.lanmera.api.api;

import android.os.Handler;
import android.os.Message;

import com.lanmera.api.data.AppPushMessage;
import com.lanmera.api.data.PushMessage;
import com.lanmera.api.dialog.FirstScreenDialog;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.common.ConfigReader;
import com.lanmera.api.common.Logger;

final class MessageHandler extends Handler {

	@Override
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 1112:
				// 查询到的 apk包名
				String foundPackName = msg.getData().getString("body");
				Logger.warn(DialogInterface.TAG, "找到apk : "+foundPackName);
				break;
			case 1111:
				Logger.info(DialogInterface.TAG, "更新activity");
				// Drops any other queued 1111 messages so only this update is applied.
				DialogInterface.handler.removeMessages(1111);
				PushMessage pushMsgObj = (PushMessage) msg.getData()
						.getSerializable("body");
				//更新 View
				if(DialogInterface.dialogType == DialogType.FIRSTSCREEN){
					AppPushMessage pushMsg = (AppPushMessage) pushMsgObj;
					
					// A dialog still on screen is left alone and this update is dropped; a hidden
					// one is discarded and replaced.
					if(DialogInterface.firstDialog != null){
						if(DialogInterface.firstDialog.isShowing()){
							return;
						} else { 
							DialogInterface.firstDialog = null;
						}
					}

					if(pushMsg.pushFlag){
						DialogInterface.firstDialog = new FirstScreenDialog(DialogInterface.activity,
								pushMsgObj, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					} else {
						DialogInterface.firstDialog = new FirstScreenDialog(DialogInterface.activity,
								pushMsgObj, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					}
					// Set statically on FirstScreenDialog, so it reaches the dialog just created.
					FirstScreenDialog.setCallback(DialogInterface.callback);
					
					if(DialogInterface.dialogType == DialogType.FIRSTSCREEN 
							&& pushMsgObj.autoDismiss ){
						// Restarting the timer means only the newest dialog's delay counts;
						// dismiss_time is in seconds (default 15), so 15 gives 15000 ms.
						removeMessages(10010);
						sendEmptyMessageDelayed(10010, 
								1000 * ConfigReader.getInt(DialogInterface.activity, "dismiss_time", 15));
					}
					if(DialogInterface.firstDialog != null)
						if(! DialogInterface.firstDialog.isShowing()){
							DialogInterface.firstDialog.display();
						}
				} else {
					Logger.info(DialogInterface.TAG, "预加载数据---------");
				}
				
				break;
				
			case 10010:
				if(DialogInterface.firstDialog !=null && DialogInterface.firstDialog.isShowing()){
					Logger.debug(DialogInterface.TAG, "隐藏自己 ");
					DialogInterface.firstDialog.dismiss();
				}
				break;
		}
	}

}
