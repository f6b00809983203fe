/*
 * Collects a real name and identity number for the account named in the page arguments and submits
 * them to the server. onCreate wires the buttons and the HttpApp that delivers replies to
 * onHttpResult. Outcomes go to the billingCallback on DataCache's importParams under
 * "action.bind.eps", with 1 for success and 0 otherwise, so importParams must be set before this
 * page opens.
 */
package com.talrenix.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrenix.data.DataCache;
import com.talrenix.session.EPSUpdateSession;
import com.talrenix.session.response.BaseJsonResponse;
import com.talrenix.util.BillingUtil;
import com.talrenix.util.ClearEditText;
import com.talrenix.util.IDCardUtil;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

public class EpsPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {
	private String userName;

	private View buttonBack;
	private View buttonClose;
	private ClearEditText inputRealName;
	private ClearEditText inputIdentity;
	private View buttonSubmit;

	private String realName;
	private String identity;

	private HttpApp httpApp;
	private EPSUpdateSession epsAuthSession;

	@Override
	public int createLayoutId() {
		return ResUtil.getLayoutId("cyrorel_eps_activity");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a username there is nothing to bind, so the page reports code 0 with no message,
		// finishes the host activity and returns before any view lookup.
		userName = getPageArgs().getString("username");
		if (TextUtils.isEmpty(userName)) {
			DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.bind.eps", null);
			Toast.makeText(this.getContext(), "account param is null", Toast.LENGTH_SHORT).show();
			this.getActivity().finish();
			return;
		}

		buttonBack = findViewById(ResUtil.getViewId("cyrorel_title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(ResUtil.getViewId("cyrorel_title_button_close"));
		buttonClose.setOnClickListener(this);

		inputRealName = (ClearEditText) findViewById(ResUtil.getViewId("cyrorel_eps_input_real_name"));
		inputIdentity = (ClearEditText) findViewById(ResUtil.getViewId("cyrorel_eps_input_identity"));
		buttonSubmit = findViewById(ResUtil.getViewId("cyrorel_eps_button"));
		buttonSubmit.setOnClickListener(this);

		httpApp = new HttpApp(getContext());
		httpApp.setOnHttpResultListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and close both report a cancel message with code 0. Back only pops this page, while
		// close finishes the whole activity.
		if (v.equals(buttonBack)) {
			DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.bind.eps", new String[] { ResUtil.getString("cyrorel_eps_cancel") });
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.bind.eps", new String[] { ResUtil.getString("cyrorel_eps_cancel") });
			this.getActivity().finish();
		} else if (v.equals(buttonSubmit)) {
			// Checks run in order and stop at the first failure with an alert, so a blank name is
			// reported before a non-Chinese one, and the identity is read only after the name
			// passes.
			realName = this.inputRealName.getText().toString();
			if (TextUtils.isEmpty(realName)) {
				AlertUtil.show(getContext(), ResUtil.getString("cyrorel_eps_input_real_name"));
				return;
			}
			if (!BillingUtil.isChinese(realName)) {
				AlertUtil.show(getContext(), ResUtil.getString("cyrorel_eps_input_chinese_real_name"));
				return;
			}

			identity = this.inputIdentity.getText().toString();
			if (TextUtils.isEmpty(identity)) {
				AlertUtil.show(getContext(), ResUtil.getString("cyrorel_eps_input_identity"));
				return;
			}
			// IDCardValidate returns the literal "YES" when the number is accepted; otherwise it
			// returns a message that is shown to the user as is.
			String result = IDCardUtil.IDCardValidate(identity);
			if (!result.equals("YES")) {
				AlertUtil.show(getContext(), result);
				return;
			}

			// The session is kept in a field so onHttpResult can tell its reply apart from others
			// sent to this listener.
			epsAuthSession = new EPSUpdateSession(userName, realName, identity);
			httpApp.request(epsAuthSession);
		}
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Only successful transport results are handled here; the response body is read as a
		// String.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String responseData = (String) httpSession.getResponseData();
			if (httpSession.equals(epsAuthSession)) {
				BaseJsonResponse response = new BaseJsonResponse(responseData);

				// The activity is finished before the callback fires, so the caller gets the
				// result while the page is already closing.
				this.getActivity().finish();

				// Code 1 means success and is reported with no message; any other code forwards
				// the server's message with code 0.
				if (response.getCode() == 1)
					DataCache.getInstance().importParams.billingCallback.onCallback(1, "action.bind.eps", null);
				else
					DataCache.getInstance().importParams.billingCallback.onCallback(0, "action.bind.eps", new String[] { response.getMessage() });
			}
		}
	}
}
