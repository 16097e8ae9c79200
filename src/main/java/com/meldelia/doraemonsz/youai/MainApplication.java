/*
 * Initialises the game-center platform SDK with the app id and key when the application process
 * starts, before any activity is created.
 */
package com.meldelia.doraemonsz.youai;

import android.app.Application;

import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;

public class MainApplication extends Application {
	//应用id，应用key
	public static String appid="YOUR_APP_ID";
	public static String appkey="YOUR_APP_KEY";
	public static String appSecret="YOUR_APP_SECRET";


	@Override
    public void onCreate(){
	        super.onCreate();
	    //平台初始化
	    MzGameCenterPlatform.init(MainApplication.this, appid, appkey);
	}

}
