/*
 * Reports game lifecycle and player actions to two collectors: sendActionLog posts a form-encoded
 * record to sUrl, and the other senders post JSON as a params field to paths under
 * collectionAddress. All methods share static state. init fills the game, channel, resolution and
 * address snapshot; login and createRole fill the account, role and server; onStart fills the
 * start time. Most public hooks send the form record first and then, if collectionAddress is set,
 * the JSON record. init must run after DataCollect.init, because it copies the base address only
 * once. A failed resource load or login attaches a zip of the game file path, and every post only
 * logs its outcome.
 */
package com.snail.mobilesdk.collect.action;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.LogPoster;
import com.snail.mobilesdk.core.util.SDKVersion;

import java.io.File;

import org.json.JSONObject;

/**
 * 用于统计用户行为
 *
 */
public class ActionLog {
	/**
	 * Target of sendActionLog; an empty value suppresses every form record.
	 */
	public static String sUrl = "http://actions.collector.example/actionimp.json";
	// 客户端类型
	private static final int TYPE_ANDROID = 19;

	/**
	 * These values are sent as act_id in the form record; the JSON path uses its own small ids, 3
	 * to 7, to choose its extra fields.
	 */
	public final static int ACTION_ON_START = 10;
	public final static int ACTION_ON_STOP = 20;
	public static final int ACTION_LOGIN = 2;
	public static final int ACTION_CREATE_ROLE = 3;
	public static final int ACTION_ACTIVATE = 30;
	public static final int ACTION_LOAD_RESOURCE = 31;
	public static final int ACTION_LAUNCH = 32;
	public static final int ACTION_EXIT = 33;
	public static final int ACTION_INIT_CHANNEL_SDK = 41;
	public static final int ACTION_ENGINE_START = 42;
	public static final int ACTION_UPDATE_RES_SUCCESS = 43;
	public static final int ACTION_ENTER_GAME = 44;

	public final static String TAG = "ActionLog"; 
	
	/**
	 * Session state read by every payload builder; launch resets the server, account and role
	 * fields, and login and createRole set them.
	 */
	private static int sGameId = 0;
	private static String sChannelId = "";
	private static String sResolution = "";
	private static int sServerId = 0;
	private static String sServerIp = "";
	private static String sAccount = "";
	private static String sRoleName = "";
	
	/**
	 * Start of the current foreground period in milliseconds, set by onStart and reset to 0 by
	 * onStop.
	 */
	private static long actTime = 0;
	private static final String DIRECTORY_APPEND = "/api/comm/";
	/**
	 * Snapshot of DataCollect.baseAddress taken in init; while it is empty, every sender that
	 * checks it returns early.
	 */
	private static String collectionAddress = "";
	private static final String PARAMS = "params";
	/**
	 * Field separator for the extend_data slots in the form record.
	 */
	private static final String LINE_SEPARATOR = "|";

	/**
	 * 获取初始化所有需要的参数
	 */
	public static void init(int gameId, String channelId) {
		sGameId = gameId;
		sChannelId = channelId;
		// Read once here, giving a value such as 1080*1920, and reused as dpi in every JSON
		// payload.
		sResolution = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
		// Copied rather than referenced, so a later DataCollect.init only takes effect here after
		// init runs again.
		collectionAddress = DataCollect.baseAddress;
	}


	/**
	 * Reports whole seconds spent in the foreground; for example, onStart at 1,000,000 ms and
	 * onStop at 1,095,500 ms gives 95, truncated by integer division.
	 */
	public static void onStop(){
		//游戏从前台切到后台的时候 统计公共数据：游戏时长
		int putTime = (int)((System.currentTimeMillis()-actTime)/1000);
		LogUtil.d(TAG, "putTime is " + putTime);
		// isExit set to true makes extend_data end with the scene id and putTime.
		sendActionLog(ActionLog.ACTION_ON_STOP, 0, 0,true,putTime);
		// Cleared after sending, so a later sgpEvent passes 0 as its time.
		actTime = 0;
	}
	
	public static void onStart(){
		//记录开始时间
		actTime = System.currentTimeMillis();
		// Sends the start record with result 1 right after stamping the time that onStop and
		// sgpEvent read.
		sendActionLog(ActionLog.ACTION_ON_START, 1, 0, false,0);
	}
	
	/**
	 * Posts a caller-built event as JSON to the v2 client action path, using the caller's server,
	 * account and role rather than the stored ones. It has no empty-address check, so before init
	 * the URL is just the path.
	 */
	public static void event(int actionType, String serverId, String serverIp, String userAccount, String roleName, int actTime, int actResult,String extra){
			String url = collectionAddress + "/v2/api/client/action";
			String json = getEventJson(actionType,serverId,serverIp,userAccount,roleName,actTime,actResult,extra);
			LogUtil.d(TAG, "event url is " + url);
			LogPoster.getInstance().postLog("event url is:" + url + ",\nevent json is " + json);
			HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener(){
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "sendActionToServer onSuccess " + result);
					LogPoster.getInstance().postLog("sendActionToServer onSuccess " + result);
				}
				
				@Override
				public void onFailure(String errorMsg, Throwable e) {
					LogUtil.e(TAG, "sendActionToServer onFailure "+errorMsg, e);
					LogPoster.getInstance().postLog("sendActionToServer onFailure:" + errorMsg);
				}
			});
	}

	public static void activate() {
		boolean isFirstLaunch = CommonUtil.isFirstLaunch();
		// 如果已经发过app激活数据的话,就不发了
		if (isFirstLaunch) {
			// Goes out only when CommonUtil.isFirstLaunch reports true, and is sent even when
			// collectionAddress is empty.
			sendActionLog(ACTION_ACTIVATE, 0, 0,false,0);
			if (TextUtils.isEmpty(collectionAddress)) {
				Log.d(TAG, "actionAddress is empty!");
				return;
			}
			String url = collectionAddress + DIRECTORY_APPEND + "activate";
			// Id 0 falls to the default case, so the JSON carries only the common device and
			// channel fields.
			sendActionToServer(url, 0, 0, 0);
		}
	}

	public static void launch(){
		// Cleared before sending, so launch records report 0 and empty strings rather than values
		// left over from an earlier login.
		sServerId = 0;
		sServerIp = "";
		sAccount = "";
		sRoleName = "";
		sendActionLog(ACTION_LAUNCH, 0, 0,false,0);

		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "appStart";
		sendActionToServer(url, 0, 0, 0);
	}
	
	/**
	 * 初始化渠道sdk
	 */
	public static void initChannelSDK() {
		// Form record only; this hook and the engine and resource milestones below it have no JSON
		// counterpart.
		sendActionLog(ACTION_INIT_CHANNEL_SDK, 1, 0,false,0);
	}

	/**
	 * 启动引擎
	 */
	public static void engineStart() {
		sendActionLog(ACTION_ENGINE_START, 1, 0,false,0);
	}
	
	/**
	 * 更新资源成功
	 */
	public static void updateResSuccess() {
		sendActionLog(ACTION_UPDATE_RES_SUCCESS, 1, 0,false,0);
	}
	
	
	/**
	 * 加载资源成功/失败
	 * @param isSuccess
	 * @param actTime
	 */
	public static void loadResource(boolean isSuccess,int actTime) {
		// Success is encoded as 1 and failure as 0 in both records.
		int result = isSuccess?1:0;
		// The form record always gets act_time 0 here; the actTime argument reaches only the JSON
		// payload.
		sendActionLog(ACTION_LOAD_RESOURCE, result, 0,false,0);

		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		File file = null;
		if (!isSuccess) {
			// Only a failed load is zipped and attached; zipFile may return null, and then the
			// file argument stays null.
			file = zipFile();
		}
		String url = collectionAddress + DIRECTORY_APPEND + "loadSrc";
		// Id 3 adds actTime and actResult to the JSON, but not the server fields.
		sendActionToServerWithFile(url, file, 3, actTime, result);
	}

	@Deprecated
	public static void loadResource(boolean isSuccess){
		// Reports an actTime of 0.
		loadResource(isSuccess,0);
	}
	
	/**
	 * 登陆游戏成功/失败
	 */
	public static void login(String account, String roleName, int serverId, String serverIp, boolean isSuccess, int actTime) {
		int result = isSuccess?1:0;
		// Stored before sending, so this record and every later one carry the new account, role
		// and server until launch clears them.
		sAccount = account;
		sRoleName = roleName;
		sServerId = serverId;
		sServerIp = serverIp;
		sendActionLog(ACTION_LOGIN, result, actTime,false,0);
		File file = null;
		// Checked before zipping, so no zip is made when there is no address.
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		if (!isSuccess) {
			file = zipFile();
		}
		String url = collectionAddress + DIRECTORY_APPEND	+ "login";
		// Id 4 adds the stored server id and ip, actTime and actResult to the JSON.
		sendActionToServerWithFile(url, file, 4, actTime, result);
	}
	
	/*
	 *创建角色成功/失败
	 */
	public static void createRole(String roleName, int actTime, boolean isSuccess) {
		// Replaces only the role name; the account and server keep their login values.
		sRoleName = roleName;
		int result = isSuccess?1:0;
		sendActionLog(ACTION_CREATE_ROLE, result, actTime,false,0);
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "createRole";
		// Id 5 gives the same JSON shape as login.
		sendActionToServer(url, 5, actTime, result);
	}
	
	@Deprecated
	public static void createRole(String roleName){
		// Always reports success with an actTime of 0.
		createRole(roleName, 0, true);
	}
	
	/**
	 * 进入游戏（即通常说的选区入口，是否已进入游戏）
	 */
	public static void enterGame() {
		sendActionLog(ACTION_ENTER_GAME, 1, 0,false,0);
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "intoGame";
		// Id 7 adds only the stored server id and ip to the JSON.
		sendActionToServer(url, 7, 0, 0);
	}
	
	/**
	 * 退出游戏
	 */
	public static void exit(int putTime) {
		// putTime comes from the caller here, not from actTime, and is sent with the current scene
		// id.
		sendActionLog(ACTION_EXIT, 0, 0,true,putTime);
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "actionAddress is empty!");
			return;
		}
		String url = collectionAddress + DIRECTORY_APPEND + "logoutGame";
		// Shares id 7 with enterGame, so the two JSON bodies differ only in their URL.
		sendActionToServer(url, 7, 0, 0);
	}

	/**
	 * Joins key=value pairs with ampersands, taking values from the stored state and device info.
	 * actId is final so the callbacks can name the action in their messages.
	 */
	private static void sendActionLog(final int actId, int actResult, int actTime, boolean isExit, int putTime) {

		if(TextUtils.isEmpty(sUrl)){
			Log.d(TAG, "sendActionLog url is empty");
			return;
		}
		
		String localIp = CommonUtil.getIPAddress();
		String macAddr = CommonUtil.getMacAddress();

		StringBuilder req = new StringBuilder();
		req.append("game_id=").append(sGameId).append("&");
		req.append("server_id=").append(sServerId).append("&");
		req.append("act_id=").append(actId).append("&");
		req.append("act_result=").append(actResult).append("&");
		req.append("act_time=").append(actTime).append("&");
		req.append("acount=").append(sAccount).append("&");
		req.append("role_name=").append(sRoleName).append("&");
		req.append("c_ip=").append(localIp).append("&");
		req.append("c_type=").append(TYPE_ANDROID).append("&");
		req.append("server_ip=").append(sServerIp).append("&");
		req.append("mac_addr=").append(macAddr).append("&");
		// start_id carries the same lifecycle id that the JSON payloads send as lifespan.
		req.append("start_id=").append(CommonUtil.getLifeCycleId()).append("&");//LifeCycleID
		
		// extend_data comes last, so its pipe-separated slots follow the final ampersand.
		req.append("extend_data=").append(getExtendData(isExit,putTime));
		
		LogUtil.v(TAG, req.toString());
		
		LogPoster.getInstance().postLog("正在发送数据："+req.toString());
		HttpUtil.post(sUrl, req.toString(), new HttpUtil.HttpCallbackListener() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "send action "+actId+" result is " + result);
				LogPoster.getInstance().postLog("事件"+actId + "发送成功！");
			}

			@Override
			public void onFailure(String errorMsg, Throwable e) {
				LogUtil.e(TAG, "send action log failed: " + errorMsg, e);
				LogPoster.getInstance().postLog("事件"+actId + "发送失败！"+"错误信息:"+errorMsg);
			}
		});

	}
	
	/**
	 * Returns fixed slots, each led by a pipe and with a closing pipe; the ROM, SDCard and game
	 * directory slots are always empty. A non-exit value looks like |abi||display|||model|Android
	 * x|false|id|carrier|net|1080*1920|ver|ch|.
	 */
	private static String getExtendData(boolean isExit,int putTime){
		StringBuilder extendData = new StringBuilder();
		extendData.append(LINE_SEPARATOR).append(Build.CPU_ABI);//CPU arch

		extendData.append(LINE_SEPARATOR).append("");// ROM
		extendData.append(LINE_SEPARATOR).append(Build.DISPLAY);
		extendData.append(LINE_SEPARATOR).append("");// SDCard
		extendData.append(LINE_SEPARATOR).append("");// 游戏目录

		extendData.append(LINE_SEPARATOR).append(CommonUtil.getDeviceName());// 机型
		extendData.append(LINE_SEPARATOR).append("Android " + Build.VERSION.RELEASE);// andoridVersion
		extendData.append(LINE_SEPARATOR).append(CommonUtil.isRoot());// 是否root了
		extendData.append(LINE_SEPARATOR).append(CommonUtil.getDeviceID());//deviceId
		// When the channel id equals "616", the carrier slot is sent as "0" instead of the
		// provider name.
		extendData.append(LINE_SEPARATOR).append(!"616".equals(sChannelId)?CommonUtil.getProviderName():"0");//sim卡运营商
		extendData.append(LINE_SEPARATOR).append(CommonUtil.getNetworkType());//网络类型
		extendData.append(LINE_SEPARATOR).append(sResolution);//分辨率
		extendData.append(LINE_SEPARATOR).append(CommonUtil.getAppVersion());//版本号
		extendData.append(LINE_SEPARATOR).append(sChannelId);//渠道号
		extendData.append(LINE_SEPARATOR);
		
		// For example, scene 5 with putTime 95 appends 5:95| after the channel slot.
		if(isExit){
			//格式：场景id:在当前场景停留时间
			extendData.append(GameScene.getSceneId()).append(":").append(putTime).append(LINE_SEPARATOR);
		}

		return extendData.toString();
	}

	/**
	 * Posts the getActionJson body for actionId as the params field with no file.
	 */
	private static void sendActionToServer(String url, int actionId,
			int actTime, int actResult){
		String json = getActionJson(actionId,actTime,actResult);
		LogUtil.d(TAG, "sendActionToServer json is " + json);
		LogPoster.getInstance().postLog("url is:" + url + ",\nsendActionToServer json is " + json);
		
		HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener(){
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "sendActionToServer onSuccess " + result);
				LogPoster.getInstance().postLog("sendActionToServer onSuccess " + result);
			}
			
			@Override
			public void onFailure(String errorMsg, Throwable e) {
				LogUtil.e(TAG, "sendActionToServer onFailure "+errorMsg, e);
				LogPoster.getInstance().postLog("sendActionToServer onFailure:" + errorMsg);
			}
		});
	}

	/**
	 * Same as sendActionToServer but forwards file, which is null whenever the action succeeded or
	 * zipping produced nothing.
	 */
	private static void sendActionToServerWithFile(String url, File file,
			int actionId, int actTime, int actResult){
		String json = getActionJson(actionId, actTime, actResult);
		LogUtil.d(TAG, "sendActionToServerWithFile json is " + json);
		LogPoster.getInstance().postLog("sendActionToServerWithFile url is "+url+",\n json is " + json);
		HttpUtil.postActionData(url, PARAMS, json, file, null, new HttpUtil.HttpCallbackListener(){
			@Override
			public void onSuccess(String result) {
				LogUtil.d(TAG, "sendActionToServerWithFile onSuccess " + result);
				LogPoster.getInstance().postLog("sendActionToServerWithFile onSuccess " + result);
			}
			
			@Override
			public void onFailure(String errorMsg, Throwable e) {
				LogUtil.e(TAG, "sendActionToServerWithFile onFailure "+errorMsg, e);
				LogPoster.getInstance().postLog("sendActionToServerWithFile onFailure:" + errorMsg);
			}
		});
	}

	/**
	 * Returns early without an address; any exception from building or queuing the request is
	 * caught and logged, so it never reaches the caller.
	 */
	public static void sendDeviceFrame(int frame){
		if (TextUtils.isEmpty(collectionAddress)) {
			Log.d(TAG, "sendDeviceFrame actionAddress is empty!");
			return;
		}

		try {
			String json = getFrameJson(frame);
			String url = collectionAddress + DIRECTORY_APPEND + "frame";
			LogPoster.getInstance().postLog("method sendDeviceFrame address is:" + url);
			
			HttpUtil.postActionData(url, PARAMS, json, null, null, new HttpUtil.HttpCallbackListener() {
			
				@Override
				public void onSuccess(String result) {
					LogUtil.d(TAG, "sendDeviceFrame onSuccess "+result);
					LogPoster.getInstance().postLog("sendDeviceFrame onSuccess "+result);
				}
				
				@Override
				public void onFailure(String errorMsg, Throwable e) {
					LogUtil.e(TAG, "sendDeviceFrame onFailure "+errorMsg, e);
					LogPoster.getInstance().postLog("sendDeviceFrame onFailure "+errorMsg );
				}
			});

		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 获取上传帧率的json字符串
	 * 
	 * @param frame
	 *            帧率
	 * @return
	 */
	private static String getFrameJson(int frame) {
		// If a put throws, filling stops there, but the fields already set are still returned.
		JSONObject json = new JSONObject();

		try {
			json.put("ctype", TYPE_ANDROID);// 客户端类型
			json.put("gameId", sGameId);
			json.put("arch", CommonUtil.getCpuFramework());
			// costRam is divided by 1024 once and restRam twice; for example, 2,147,483,648
			// becomes 2048 for restRam. Both are sent as strings.
			json.put("costRam", String.valueOf(CommonUtil.getCostMemorySize() / 1024));
			json.put("restRam", String.valueOf(CommonUtil.getAvailableMemorySize()/ 1024 / 1024));
			json.put("device", CommonUtil.getDeviceName());
			json.put("adId", CommonUtil.getAdId());
			json.put("osver", CommonUtil.getOSVersion());
			json.put("networkState", CommonUtil.getNetworkType());
			json.put("channelId", sChannelId);
			json.put("lifespan", CommonUtil.getLifeCycleId());
			json.put("frame", frame);
		} catch (Exception e) {
			Log.e(TAG, "method getFrameJson " + e.getMessage(), e);
		}
		return json.toString();
	}
	
	/**
	 * 获取上传的json字符串
	 * 
	 * @param actionId
	 *            动作ID
	 * @param actTime
	 * @param actResult
	 * @return
	 */
	private static String getActionJson(int actionId, int actTime, int actResult) {
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", sGameId);
			json.put("ctype", TYPE_ANDROID);// 客户端类型
			json.put("arch", CommonUtil.getCpuFramework());
			// Uses the same divide-by-1024-twice scale as restRam.
			json.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
			json.put("device", CommonUtil.getDeviceName());
			json.put("adId", CommonUtil.getAdId());
			json.put("osver", CommonUtil.getOSVersion());
			json.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
			json.put("guid", CommonUtil.getDeviceID());
			json.put("networkState", CommonUtil.getNetworkType());
			json.put("dpi", sResolution);
			json.put("version", CommonUtil.getAppVersion());
			json.put("channelId", sChannelId);
			json.put("lifespan", CommonUtil.getLifeCycleId());

			// 3 adds act time and result; 4 and 5 add the server id and ip as well; 6 and 7 add
			// only the server id and ip; any other id adds nothing.
			switch (actionId) {
			case 3:
				json.put("actTime", actTime);
				json.put("actResult", actResult);
				break;
			case 4:
			case 5:
				json.put("serverId", sServerId);
				json.put("serverIp", sServerIp);
				json.put("actTime", actTime);
				json.put("actResult", actResult);
				break;
			case 6:
			case 7:
				json.put("serverId", sServerId);
				json.put("serverIp", sServerIp);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
		return json.toString();
	}

	/**
	 * 获取上传event的json字符串
	 * 
	 * @param actionType
	 *            事件类型
	 * @param actTime
	 * @param actResult
	 * @return
	 */
	private static String getEventJson(int actionType,String serverId,String serverIp,String userAccount,String roleName,int actTime,int actResult,String extra) {
		// Mixes the caller's values with the stored game, channel and resolution; serverId is a
		// string here, unlike the int in getActionJson.
		JSONObject json = new JSONObject();

		try {
			json.put("actionType", actionType);
			json.put("gameId", sGameId);
			json.put("platform", TYPE_ANDROID);// 客户端类型
			json.put("channelId", sChannelId);
			json.put("gameVersion", CommonUtil.getAppVersion());
			json.put("sdkVersion", SDKVersion.version);
			json.put("lifespan", CommonUtil.getLifeCycleId());
			json.put("device", CommonUtil.getDeviceName());
			json.put("osver", CommonUtil.getOSVersion());
			json.put("guid", CommonUtil.getDeviceID());
			json.put("adId", CommonUtil.getAdId());

			json.put("serverId", serverId);
			json.put("serverIp", serverIp);

			json.put("arch", CommonUtil.getCpuFramework());
			json.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024 / 1024));
			json.put("root", CommonUtil.isRoot()?1:0);
			json.put("networkState", CommonUtil.getNetworkType());
			json.put("dpi", sResolution);

			json.put("userAccount", userAccount);
			json.put("roleName", roleName);
			json.put("actTime", actTime);
			json.put("actResult", actResult);
			json.put("extra", extra);
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}

		return json.toString();
	}

	private static File zipFile() {
		// Zips this path capped at FileUtil.ZIP_SIZE_MAX; returns null when the path or the zip
		// result is empty or when zipping throws.
		String path = CatcherInfo.getInstance().getGameFilePath();
		File file = null;
		if (!TextUtils.isEmpty(path)) {
			try {
				String targetPath = FileUtil.zipFile(path, FileUtil.ZIP_SIZE_MAX);
				if (!TextUtils.isEmpty(targetPath)) {
					file = new File(targetPath);
				}
			} catch (Exception e) {
				Log.e(TAG, "method zipFile " + e.getMessage(), e);
			}
		}

		return file;
	}

	/**
	 * 账号和角色名都不为空时发送事件，否则返回false
	 * @return
	 */
	public static boolean sgpEvent(int event) {
		// Null and empty are treated alike, so events go out only after both the account and the
		// role name are non-empty.
		if(sAccount==null||"".equals(sAccount))
			return false;
		if(sRoleName==null||"".equals(sRoleName))
			return false;
		
		// The stored int server id is turned into a string and the start time is passed in
		// seconds; for example, 5,000,000 ms becomes 5000, and after onStop it is 0.
		event(event, sServerId+"", sServerIp, sAccount, sRoleName, (int)(actTime / 1000), 0, "");
		return true;
	}
}
