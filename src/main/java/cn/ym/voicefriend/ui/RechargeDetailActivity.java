/*
 * Collects a prepaid card number and password for one of three card kinds, submits a recharge
 * through ApiClient, and reports the outcome in a dialog. onCreate reads recharge_flag,
 * recharge_type and recharge_money from the Intent, with defaults 1, 1 and 10. rechargeFlag then
 * drives the hint and length limits in initInputs, the title in showTitle, and the length checks
 * in onClick. The nav title view is wired to onClick, so tapping it validates the inputs and calls
 * ApiClient.recharge with this activity as the callback. onSuccess and onError show a success or
 * failure dialog, except for error code 100, which shows a network toast instead.
 */
package cn.ym.voicefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.util.ValidationMessages;

/**
 * 充值
 */
public class RechargeDetailActivity extends BaseActivity implements
		View.OnClickListener, ActivityCallback {

	private EditText cardNumberInput;
	private EditText passwordInput;
	private TextView hintText;
	/** 充值标志 */
	private int rechargeFlag;
	Context context;
	/** 充值金额 */
	private int rechargeMoney = 10;
	private Dialog resultDialog;
	/** 充值类型 */
	private int rechargeType = 1;

	private String cardNumber;
	private String password;

	private void setTitleResource(int titleResId) {
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText(titleResId);
	}

	/**
	 * Any dialog still showing is dismissed first, so only one result dialog is on screen; the
	 * retry button's listener receives isSuccess.
	 */
	private void showResultDialog(boolean isSuccess) {

		dismissDialog();

		resultDialog = new Dialog(context, R.style.ActionSheet);
		View view = View.inflate(context, R.layout.recharge_result_layout, null);

		TextView contentView = (TextView) view
				.findViewById(R.id.recharge_result_tips);
		Button retryButton = (Button) view
				.findViewById(R.id.recharge_result_btn);
		retryButton.setOnClickListener(new RechargeRetryListener(this,
				isSuccess));

		String content = context.getString(R.string.recharge_failed_content);

		if (isSuccess) {
			content = context.getString(R.string.recharge_success_content);
		}

		contentView.setText(content);
		resultDialog.setContentView(view);
		resultDialog.setCanceledOnTouchOutside(true);
		resultDialog.show();
	}

	private void initInputs() {

		cardNumberInput = (EditText) findViewById(R.id.recharge_detail_input1);
		cardNumberInput.requestFocus();
		passwordInput = (EditText) findViewById(R.id.recharge_detail_input2);

		hintText = (TextView) findViewById(R.id.recharge_detail_hint);

		// The shared arrays cap input at 18 and 19 characters; each case pairs card and password
		// limits that match the exact lengths onClick demands, e.g. flag 1 allows 17 and 18. Flags
		// outside 1 to 3 leave the inputs unfiltered and the hint unchanged.
		InputFilter[] logOrSkypeFilterArray = { new InputFilter.LengthFilter(18) };
		InputFilter[] emailFilterArray = { new InputFilter.LengthFilter(19) };
		switch (rechargeFlag) {
		case 1:
			hintText.setText(R.string.recharge_detail_hint_qq);
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
			passwordInput.setFilters(logOrSkypeFilterArray);
			break;
		case 2:
			hintText.setText(R.string.recharge_detail_hint_17173);
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			passwordInput.setFilters(emailFilterArray);
			break;
		case 3:
			hintText.setText(R.string.recharge_detail_hint_ume);
			cardNumberInput.setFilters(emailFilterArray);
			passwordInput.setFilters(logOrSkypeFilterArray);
			break;
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing; the reference is left set, and onDestroy
	 * clears it.
	 */
	void dismissDialog() {
		if (resultDialog != null) {
			if (resultDialog.isShowing())
				resultDialog.dismiss();
		}
	}

	@Override
	public void onError(int requestType, int errorCode) {
		// Error code 100 keeps the user on the form with a toast; any other code shows the failure
		// dialog.
		if (errorCode == 100) {
			Toaster.showLong(this, R.string.unknown_network_error_hint);
		} else {
			showResultDialog(false);
		}
	}

	@Override
	public void onSuccess(int requestType, Object paramObject) {
		showResultDialog(true);
	}

	@Override
	protected void showTitle() {
		TextView titleView = (TextView) findViewById(R.id.nav_title_tv);
		titleView.setText(R.string.title_recharge_nav);
		// 0 is View.VISIBLE; the nav title is shown and wired to onClick, which performs
		// validation and submission.
		titleView.setVisibility(0);
		titleView.setOnClickListener(this);
		// Replaces the main title per card kind; an unlisted flag keeps whatever title_tv already
		// shows.
		switch (rechargeFlag) {
		case 1:
			setTitleResource(R.string.title_recharge_qq);
			break;
		case 2:
			setTitleResource(R.string.title_recharge_17173);
			break;
		case 3:
			setTitleResource(R.string.title_recharge_ume);
			break;
		}
	}

	/**
	 * 结束该界面
	 */
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {

		// Trimming means surrounding spaces do not count toward the required lengths.
		cardNumber = cardNumberInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		// For flags 1 to 3 this value is overwritten with the flag itself once both lengths pass;
		// for any other flag no check runs and rechargeFlag minus 3 is sent, e.g. 0 gives -3.
		int flag = rechargeFlag-3;

		switch (rechargeFlag) {
		case 1:
			// Each failing check marks its field with an error, focuses it and returns without
			// sending; the card number is checked before the password.
			if (cardNumber.length() != 17) {
				cardNumberInput.setError(ValidationMessages
						.format("卡号必须为17位") );
				cardNumberInput.requestFocus();
				return;
			}
			if (password.length() != 18) {
				passwordInput.setError(ValidationMessages
						.format("密码必须为18位"));
				passwordInput.requestFocus();
				return;
			} 
			flag = 1;
			break;

		case 2:
			if (cardNumber.length() != 15) {
				cardNumberInput.setError(ValidationMessages
						.format("卡号必须为15位") );
				cardNumberInput.requestFocus();
				return;
			}
			if (password.length() != 19) {
				passwordInput.setError(ValidationMessages
						.format("密码必须为19位"));
				passwordInput.requestFocus();
				return;
			} 
			flag = 2;
			break;

		case 3:
			if (cardNumber.length() != 19) {
				cardNumberInput.setError(ValidationMessages
						.format("卡号必须为19位") );
				cardNumberInput.requestFocus();
				return;
			}
			if (password.length() != 18) {
				passwordInput.setError(ValidationMessages
						.format("密码必须为18位") );
				passwordInput.requestFocus();
				return;
			}
			flag = 3;
			break;
		}

		// Sends the validated card with the type and amount taken from the Intent; the result
		// returns through onSuccess or onError.
		ApiClient.recharge(context, this, rechargeType,cardNumber,
				password, rechargeMoney, flag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_detail_layout);
		context = this;
		rechargeFlag = getIntent().getIntExtra("recharge_flag", 1);
		rechargeType = getIntent().getIntExtra("recharge_type", 1);
		rechargeMoney = getIntent().getIntExtra("recharge_money", 10);
		initInputs();
		showTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (resultDialog != null) {
			resultDialog.dismiss();
			resultDialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A result dialog is hidden when the screen leaves the foreground and is not shown again
		// on resume.
		dismissDialog();
	}
}
