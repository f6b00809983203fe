/*
 * Queues each web request on one lazily started worker thread, so requests run one at a time in
 * call order. post adds the app key, sends the form to host plus path with OkHttp and reads the
 * JSON answer. It passes the answer's data object to the request's Result on success, or an error
 * to the callback on any other outcome. host must be set before a request runs, and callback
 * before one completes.
 */
package com.taldelor.service.session;

import com.taldelor.service.SdkEventListener;
import com.taldelor.service.SdkTypes.MessageType;
import com.taldelor.service.SdkTypes.ServerConstants;
import com.taldelor.service.SdkTypes.ServiceErrorType;
import com.taldelor.set.Globals;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web side of the voice channel SDK: room tokens, nicknames and the nicknames of invited users.
 * Requests run one at a time on a worker thread; each answers {"code":0,"data":...} or an error
 * code, and the result goes to the callback.
 */
public class SessionManager {
	private static SessionManager instance;
	private final OkHttpClient client = new OkHttpClient();
	/**
	 * Created by start(), which post calls every time, so requests work without an explicit start.
	 */
	private ExecutorService worker;
	/**
	 * Read on the worker thread when a request finishes, so it must be set before results come
	 * back.
	 */
	private SdkEventListener callback;
	/**
	 * Set by SdkInitializer.start; each URL is host followed by the path.
	 */
	private String host;

	public static synchronized SessionManager getInstance() {
		if (instance == null)
			instance = new SessionManager();
		return instance;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setCallback(SdkEventListener callback) {
		this.callback = callback;
	}

	public synchronized void start() {
		if (worker == null)
			worker = Executors.newSingleThreadExecutor();
	}

	/** Asks for a new token of the room; the token's JSON goes to the callback. */
	public void createToken(final String roomId) {
		post("/voichannel/token", new FormBody.Builder().add("roomId", roomId),
				ServiceErrorType.ALSDKErrorMsgCreateToken, new Result() {
					public void ok(JSONObject data) {
						callback.onChannelMessage(MessageType.ALSDKMsgCreateToken, data.toString());
					}
				});
	}

	public void modifyNickName(String userId, String nickname) {
		// A null nickname is sent as an empty value.
		post("/voichannel/nickname", new FormBody.Builder().add("userId", userId).add("nickname",
				nickname == null ? "" : nickname), ServiceErrorType.ALSDKErrorMsgReg, new Result() {
			public void ok(JSONObject data) {
				callback.onMessage(MessageType.ALSDKMsgRegSucceed, null);
			}
		});
	}

	/** The invited users' nicknames go to the callback as a map of user id to nickname. */
	public void inviteUsers(String userId, List<String> userNames) {
		StringBuilder users = new StringBuilder();
		// Joins the names with commas: [a, b] becomes a,b, and an empty list sends an empty value.
		for (String name : userNames)
			users.append(users.length() == 0 ? "" : ",").append(name);
		post("/voichannel/users", new FormBody.Builder().add("userId", userId).add("users",
				users.toString()), ServiceErrorType.ALSDKErrorMsgUnknown, new Result() {
			public void ok(JSONObject data) throws JSONException {
				Map<String, String> nicknames = new HashMap<String, String>();
				for (Iterator<String> it = data.keys(); it.hasNext();) {
					String id = it.next();
					nicknames.put(id, data.getString(id));
				}
				callback.onChannelMessage(MessageType.ALSDKMsgChannelGetMembersInfo, nicknames);
			}
		});
	}

	private interface Result {
		/**
		 * A JSONException thrown here makes post report the error with code 0, since the code was
		 * already read.
		 */
		void ok(JSONObject data) throws JSONException;
	}

	/** The error's detail is the web side's code, or null when it could not be reached. */
	private void post(final String path, final FormBody.Builder form, final ServiceErrorType error,
			final Result result) {
		start();
		// appKey is added to every form before the request is queued.
		form.add("appKey", String.valueOf(ServerConstants.appKey));
		worker.execute(new Runnable() {
			public void run() {
				// Stays null when the server could not be reached or its answer has no numeric
				// code.
				Integer code = null;
				try {
					Request request = new Request.Builder().url(host + path).post(form.build()).build();
					Response response = client.newCall(request).execute();
					JSONObject answer = new JSONObject(response.body().string());
					code = answer.getInt("code");
					// Only code 0 counts as success and returns before onError; any other code,
					// such as 3, goes out as onError(error, 3).
					if (code == 0) {
						result.ok(answer.optJSONObject("data"));
						return;
					}
				} catch (IOException e) {
					Globals.logError(SessionManager.this, path + ": " + e);
				} catch (JSONException e) {
					Globals.logError(SessionManager.this, path + ": " + e);
				}
				callback.onError(error, code);
			}
		});
	}
}
