/*
 * Holds the application Context and the supplied base-class instance in static fields, then starts
 * the library. init validates both arguments and stores them, then runs SdkInitializer and
 * ServiceStarter, logging rather than throwing if either fails. getContext and getUmengBasic
 * return null until init has succeeded.
 */
package com.lanmera.api.api;

import android.content.Context;

import com.lanmera.api.common.Logger;
import com.lanmera.api.common.SdkInitializer;
import com.lanmera.api.service.ServiceStarter;

public class Imaginecn {
	private static final String TAG = Logger.tagOf(Imaginecn.class);
	private static Context context;
	private static UmengBasic umengBasic;
	private static String VERSION = " ver : 1.1.8 , time: 2014-07-21 10:45:00";
	/**
	 * 获取程序 Context
	 */
	public static Context getContext() {
		return context;
	}
	/**
	 * 获取 umengBasic 对象
	 */
	public static UmengBasic getUmengBasic() {
		Logger.debug(TAG, (umengBasic == null)+"");
		return umengBasic;
	}
	
	/**
	 * 
	 * @param context
	 *            应用 Context
	 * @param umengBasic UmengBasic 实例
	 */
	public static void init(Context context, UmengBasic umengBasic) {
		Logger.info(TAG, "action:init "+VERSION);
		if (context == null) {
			throw new IllegalArgumentException("NULL context");
		}
	  
		if(umengBasic == null){
			throw new NullPointerException("umengBasic Can not be null ");
		}
		
		//判断 umengBasic 是否是 其直接子类
		if(!umengBasic.getClass().getSuperclass().getName().equals(UmengBasic.class.getName())){
			throw new IllegalArgumentException("UmengBasic  class ");
		} 
		Imaginecn.umengBasic = umengBasic;
		Imaginecn.context = context;
		try {
			SdkInitializer.initialize(Imaginecn.context);
			ServiceStarter.startDataLoad(Imaginecn.context);  
		} catch (Exception e) {
			Logger.exception(TAG, "init sdk er :", e);
		}
		
	}
	
	/**
	 * 设置是否打印 log
	 * @param openlog
	 */
	public static void setOpenLog(boolean openlog) {
		// Sets a static switch in Logger, so it affects all logging.
		Logger.openLog = openlog;
	}
	
}
