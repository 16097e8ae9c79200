/*
 * Runs the game activity. onCreate wires up the statistics SDK, the platform SDK and the crash
 * handler, then starts a looper thread that turns the first location fix into a region name.
 * Static helpers reach the live activity through mainActivity, so onCreate must run before them.
 * Reminder strings given to setAlamsData are only held until onDestroy, which schedules wakeup
 * broadcasts to NotifyReceiver that cancleAllAlarms can later clear by request code.
 */
package com.meldelia.doraemonsz.youai;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.game.platform.SDKUtil;
import com.meldelia.doraemonsz.youai.statics.Dataeye;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.statics.StatManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.cocos2dx.youai.YouAiExtend;

public class MainActivity extends GameActivity {
	/**
	 * Looper of the location thread. It is set on that thread and quit by the listener or by
	 * onDestroy, so it stays null until the thread has run.
	 */
	private Looper mLooper;	
	public static MainActivity mainActivity;
	/**
	 * Reminder strings take the form id<team>seconds<team>text. This first slot is set by
	 * setAlamsData with mode 1, and alarmStr2 is set with mode 3.
	 */
	public static String alarmsStr;
	public static String systemTime;
	public static String alarmStr2;
	public static String systemTime2;
	
	/**
	 * Region (admin area) name from the first geocoded fix; it is empty when none is known or a
	 * provider was disabled.
	 */
	private static String coordinates="";
	
	private static LocationManager locationManager = null; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatManager.setActivity(this);
		// The statistics SDK is installed before initSDK, and onResume and onPause later reach the
		// same object through StatManager.getSDK().
		StatManager.setSDK(new Dataeye());
		StatManager.getSDK().initSDK();  //初始化统计

		YouAiExtend.setAssetManager(this.getAssets());
		// The first getPlatformSDK call loads and initialises the platform SDK; onDestroy gets the
		// same cached instance to destroy it.
		SDKGameManager.setSDK(SDKUtil.getPlatformSDK(this));
		
		CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

		
		// mainActivity must be set before any static helper runs, because they dereference it.
		mainActivity=this;
        locationManager = (LocationManager)mainActivity.getSystemService(LOCATION_SERVICE); 
        Thread locationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Looper.prepare gives this thread a message queue so the listener callbacks are
				// delivered here. Looper.loop then blocks until the looper is quit.
				Looper.prepare();
				
				mLooper = Looper.myLooper();
				// Both providers report at most every 5000 ms with no minimum distance. They share
				// one listener, so the first fix from either stops both.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener, mLooper);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener, mLooper);
				Looper.loop();
			}			
		});
		locationThread.start();
	}
	
	public static void cancleAllAllarmsStatic(){
		mainActivity.cancleAllAlarms();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatManager.getSDK().resume();
	}
	
	@Override
	 protected void onPause() {
		super.onPause();
		StatManager.getSDK().pause();
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	locationManager.removeUpdates(locationListener);
    	if(mLooper!=null) mLooper.quit();
    	Calendar calendar=Calendar.getInstance();
        long currTime = calendar.getTimeInMillis();
    	
    	// Each slot is split on "<team>" into id, time in seconds and text, and is scheduled only
    	// when its time is later than now. For example, "5<team>90<team>Back soon" gives key 5 and
    	// 90000 ms, which is in the past and so dropped.
    	if(alarmsStr!=null&&alarmsStr!=""){
    		  String[] alarmS=alarmsStr.split("<team>");
    		  if(alarmS.length>=3){
    			
    			  int id=Integer.parseInt(alarmS[0]);  				 			
    			  // The seconds are parsed as an int before widening, so they must fit int range;
    			  // the long multiplication below then gives milliseconds.
    			  long alarmTime=Integer.parseInt(alarmS[1]);
    			  
				 alarmTime=alarmTime*1000;
    			 Log.e("alarmsSt2222r-----",alarmTime+">>>>>"+ currTime);

				 String desc=alarmS[2];
   				 if(alarmTime>currTime){
   					createAlarmIntent(id,alarmTime,desc);
   				 }
    		  }
    	}
    	if(alarmStr2!=null&&alarmStr2!=""){
  		  String[] alarmS=alarmStr2.split("<team>");
  		  if(alarmS.length>=3){
  			
  			  int id=Integer.parseInt(alarmS[0]);  				 			
  			  long alarmTime=Integer.parseInt(alarmS[1]);
  			  
				 alarmTime=alarmTime*1000;
  			 Log.e("alarmsSt2222r-----",alarmTime+">>>>>"+ currTime);

				 String desc=alarmS[2];
 				 if(alarmTime>currTime){
 					createAlarmIntent(id,alarmTime,desc);
 				 }
  		  }
  	}
    // This reminder is rescheduled under key 2 on every destroy,
    // replacing any earlier alarm with that key.
    long threeDaysLater=currTime+3*AlarmManager.INTERVAL_DAY; //3天后
    String desc="\u6fc2\u6212\u7b99\u5a0c\u00a4\ue746\u6d63\u72b1\u7c21,\u6d63\u72ba\u7e55\u6fc2\u85c9\u60a7?\u93b4\u621c\u6ed1\u95ae\u82a5\u5142\u6d63\u72b2\u61bf~!";
    createAlarmIntent(2,threeDaysLater,desc);
	SDKUtil.getPlatformSDK(this).destroy();
    }
    
    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to NotifyReceiver that carries key, title and
     * text; a time of -1 schedules nothing. The PendingIntent request code is key, so setting an
     * alarm again with an equal intent and key replaces the earlier one.
     */
    private void createAlarmIntent(int key,long futureTime,String content){
    	if(futureTime!=-1){
    		//判断时分   
			   SimpleDateFormat formatterHour = new SimpleDateFormat("HH");   
		    	Date alarmDate = new Date(futureTime);
			 	// Hours 0 to 6 in the default time zone are moved into the 7 o'clock hour, keeping
			 	// the minutes: 03:20 gets (7-3)=4 hours added and becomes 07:20.
			 	int alarmHour = Integer.parseInt(formatterHour.format(alarmDate));
			 	if(alarmHour>=0&&alarmHour<7){//凌晨时间则推迟到7点左右
			 		futureTime = futureTime+(7-alarmHour)*AlarmManager.INTERVAL_HOUR ;
			 	}
    		ApplicationInfo applicationinfo = null;
    		try {
    			applicationinfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    		} catch (PackageManager.NameNotFoundException e1) {
    			e1.printStackTrace();
    		}
    		String alarmTitle = String.valueOf(applicationinfo.metaData.get("AlarmTitle"));
		
    		AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);    
    		
    		// 为NotifyReceiver创建IntentSender。    
    	    Intent intent = new Intent(this, NotifyReceiver.class);  

    	    Bundle bundle=new Bundle();
        	bundle.putInt("notifyType", key);  
        	bundle.putInt("key", key);
        	bundle.putString("title", alarmTitle);
        	bundle.putString("content",content);
        	intent.putExtras(bundle);
       
    	    intent.setAction("POST_NOTIFICATION_doramen");
    	    PendingIntent pendingIntent = PendingIntent.getBroadcast(this,key, intent, 0);   
    		 alarm.set(AlarmManager.RTC_WAKEUP, futureTime, pendingIntent); 
    	}
    }
    
    private void cancleAllAlarms(){
    	AlarmManager  am = (AlarmManager)getSystemService(ALARM_SERVICE);
    	NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	// Only request codes 1 to 3 are cancelled, while nm.cancelAll clears every notification
    	// the app is showing.
    	for(int i=1;i<4;i++){
    		cancleAlarmNotification(i);
    	}
    	nm.cancelAll();
    }
    
    private void cancleAlarmNotification(int key){//取消闹钟通知
    	

   	 	Intent intent = new Intent(this, NotifyReceiver.class);    
   	 	intent.setAction("POST_NOTIFICATION_doramen");
 		AlarmManager  am = (AlarmManager)getSystemService(ALARM_SERVICE);
 		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

 		// Cancelling matches on request code, action and target component; extras are not
 		// compared, so an intent without them is enough.
 		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,key, intent, 0);
 		am.cancel(pendingIntent);
 		   
 		        //取消由notify发起的通知
 		   nm.cancel(12);
 		
    }
    
    
    /**
     * Mode 100 cancels all reminders. Modes 1 and 3 store the string for the first or second slot,
     * which onDestroy schedules. Any other mode is ignored.
     */
    public static void setAlamsData(String strdata,String timedata,int currSeasonData){//设置闹钟数据
    	//取消上次开启闹钟
    	if(currSeasonData==100){
			mainActivity.cancleAllAlarms();
		}else if(currSeasonData==1){ 
			alarmsStr=strdata;
			systemTime=timedata;
			
		}else if(currSeasonData==3){
			alarmStr2=strdata;
			systemTime2=timedata;
		}
    }

    /**
     * An empty title, key or value ends the call without reporting. nType 1 and 3 send a
     * parameterised event, 4 to 6 report level begin, complete and failure by title, and other
     * types send nothing.
     */
    public static void uploadData(String strtitle,String key,String value,int nType){//上传数据
    	if("".equals(strtitle)) 
            return ;  
    	if("".equals(key)) 
            return ;  
    	if("".equals(value)) 
            return ;  
    	Log.e("strtitle=", strtitle);
    	Log.e("key=", key);
    	Properties prop = new Properties();  
    	prop.setProperty(key, value); 
    	System.out.println(nType);
    	switch (nType) {  
    	case 1://统计事件带参   
    	case 3:
    		StatManager.getSDK().onEvent(strtitle,key,value);
    	  break;  
    	  case  4://统计关卡开始   
    		StatManager.getSDK().onLevelBegin(strtitle);
    		  
    	  break;  
    	  case  5://统计关卡完成   
    		StatManager.getSDK().onLevelComplete(strtitle);
    		  
    	  break; 
    	  case 6://统计关卡失败   
    		StatManager.getSDK().onLevelFailed(strtitle);
    	  break; 
    	}
    	
    }
    //设置震动
    public static void deviceVibrator(int time){
    	// Non-positive durations are ignored; the value is passed to Vibrator.vibrate as
    	// milliseconds.
    	if(time>0){
    		Vibrator vibrator = (Vibrator) mainActivity.getSystemService(VIBRATOR_SERVICE);
    		vibrator.vibrate( time);
    	}
    }
    
    //获取运营商
    public static int getOperators(){
    	// Returns 0 when the subscriber id is unavailable or matches none of the four checked
    	// prefixes; 46000 and 46002 both give 1.
    	int operator=0;
    	TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(TELEPHONY_SERVICE);
    	String imsi = telephonyManager.getSubscriberId();
    	if(imsi!=null){
    		Log.e("---------------", imsi);
    		if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
    			operator=1;//中国移动
    			} else if (imsi.startsWith("46001")) {
    			operator=2;//中国联通
    			} else if (imsi.startsWith("46003")) {
    			operator=3;	//中国电信
    			}
    		
    	}
    	return operator;
    }
    
    //获取定位所在地区
    public static String getCoordinates(){
    	Criteria criteria = new Criteria();
		criteria.setCostAllowed(false);
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    	// Only logs. The value returned is whatever updateToLocation last stored, which is empty
    	// before the first fix.
    	if(coordinates.length()==0){
    		Log.e("+6++++++++++++", "null"); 
    	}else{
    		Log.e("+6++++++++++++", coordinates); 
    	}
    	return coordinates;
    }
    
    private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
	
			updateToLocation(location);
			// The first fix ends the updates and the location thread.
			locationManager.removeUpdates(this);
			mLooper.quit();
		}
		
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
		
		public void onProviderEnabled(String provider) {
		
		}
		
		public void onProviderDisabled(String provider) {						
			
			// Disabling either provider clears the cached region.
			updateToLocation(null);
		}
	};

	private void updateToLocation(Location location) {
		     
			Log.e("------------", "+++++++++++++++");
			
			if(location!=null){
				// Geocoding runs only while no region is cached, so a later fix never overwrites
				// it.
				if(coordinates.length()==0){
					 double latitude = location.getLatitude();
					 double longitude = location.getLongitude();
				
					 Log.e("------------",String.valueOf(latitude) );
					 Log.e("------------",String.valueOf(longitude));
					
					List<Address> addList = null;
					Geocoder geocoder = new Geocoder(mainActivity);
					try {
						// At most one address is requested. An IOException leaves the list null,
						// and the region stays empty.
						addList = geocoder.getFromLocation(latitude, longitude, 1);
					}  catch (IOException e) {
						
						e.printStackTrace();
					}
					if(addList!=null && addList.size()>0)
			         {
			             for(int i=0;i<addList.size();i++)
			             {
			                 Address ad = addList.get(i);
			                 Log.e("-----------------",ad.toString());
			                 if(ad.getAdminArea()!=null){
									
									Log.e("------------", ad.getAdminArea());
									 coordinates=ad.getAdminArea();
									 break;
								}
			             }    
			         }
				}
				
			}else{
				coordinates="";
			}
	}
}
