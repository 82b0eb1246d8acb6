/*
 * Sign-up screen. The button handler checks the three fields locally, and only when they pass does
 * register() post the username and password and read a JSON reply. A status of "ok" closes the
 * screen and returns to whatever opened it. Any other reply shows the server's errorMessage.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.malafippedclassroom.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页：用户名、密码、确认密码，注册成功后回到登录页
 */
public class RegisterActivity extends AbActivity {

	private EditText et_username, et_password, et_confirm;
	private Button btnReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_register);
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("注册");
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		et_username = (EditText) findViewById(R.id.username);
		et_password = (EditText) findViewById(R.id.password);
		et_confirm = (EditText) findViewById(R.id.confirm_password);
		btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is trimmed, but the password is used exactly as typed, spaces
				// included.
				String username = et_username.getText().toString().trim();
				String password = et_password.getText().toString();
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					showToast("用户名和密码不能为空");
				} else if (!password.equals(et_confirm.getText().toString())) {
					showToast("两次输入密码不一致");
					// Only the confirmation field is cleared on a mismatch; the first password
					// stays.
					et_confirm.setText("");
				} else {
					register(username, password);
				}
			}
		});
	}

	public void register(String username, String password) {
		String url = "https://classroom.example//MLKT/Register.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("userName", username);
		params.put("password", password);
		// Sent along with the credentials. onSuccess then expects a JSON object with a status
		// field.
		params.put("inJson", "true");
		AbHttpUtil.getInstance(this).post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				closeKeyBorad(et_confirm);
				showProgressDialog("正在注册...");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if ("ok".equals(json.getString("status"))) {
						showToast("注册成功，请登录");
						finish();
					} else {
						showToast(json.getString("errorMessage"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks status or errorMessage, ends up
					// here, because getString throws JSONException for a missing key.
					showToast("注册失败");
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Network or HTTP failures show the exception's own message.
				showToast(error.getMessage());
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}
		});
	}
}
