/*
 * Lazily builds one shared platform SDK object. The class named by the CHANNEL_SDK_INTERFAST
 * manifest meta-data is loaded by reflection, and BasePlatform is used when that name is blank or
 * loading fails. initSDK runs once on the new object, which is then cached and returned on every
 * later call.
 */
package com.game.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.meldelia.doraemonsz.youai.platform.BasePlatform;
import com.meldelia.wuhujiang.platform.SDKAbstract;

public class SDKUtil {
	private static final String tag = "SDKUtil";
	private static SDKAbstract baseSdk = null;
	private SDKUtil(){
	}
	public static SDKAbstract getPlatformSDK(Context context){
		if(baseSdk == null){
			ApplicationInfo applicationinfo = null;
			try {
				applicationinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A missing meta-data key yields the string "null" through String.valueOf, which the
			// next check treats like a blank name.
			String sdkClassName =  String.valueOf(applicationinfo.metaData.get("CHANNEL_SDK_INTERFAST"));
			ClassLoader cl = SDKUtil.class.getClassLoader();
			if(sdkClassName.trim().length() == 0 || "null".equals(sdkClassName.trim())){
				baseSdk = new BasePlatform();
			}else{
				try {
					baseSdk = (SDKAbstract) cl.loadClass(sdkClassName).newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if(baseSdk == null){
					Log.e(tag, "sdk class name not exit:"+sdkClassName);
					baseSdk = new BasePlatform();
				}
			}
			baseSdk.initSDK(context);
		}
		return baseSdk;
	}
}
