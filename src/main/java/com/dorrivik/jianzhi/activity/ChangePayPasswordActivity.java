/*
 * Lets a signed-in user set a six-character payment (withdrawal) password after confirming an SMS
 * verification code. Once the phone number arrives in the intent extras, the code button is
 * enabled. Tapping it starts a 60-second countdown on a shared Timer and requests a code that the
 * server returns in its response. Five boolean flags, each updated by an input event or the
 * countdown, decide through enableHandIn whether the submit button is enabled. On submit, the
 * typed code is compared with the returned one, the two passwords are checked, and an MD5 hash of
 * the password is posted.
 */
package com.dorrivik.jianzhi.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.bean.VerifyCodeBean;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.http.OkHttpHelper;
import com.dorrivik.jianzhi.http.SpotsCallBack;
import com.dorrivik.jianzhi.util.LogUtils;
import com.dorrivik.jianzhi.util.MD5Utils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.WindowUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Function:设置支付（提现）密码
 */
public class ChangePayPasswordActivity extends BaseActivity {

	/**
	 * Seconds the code button stays disabled after a request; the countdown ticks once per second.
	 */
	private static final int RE_GET_VERIFY_CODE_TIME = 60;
	@BindView(R.id.ll_left)
	LinearLayout llLeft;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.tv_phone)
	TextView tvPhone;
	@BindView(R.id.et_code)
	EditText etCode;
	@BindView(R.id.et_password)
	EditText etPassword;
	@BindView(R.id.et_password2)
	EditText etPassword2;
	@BindView(R.id.bt_submit)
	Button btSubmit;
	private String userID;
	private String userPhone;
	/**
	 * Each of these five flags is one precondition for submitting; enableHandIn enables the submit
	 * button only when all five are true.
	 */
	private boolean isPhoneAdded;
	/**
	 * Set as soon as a code request starts, not when the response arrives, and cleared when the
	 * countdown ends.
	 */
	private boolean isGotVerifyCode;
	private boolean isVerifyCodeAdded;
	private boolean isPasswordAdded;
	private boolean isPassword2Added;
	@BindView(R.id.bt_code)
	Button btCode;
	/**
	 * Code from the sendSms response; it stays null until that response is handled, so gotoSubmit
	 * takes its error branch before then.
	 */
	private String code;
	private TimerTask getVerifyCodeTimerTask;
	private int getVerifyCodeTimerCount;
	/**
	 * Created once during local initialisation and cancelled in onDestroy; gotoGetVerifyCode
	 * schedules on it, so it must exist before the code button is clicked.
	 */
	private Timer getVerifyCodeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_password);
		ButterKnife.bind(this);
		initView();
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void addView() {

	}

	@Override
	protected void getData() {
		initTopBar();
		initChangePayPassword();
	}

	private void initChangePayPassword() {
		initChangePayPasswordFromLocal();
		initChangePayPasswordFromServer();
	}

	private void initChangePayPasswordFromServer() {

	}

	private void initChangePayPasswordFromLocal() {
		WindowUtils.darkThemeBar(this);

		getBundleData();
		getSharedPreferencesData();

		if (getVerifyCodeTimer == null) {
			getVerifyCodeTimer = new Timer();
		}
	}

	private void getSharedPreferencesData() {
		// Falls back to an empty string when no uid is stored, and that value is sent as is.
		userID = (String) SPUtils.get(this, "uid", "");
	}

	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userPhone = bundle.getString("userPhone", null);
			if (!TextUtils.isEmpty(userPhone)) {
				// Masks the middle digits, e.g. "13812345678" becomes "138****5678"; needs at
				// least four characters for the second substring.
				tvPhone.setText(userPhone.substring(0,3) + "****" + userPhone.substring(userPhone.length() - 4));

				// The code button is enabled only here, and again when a countdown ends, so a
				// missing phone keeps it disabled.
				btCode.setEnabled(true);
				isPhoneAdded = true;

				enableHandIn();
			}
		}
	}

	private void enableHandIn() {
		btSubmit.setEnabled(isPhoneAdded && isGotVerifyCode && isVerifyCodeAdded && isPasswordAdded && isPassword2Added);
	}

	private void initTopBar() {
		tvTitle.setText("设置支付(提现)密码");
	}

	@Override
	protected void setAdapter() {

	}

	@Override
	protected void setListener() {
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged also fires for programmatic setText, so clearing this field
				// elsewhere also clears the flag and disables submit.
				isVerifyCodeAdded = !TextUtils.isEmpty(s);
				enableHandIn();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isPasswordAdded = !TextUtils.isEmpty(s);
				enableHandIn();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etPassword2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isPassword2Added = !TextUtils.isEmpty(s);
				enableHandIn();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void registerReceiver() {

	}

	@Override
	protected void startService() {

	}

	@Override
	protected void reGetData() {

	}

	@Override
	public void onClick(View v) {

	}

	@OnClick({R.id.ll_left, R.id.bt_code, R.id.bt_submit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.ll_left:
				onBackPressed();
				break;
			case R.id.bt_code:
				gotoGetVerifyCode();
				break;
			case R.id.bt_submit:
				gotoSubmit();
				break;
		}
	}

	private void gotoSubmit() {
		// A null code, meaning no response yet, fails the check the same way a mismatch does.
		if (!TextUtils.isEmpty(code) && code.equals(etCode.getText().toString().trim())) {
			//验证码正确
			if (etPassword.getText().toString().trim().length() != 6) {
				// Only the trimmed length is checked here; "12345" fails, "123456" passes on to
				// the match check.
				Toast.makeText(this, "密码必须为 6 位阿拉伯数字", Toast.LENGTH_SHORT).show();
			} else if (etPassword.getText().toString().trim().equals(etPassword2.getText().toString().trim())) {
				//两次密码一致
				submit();
			} else {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
				// Clearing both fields resets their flags through the watchers; focus ends on the
				// second field because the last requestFocus wins.
				etPassword.setText("");
				etPassword.requestFocus();
				etPassword2.setText("");
				etPassword2.requestFocus();
			}
		} else {
			Toast.makeText(this, "验证码有误，请重新获取", Toast.LENGTH_SHORT).show();
			etCode.setText("");
			etCode.requestFocus();
		}
	}

	private void submit() {
		// Disabled to stop repeat posts; failure and error re-enable it, and success leaves the
		// screen.
		btSubmit.setEnabled(false);

		Map<String, Object> params = new HashMap<>();
		params.put("cmd", "editPayword");
		params.put("uid", userID);
		// Only the hash of the trimmed password is sent, together with the stored uid.
		params.put("payword", MD5Utils.getMD5Code(etPassword.getText().toString().trim()));
		OkHttpHelper.getInstance().post_json(ChangePayPasswordActivity.this, "http://203.0.113.10/api/service", params, new SpotsCallBack<BaseBean>(ChangePayPasswordActivity.this) {

			@Override
			public void onFailure(Request request, Exception e) {
				super.onFailure(request, e);
				btSubmit.setEnabled(true);
			}

			@Override
			public void onSuccess(Response response, BaseBean userPhoneBean) {
				if (userPhoneBean != null) {
					setChangePayPasswordData(userPhoneBean);
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				btSubmit.setEnabled(true);
			}
		});
	}

	private void setChangePayPasswordData(BaseBean baseBean) {
		// The response content is not inspected; any non-null body simply closes the screen.
		onBackPressed();
	}

	private void gotoGetVerifyCode() {
		// Stays disabled until reGetVerifyCode runs at the end of the countdown.
		btCode.setEnabled(false);
		etCode.setText("");
		etCode.requestFocus();

		// Cancels a still-running countdown so two tasks never decrement the same counter.
		if (getVerifyCodeTimerTask != null) {
			getVerifyCodeTimerTask.cancel();
			getVerifyCodeTimerTask = null;
		}
		getVerifyCodeTimerTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer thread, so view updates are posted to the main
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Post-decrement: starting at 60, the ticks show 59s down to 0s; on the
						// next tick the count is 0, the test fails, and the reset runs about 60
						// seconds after the click.
						if (getVerifyCodeTimerCount-- > 0) {
							btCode.setText("已发送(" + getVerifyCodeTimerCount + "s)");
						} else {
							reGetVerifyCode();
						}
					}
				});
			}
		};
		// Set before scheduling because the first tick runs immediately, with a zero delay.
		getVerifyCodeTimerCount = RE_GET_VERIFY_CODE_TIME;
		getVerifyCodeTimer.schedule(getVerifyCodeTimerTask, 0, 1000);
		//发送验证码
		getVerifyCode();
		// Set without waiting for the response; a failed request leaves the button disabled until
		// the countdown ends.
		isGotVerifyCode = true;
	}

	private void getVerifyCode() {
		Map<String, Object> params = new HashMap<>();
		params.put("cmd", "sendSms");
		params.put("phone", userPhone);
		OkHttpHelper.getInstance().post_json(ChangePayPasswordActivity.this, "http://203.0.113.10/api/service", params, new SpotsCallBack<VerifyCodeBean>(ChangePayPasswordActivity.this) {

			@Override
			public void onFailure(Request request, Exception e) {
				super.onFailure(request, e);
			}

			@Override
			public void onSuccess(Response response, VerifyCodeBean userPhoneBean) {
				if (userPhoneBean != null) {
					setVerifyCodeData(userPhoneBean);
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
			}
		});
	}

	private void setVerifyCodeData(VerifyCodeBean verifyCodeBean) {
		Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
		// Replaces any earlier code, so only the latest response's code is accepted.
		code = verifyCodeBean.getCode();
		LogUtils.e("[ChangePayPassword]", "[code] received");
	}

	private void reGetVerifyCode() {
		etCode.setText("");
		etCode.requestFocus();
		// Forces a new request before submitting again; the stored code itself is not cleared.
		isGotVerifyCode = false;

		btCode.setEnabled(true);
		btCode.setText("重新发送");

		// Only the task is cancelled; the Timer stays alive for the next request.
		getVerifyCodeTimerTask.cancel();
		getVerifyCodeTimerTask = null;
	}

	@Override
	protected void onDestroy() {
		// The task is cancelled before the Timer is shut down, so no tick touches views after
		// destruction.
		if (getVerifyCodeTimerTask != null) {
			getVerifyCodeTimerTask.cancel();
			getVerifyCodeTimerTask = null;
		}
		if (getVerifyCodeTimer != null) {
			getVerifyCodeTimer.cancel();
			getVerifyCodeTimer = null;
		}
		super.onDestroy();
	}
}
