/*
 * Exposes static entry points for the game engine to device features. Most UI requests are packed
 * into a Message with a numeric what code and posted to GameActivity's handler, so they run on
 * that handler's thread. They are silently dropped when there is no GameActivity or handler. The
 * file helpers work in the playerHead and playerVoice folders under the external cache directory.
 * TraversalAllFilesFromDir reports each matching cached file through the native safeFileInfo, then
 * calls loadFileEnd. Recording and playback calls delegate to the AudioRecordManager singleton.
 */
package com.meldelia.wuhujiang;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldelia.wuhujiang.audiorecord.AudioRecordManager;
import com.meldelia.wuhujiang.dialogs.CloseDialog;
import com.meldelia.wuhujiang.message.DeviceHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInterface {
	private static final String tag = "DeviceInterface";

	/**
	 * With null data the message carries an empty Bundle. When getHandler returns null, nothing is
	 * sent and the caller is not told.
	 */
	private static void handleMsg(int what, Bundle data) {
		Handler mHandler = getHandler();
		if (mHandler == null)
			return;
		Message msg = new Message();
		msg.what = what;
		if (data != null) {
			msg.setData(data);
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Returns null when no GameActivity exists; otherwise it returns that activity's
	 * DeviceHandler.
	 */
	private static Handler getHandler() {
		GameActivity activity = GameActivity.getGameActivity();
		if (activity == null)
			return null;
		return activity.getHandler();
	}

	/**
	 * 显示WebView界面
	 * 
	 * @param url
	 */
	public static void showWebView(String url, int width, int height) {
		Bundle data = new Bundle();
		data.putString("url", url);
		data.putInt("width", width);
		data.putInt("height", height);
		// Code 1 is paired with code 2 in removeWebView.
		handleMsg(1, data);
	}

	public static void showBrowser(String jsonParam) {
		Log.i(tag, "接收到调用DeviceHandler.Show_Browser");
		// The JSON string is forwarded unparsed with code 14.
		NUtil.handleMsg(14, jsonParam, 0, getHandler());
	}

	// 拨打电话
	public static void callPhone(String jsonParam) {
		Log.i(tag, "接收到调用DeviceHandler.callPhone");
		System.out.println("接收到调用DeviceHandler.=================");
		Bundle data = new Bundle();
		String phoneNo = "";
		// If the JSON is malformed or has no "url", the exception is printed and an empty string
		// is sent, so the message is still posted.
		try {
			phoneNo = new JSONObject(jsonParam).getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data.putString("url", phoneNo);
		handleMsg(26, data);
	}

	/**
	 * 隐藏WebView界面
	 */
	public static void removeWebView() {
		handleMsg(2, null);
	}

	/**
	 * 显示升级界面
	 * 
	 * @param url
	 */
	public static void showUpdateWebView(String url) {
		// Shares code 5 with updateApp, but passes a raw string through NUtil where updateApp
		// posts a Bundle with "url".
		NUtil.handleMsg(4, url, 0, getHandler());
	}

	public static void updateAppApk(String jsonParam) {
		Log.i(tag, "接收到调用DeviceHandler.UPDATE_APK");
		NUtil.handleMsg(5, jsonParam, 0, getHandler());
	}

	/**
	 * 升级应用
	 * 
	 * @param url
	 */
	public static void updateApp(String url) {
		Bundle data = new Bundle();
		data.putString("url", url);
		handleMsg(5, data);
	}

	public static void goToSetting() {
		handleMsg(8, null);
	}

	/**
	 * 切换到选择图片的界面
	 * 
	 * @param serverId
	 * @param playerId
	 */
	public static void pickLocalPic(int serverId, int playerId) {
		Bundle data = new Bundle();
		data.putInt("serverId", serverId);
		data.putInt("playerId", playerId);
		handleMsg(DeviceHandler.PICK_PICTURE, data);
	}

	/**
	 * 返回自定义语音的缓存目录路径
	 * 
	 * @return
	 */
	public static String getVoicePathRoot() {
		// When storage is mounted, returns the folder path with a trailing slash. mkdir creates
		// only the last level. Otherwise an exit dialog is shown and "" is returned. Unlike
		// getHeadPath, exceptions here reach the caller.
		String mDownloadPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdRoot = GameActivity.getGameActivity().getExternalCacheDir()
					.getAbsolutePath();
			String voiceDir = sdRoot + "/playerVoice/";
			File mDir = new File(voiceDir);
			if (!mDir.exists())
				mDir.mkdir();
			mDownloadPath = mDir.getAbsolutePath() + "/";
		} else {
			GameActivity activity = GameActivity.getGameActivity();
			CloseDialog.createExitDialog(activity, activity.getText(
					R.string.SureToExitTitle).toString(), activity.getText(
					R.string.NoSdCard).toString());
		}
		return mDownloadPath;
	}

	/**
	 * Same path as handleMsg with no data, using code 25.
	 */
	public static void startDetactGPS(){
		GameActivity  activity = GameActivity.getGameActivity();
		if(activity==null)return;
		DeviceHandler mHandler = activity.getHandler();
		if(mHandler==null)return;
		Message msg = new Message();
		msg.what = 25;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 返回自定义头像的缓存目录路径
	 * 
	 * @return
	 */
	public static String getHeadPath() {
		String mDownloadPath = "";
		// Any exception, such as a null activity or cache directory, is printed and "" is
		// returned.
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String sdRoot = GameActivity.getGameActivity().getExternalCacheDir()
						.getAbsolutePath();
				String headDir = sdRoot + "/playerHead/";
				File mDir = new File(headDir);
				if (!mDir.exists())
					mDir.mkdir();
				System.out.println("===> getHeadPath = "+ mDir.getAbsolutePath() + "/");
				
				Log.i("mDir.getAbsolutePath()", mDir.getAbsolutePath() + "/");
				
				mDownloadPath = mDir.getAbsolutePath() + "/";
			} else {
				GameActivity activity = GameActivity.getGameActivity();
				CloseDialog.createExitDialog(activity, activity.getText(
						R.string.SureToExitTitle).toString(), activity.getText(
						R.string.NoSdCard).toString());
				
				Log.i("getHeadPath----------------------", 
						"CloseDialog.createExitDialog(activity,activity.getText(R.string.SureToExitTitle).toString()," +
						"activity.getText(R.string.NoSdCard).toString());");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDownloadPath;
	}

	/**
	 * 内存中是否存在缓存文件
	 * 
	 * @param fileName
	 * @param type
	 *            0--头像，1--语音
	 * @return
	 */
	public static String checkFileExist(String fileName, int type) {
		// Types other than 0 and 1 fall back to the head folder.
		String appDir = "/playerHead/";// 头像路径
		switch (type) {
		case 0:
			appDir = "/playerHead/";
			break;
		case 1:
			appDir = "/playerVoice/";
			break;
		}

		// Returns the full path only when the file exists, otherwise null. Storage state is not
		// checked here.
		String sdRoot = GameActivity.getGameActivity().getExternalCacheDir()
				.getAbsolutePath();
		String filePath = sdRoot + appDir + fileName;
		File file = new File(filePath);
		if (!file.exists()) {
			filePath = null;
		}
		return filePath;
	}

	/**
	 * 遍历指定路径下所有文件并将文件信息添加进去
	 * 
	 * @param headFilePath
	 * @param voiceFilePath
	 */
	public static void TraversalAllFilesFromDir(String headFilePath, String voiceFilePath) {
		// 遍历本地语音文件并存入文件信息
		if (!voiceFilePath.isEmpty()) {
			// An empty path skips that folder, so an "" from getVoicePathRoot or getHeadPath skips
			// the scan. A non-empty path must name a readable directory, because the listFiles
			// result is iterated directly.
			File voiceDir = new File(voiceFilePath);
			File voiceFile[] = voiceDir.listFiles();
			for (int i = 0; i < voiceFile.length; i++) {
				if (!voiceFile[i].isDirectory()) {// 不是文件夹，执行具体操作语句
					System.out.println(voiceFile[i].getAbsolutePath());
					String fullName = voiceFile[i].getName();
					if (fullName.contains("diy")
							&& fullName.contains("amr")) {// 只处理自己产生的头像和语音文件，其他文件不理
						// The player id lies between the first and last underscore, and the
						// timestamp between the last underscore and ".amr". For example
						// "diy_1234_1500.amr" gives id "1234", timestamp "1500" and name
						// "diy_1234_1500". A non-numeric id makes parseInt throw.
						String fFileID = fullName.substring(
								fullName.indexOf("_") + 1,
								fullName.lastIndexOf("_"));
						String fTimeStamp = fullName.substring(
								fullName.lastIndexOf("_") + 1,
								fullName.lastIndexOf(".amr"));
						fullName = fullName.substring(0,
								fullName.lastIndexOf(".amr"));

						System.out.println("fullName = " + fullName
								+ " playerId = " + fFileID + " timeStamp = "
								+ fTimeStamp);
						int playerId = Integer.parseInt(fFileID);
						safeFileInfo(playerId, fullName, fTimeStamp);
					} else
						continue;
				}
			}
		}

		// 遍历本地头像文件并存入文件信息
		if (!headFilePath.isEmpty()) {
			File headDir = new File(headFilePath);
			File headFile[] = headDir.listFiles();
			for (int i = 0; i < headFile.length; i++) {
				if (!headFile[i].isDirectory()) {// 不是文件夹，执行具体操作语句
					System.out.println(headFile[i].getAbsolutePath());
					String fullName = headFile[i].getName();
					if (fullName.contains("diy")
							&& fullName.contains(".png")) {// 只处理自己产生的头像和语音文件，其他文件不理
						String fFileID;
						String fTimeStamp;
						// Split on "_": "diy_77_1500_hd.png" gives parts [diy, 77, 1500, hd.png],
						// so the id is "77", the timestamp is "1500" and the name is
						// "diy_77_1500_hd".
						if (fullName.contains("_hd")) {// 处理特殊头像
							String splitParts[] = fullName.split("_");
							fFileID = splitParts[1];
							fTimeStamp = splitParts[2];
							fullName = fullName.substring(0,
									fullName.lastIndexOf(".png"));
							int playerId = Integer.parseInt(fFileID);
							safeFileInfo(playerId, fullName, fTimeStamp);
						} else {
							// Same layout as voice files: "diy_77_1500.png" gives id "77" and
							// timestamp "1500".
							fFileID = fullName.substring(
									fullName.indexOf("_") + 1,
									fullName.lastIndexOf("_"));
							fTimeStamp = fullName.substring(
									fullName.lastIndexOf("_") + 1,
									fullName.lastIndexOf(".png"));
							fullName = fullName.substring(0,
									fullName.lastIndexOf(".png"));

							System.out.println("fullName = " + fullName
									+ " playerId = " + fFileID + " timeStamp = "
									+ fTimeStamp);
							int playerId = Integer.parseInt(fFileID);
							safeFileInfo(playerId, fullName, fTimeStamp);
						}
					} else
						continue;
				}
			}
		}

		// Always called after both scans, even when both paths were empty, so the native side
		// learns the listing is complete.
		loadFileEnd();
	}

	/**
	 * Implemented in native code and called once per matching cached file, with the name stripped
	 * of its extension.
	 */
	public static native void safeFileInfo(int aPlayerID,
			String aFileName, String aLastModifyTime);

	public static native void loadFileEnd();

	public static void exitApp() {
		handleMsg(17, null);
	}

	/**
	 * 录音
	 */
	public static void recording() {
		// The recording methods below keep no state of their own, only passing through to the
		// shared AudioRecordManager instance.
		AudioRecordManager.getInstance().recording();
	}

	/**
	 * 获取录音文件路径
	 */
	public static String getVoiceFilePath() {
		return AudioRecordManager.getInstance().getVoicePath();
	}

	/**
	 * 结束录音
	 */
	public static void stopRec() {
		AudioRecordManager.getInstance().stopRecord();
	}

	/**
	 * 开始录音
	 */
	public static void startRec(String fileName) {
		AudioRecordManager.getInstance().startRecord(fileName);
	}

	/**
	 * 获取语音时长
	 * 
	 * @param fileName
	 * @return
	 */
	public static int getVoiceDuration(String fileName) {
		return AudioRecordManager.getInstance().getVoiceDuration(fileName);
	}

	/**
	 * 播放录音文件
	 */
	public static int playVoiceWithFile(String fileName) {
		return AudioRecordManager.getInstance().playVoice(fileName);
	}

	/**
	 * 停止播放
	 */
	public static void stopPlayVoice() {
		AudioRecordManager.getInstance().stopPlayVoice();
	}

	
	/**
	 * 获得手机的IMEI号码
	 * @return
	 */
	public static String getImei(){
		// Relies on the static telephonyManager already being set on GameActivity. String.valueOf
		// logs "null" when no id is returned.
		String imei = GameActivity.telephonyManager.getDeviceId();
		Log.e("telephonyManager------------", String.valueOf(imei));
		return imei;
	}
	
	public static void setOpenMultipleTouch(String json) {
		// The JSON string is handed to NUtil.parseParams unchanged.
		NUtil.parseParams(json);
	}
	
}
