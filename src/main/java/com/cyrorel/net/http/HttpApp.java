/*
 * Wraps one HTTP request with an optional loading dialog and error toasts. request shows the
 * dialog, cancels any earlier connection, then starts a new HttpConnect with this object as its
 * listener. onHttpResult passes the result to the caller's listener, closes the dialog and, on
 * failure, shows the text from getErrorMsg. Both paths share the dialog and the current connection
 * through fields.
 */
package com.cyrorel.net.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

/**
 * http请求
 */
public class HttpApp implements OnHttpResultListener {

	/**
	 * 结果监听
	 */
	private OnHttpResultListener onHttpResultListener;
	
	private HttpConnect httpConnect;
	private boolean isDialogUseful = true;
	private boolean isAutoDismiss = true;
	private Dialog dialog;
	private boolean isShowErrorToast = true;
	private Context context;
	
	public HttpApp(Context context){
		this.context = context;
	}
	
	public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
		this.onHttpResultListener = onHttpResultListener;
	}
	
	/**
	 * 是否开启对话框 默认开启
	 * @param isDialogUseful
	 */
	public void setDialogUseful(boolean isDialogUseful){
		this.isDialogUseful = isDialogUseful;
	}
	
	
	/**
	 * 设置对话框
	 * @param dialog
	 */
	public void setDialog(Dialog dialog){
		this.dialog = dialog;
	}
	
	
	/**
	 * 是否自动关闭
	 * @param isAutoDismiss
	 */
	public void setDialogAutoDismiss(boolean isAutoDismiss){
		this.isAutoDismiss = isAutoDismiss;
	}
	
	/**
	 * 关闭对话框
	 */
	public void dialogDismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * 当连接遇到错误时，是否自动显示错误提示框
	 * @param isShow
	 */
	public void setShowErrorToast(boolean isShow){
		isShowErrorToast = isShow;
	}
	
	/**
	 * 发送一个请求链接
	 * @param httpSession
	 */
	public void request(HttpSession httpSession){
		// When dialogs are off, the field is cleared, so a dialog given through setDialog is
		// dropped and must be set again.
		if (isDialogUseful){
			if(dialog == null)
				dialog = DialogUtil.createLoadDialog(context);
		} else {
			dialog = null;
		}
		if (dialog != null){
			// The listener reads the field at cancel time, so cancelling stops whichever
			// connection is current.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					httpConnect.cancel();
				}
			});
			dialog.show();
		}
		
		// Only one connection is kept, and the previous one is cancelled before it is replaced.
		if(httpConnect != null)
			httpConnect.cancel();
		httpConnect = new HttpConnect();
		httpConnect.setOnHttpResultListener(this);
		httpConnect.request(httpSession);
	}
	
	@Override
	public void onHttpResult(HttpResult httpResult) {
		// The caller's listener runs before the dialog is closed.
		if(onHttpResultListener != null)
			onHttpResultListener.onHttpResult(httpResult);
		
		if(isAutoDismiss)
			dialogDismiss();
		
		// Failures close the dialog even when auto-dismiss is off.
		if (!httpResult.isSuccess()){
			dialogDismiss();
			if (isShowErrorToast){
				String error = getErrorMsg(httpResult);
				// Error kinds without a message give null, and then no toast is shown.
				if(error != null){
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Each case looks up a string resource and falls back to fixed text if the lookup throws.
	 * RESPONSE_ERROR appends the first extra value, and unlisted kinds give null.
	 */
	public static String getErrorMsg(HttpResult httpResult) {
		switch (httpResult.getHttpError()) {
		case CONNECT_FAILED:
			try {
				return ResUtil.getString("cyrorel_http_connect_error");
			} catch (Exception e) {
				return "无法连接服务器";
			}
		case CONNECT_TIME_OUT:
			try {
				return ResUtil.getString("cyrorel_http_connect_time_out_error");
			} catch (Exception e) {
				return "连接服务器超时";
			}
		case RESPONSE_ERROR:
			try {
				return ResUtil.getString("cyrorel_http_response_error") + httpResult.getExtra()[0];
			} catch (Exception e) {
				return "服务器返回："+ httpResult.getExtra()[0];
			}
		case ERROR:
			try {
				return ResUtil.getString("cyrorel_http_error");
			} catch (Exception e) {
				return "错误";
			}
		case OUT_OF_MEMORY:
			try {
				return ResUtil.getString("cyrorel_http_out_of_memory");
			} catch (Exception e) {
				return "内存不足";
			}
		}
		return null;
	}
}
