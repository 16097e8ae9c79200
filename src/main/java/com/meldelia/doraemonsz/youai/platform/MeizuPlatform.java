/*
 * Connects the game's Lua layer to the MzGameCenterPlatform payment SDK, with each reply going
 * back through sendDataToLua on the stored activity. initSDK must run first to store the activity
 * that every later call casts to Cocos2dxActivity. showLoginScene answers its Lua callback at once
 * with the SDK type. showPayScene builds and MD5-signs an order, hands it to singlePay, and
 * remembers the Lua callback in payCallbackFunction. Only a result code of 0 leads to
 * handlePayCallBack, which fires that callback. The remaining private helpers build and parse flat
 * XML, make a nonce and find a local IP address.
 */
package com.meldelia.doraemonsz.youai.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.meldelia.doraemonsz.youai.MainApplication;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.xmlpull.v1.XmlPullParser;

public class MeizuPlatform extends SDKAbstract{
	
	/**
	 * Set only by initSDK. It is cast to Cocos2dxActivity whenever data is sent to Lua, so the
	 * context passed in must be that subclass.
	 */
	private Activity activity = null;
	
	private int authCallbackFunction = 0;
	/**
	 * Lua callback handle from the most recent showPayScene. A second payment started before the
	 * first result arrives overwrites it, so both results go to the newer callback.
	 */
	private int payCallbackFunction = 0;
	
	public int getSDKType() {
		// Reported to Lua as the string "0" under key "sdktype".
		return 0;
	}
	public void initSDK(Context activity){
		this.activity = (Activity)activity;
	}
	public void loginGame(Bundle data) {//登录游戏
		
		
	}
	public void showLoginScene(Bundle data) {

		// A missing key yields handle 0, which is still passed to sendDataToLua.
		int callbackFunction = data.getInt("luaCallbackFunction", 0);
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("sdktype", String.valueOf(this.getSDKType()));
		sendDataToLua((Cocos2dxActivity)this.activity, callbackFunction, map);
	}
	public void setSDKParams(Bundle data) {
		
	}
	public void showPayScene(Bundle data) {
		//支付
		System.out.println("call showPayScene");
		final String amount = data.getString("amount");
		final String payId = data.getString("payId");
		final String goodName = data.getString("goodName");
		// getInt without a default gives 0 when the key is absent.
		payCallbackFunction = data.getInt("luaCallbackFunction");
		// parseParams throws NumberFormatException when payId is null or not numeric, so the SDK
		// is never reached.
		int iconId = Integer.parseInt(payId);
		final String cpUserInfo = "test";// 用户信息
		final String totalPrice = String.valueOf(amount);// 订单金额
		// Millisecond timestamp as order id, so two requests in the same millisecond get the same
		// id.
		final String orderId = "" + System.currentTimeMillis();// 商户订单号
		final String productId = payId;// 商品付费点ID
		final String productSubject = goodName;// 商品简单描述
		final String productBody = "";// 商品具体描述
		final int payType = 0;// 支付类型
		// Read by a separate clock call, so it can be a millisecond later than orderId.
		final long createTime = System.currentTimeMillis();// 创建订单时间
		
		// Fields are joined as key=value with "&" in alphabetical key order, without URL encoding,
		// for example "app_id=A&cp_order_id=1700&...&product_body=&...&user_info=test". Each value
		// must equal what is put into payInfo below, or the signature no longer matches the order
		// sent.
		String params = "app_id=" + MainApplication.appid + "&";
		params = params + "cp_order_id=" + orderId + "&";
		params = params + "create_time=" + createTime + "&";
		params = params + "pay_type=" + payType + "&";
		params = params + "product_body=" + productBody + "&";
		params = params + "product_id=" + productId + "&";
		params = params + "product_subject=" + productSubject + "&";
		params = params + "total_price=" + totalPrice + "&";
		params = params + "user_info=" + cpUserInfo;
	
		// The secret goes after a colon into the signed string only; it is never placed in
		// payInfo.
		params += (":" + MainApplication.appSecret);

		final String sign = MD5Utils.sign(params);// 对提交的参数进行MD5签名
		final String signType = "md5";// 签名方式
				
		// Keys mirror the signed fields, plus sign, signType and payChannel, which are not part of
		// the signature.
		final Bundle payInfo = new Bundle();
		payInfo.putString("orderAppid", MainApplication.appid);// 这里的appid参数为应用的appid
		payInfo.putString("cpInfo", cpUserInfo);
		payInfo.putString("amount", totalPrice);
		payInfo.putString("orderId", orderId);
		payInfo.putString("productBody", "");
		payInfo.putString("productId", productId);
		payInfo.putString("productSubject", productSubject);
		payInfo.putInt("payType", payType);
		payInfo.putString("sign", sign);
		payInfo.putString("signType", signType);
		payInfo.putLong("createTime", createTime);
		payInfo.putInt("payChannel", 0);		
		MzGameCenterPlatform.singlePay(activity, payInfo, new MzPayListener() {

		@Override
		public void onPayResult(int code, Bundle msg, String message) {
			if (msg != null) {
				String orderId = msg.getString("orderId");
			}
			// Only code 0 reaches Lua; every other code is just logged, so the Lua pay callback is
			// never called on failure or cancel.
			switch (code) {
			case 0:
				// 支付成功
				handlePayCallBack();
				break;

			default:
				break;
			}

			// Logged for every result code, success included.
			Log.i("MzGameSDK", message + code);
		}
		});
	}
	
	/**
	 * Sends an empty map, so the Lua side learns of success only from being called.
	 */
	public void handlePayCallBack(){//支付回调
		System.out.println("handlePayCallBack");
		HashMap<String, String> map = new HashMap<String,String>();
		sendDataToLua((Cocos2dxActivity)this.activity, payCallbackFunction, map);
	}
	
	
//将List<NameValuePair>转换为xml数据。
	private String toXml(List<NameValuePair> params) {
		// Produces "<xml><name>value</name>...</xml>" in list order without escaping names or
		// values, for example [("a","1")] gives "<xml><a>1</a></xml>".
		StringBuilder xml = new StringBuilder();

		xml.append("<xml>");

		for (int i = 0; i < params.size(); i++) {
			xml.append("<" + params.get(i).getName() + ">");
			xml.append(params.get(i).getValue());
			xml.append("</" + params.get(i).getName() + ">");
		}
		xml.append("</xml>");

		Log.e("orion", xml.toString());
		return xml.toString();
	}

	/**
	 *  将xml数据转换为Map<String, String>对象
	 * @param xml xml字符串
	 * @return Map对象，解析失败时为null
	 */
	public Map<String, String> decodeXml(String xml) {
		// Reads a flat document. Every start tag except the root "xml" becomes a key with its
		// text, and a repeated tag keeps its last value. For example "<xml><a>1</a></xml>" gives
		// {a=1}. A nested element makes nextText throw, which turns the whole result into null.
		Map<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));		//设置输入流    
			int event = parser.getEventType();		//得到事件类型
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but it is only used on START_TAG.
				String name = parser.getName();		// 获得节点名字
				switch (event) {
				case XmlPullParser.START_TAG:    // 判断当前事件是否是标签元素
				    // nextText leaves the parser on the matching END_TAG, so the following next()
				    // moves on to the next element.
				    if(!"xml".equals(name)) map.put(name,parser.nextText()); // 获取该标签Key-Value
				    break;
				}
				event = parser.next();		//进入下一个元素
			}

		} catch (Exception e) {
			Log.e("orion", e.toString());
			map = null;
		}
		return map;
	}

	private String genNonceStr() {
		// MD5 hex of a random int in 0..9999, so at most 10000 distinct nonces exist.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	private String getLocalIp()
	{
		// Stays "" when no address qualifies or when listing interfaces throws SocketException.
		String mIp="";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
			{ 
				NetworkInterface intf = en.nextElement(); 
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
				{ 
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Any non-loopback, non-link-local address, IPv4 or IPv6, qualifies. Later
					// matches overwrite earlier ones, so the last one found across all interfaces
					// is returned.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) { 
						mIp=inetAddress.getHostAddress();
					} 
				} 
			} 
		} catch (SocketException ex) {
			System.out.println(ex.toString());
		}
		
		return mIp;
	}

	String[] xiaomiPayID = new String[]{
			"D001","D002","D003","D004","D011",
			"D012","D013","D014","D015","D010",
			"D016","D017","D018","D019"
	};
	
	
	
}
