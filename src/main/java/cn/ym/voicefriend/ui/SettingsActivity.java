/*
 * Shows settings for the push message switch and a listenable time period. The switch state is
 * stored in the push_msg_switch preference through BUtils, written whenever onCheckedChanged
 * fires, and tapping the switch's row inverts it. The time picker dialog builds two WheelViews
 * from appState's start and end hours and attaches listener objects to them.
 * requestListenTimeUpdate sends the wheel values to the server, resending up to three times on
 * error, and a success writes them back into UserManager. The activity observes UserManager from
 * onCreate to onDestroy, and refreshes the period text on each change and on every resume.
 */
package cn.ym.voicefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ben.utils.BLog;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ben.widget.SwitchButton;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;

import java.util.Observable;
import java.util.Observer;

import kankan.wheel.widget.WheelView;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener, ActivityCallback,
		Observer {

	private SwitchButton pushSwitch;
	private Dialog timeDialog;
	private TextView listenTimeText;
	/**
	 * 可接听时段调整
	 */
	WheelView hourWheel;
	WheelView minuteWheel;

	private Context context;
	private UserManager appState;
	/**
	 * Count of failed listen-time updates since the last success or give-up; both outcomes reset
	 * it to 0.
	 */
	private int retryCount;

	private void initViews() {
		RelativeLayout listenTimeLayout = (RelativeLayout) findViewById(R.id.rl_call_time);
		// 8 is View.GONE: the period row starts hidden, though its click listener is still set.
		listenTimeLayout.setVisibility(8);
		RelativeLayout pushSwitchLayout = (RelativeLayout) findViewById(R.id.rl_push_switch);
		listenTimeLayout.setOnClickListener(this);
		pushSwitchLayout.setOnClickListener(this);

		listenTimeText = (TextView) findViewById(R.id.tv_call_period);

		pushSwitch = (SwitchButton) findViewById(R.id.swbtn_push_switch);
		// Defaults to on when the preference has never been saved.
		pushSwitch.setChecked(BUtils.get((Context) this, "push_msg_switch",
				true));
		pushSwitch.setOnCheckedChangeListener(this);
	}

	final void requestListenTimeUpdate() {
		// Sends the values read from both wheels; onSuccess reads the wheels again, so they must
		// still hold those values when the reply arrives.
		ApiClient.updateListenTime(this, this, hourWheel.d(), minuteWheel.d());
	}

	final void dismissDialog() {
		if ((this.timeDialog != null) && (this.timeDialog.isShowing())) {
			this.timeDialog.dismiss();
		}
	}

	/**
	 * Replaces any open picker: the wheels are recreated each time and reassigned to the fields
	 * that requestListenTimeUpdate and onSuccess read.
	 */
	private void showTimePicker() {

		dismissDialog();

		View view = View.inflate(this, R.layout.listener_time_dialog, null);
		timeDialog = new Dialog(this, R.style.ActionSheet);

		hourWheel = (WheelView) view.findViewById(R.id.lwv_hour);
		hourWheel.a(new kankan.wheel.widget.a.d(this, 0, 24));

		minuteWheel = (WheelView) view.findViewById(R.id.lwv_minute);
		minuteWheel.a(new kankan.wheel.widget.a.d(this, 0, 24));

		hourWheel.c(appState.getListenStartHour());
		minuteWheel.c(appState.getListenEndHour());

		hourWheel.a(new WheelHourListener(this));
		minuteWheel.a(new WheelMinuteListener(this));

		hourWheel.a(3);
		minuteWheel.a(3);

		RadioButton mRBtn = (RadioButton) view
				.findViewById(R.id.listen_time_day_all);
		mRBtn.setOnCheckedChangeListener(new TimeRangeCheckListener(this));

		Button mSaveBtn = (Button) view
				.findViewById(R.id.time_save_standard_bttn);
		mSaveBtn.setOnClickListener(new TimeSaveClickListener(this));

		Button mCancelBtn = (Button) view
				.findViewById(R.id.time_cancel_standard_bttn);
		mCancelBtn.setOnClickListener(new TimeCancelClickListener(this));

		timeDialog.setContentView(view);
		timeDialog.setCanceledOnTouchOutside(true);
		timeDialog.show();
	}

	/**
	 * Inverts the switch's checked state when its row is tapped.
	 */
	private void toggleSwitch() {
		if (pushSwitch.isChecked()) {
			pushSwitch.setChecked(false);
		} else {
			pushSwitch.setChecked(true);
		}
	}

	/**
	 * Formats the stored hours as start点-end点, e.g. 9 and 22 give 9点-22点.
	 */
	private void updateTimeText() {
		listenTimeText.setText(new StringBuilder().append(appState.getListenStartHour())
				.append("点").append("-").append(appState.getListenEndHour()).append("点").toString());
	}

	@Override
	protected void showTitle() {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.title_settings);
	}

	@Override
	public void onError(int type, int code) {
		switch (type) {
		case 21:
			// Post-increment: errors at counts 0, 1 and 2 resend, and the fourth error resets the
			// counter and shows a toast, so one update makes at most four attempts. Other request
			// types are ignored.
			if (retryCount++ < 3) {
				requestListenTimeUpdate();
				return;
			}
			retryCount = 0;
			Toaster.showShort(this, "更新接听时段失败");
			break;
		}
	}

	@Override
	public void onSuccess(int type, Object paramObject) {

		switch (type) {
		case 21:
			retryCount = 0;
			// Stores the confirmed hours in UserManager and shows them straight away.
			appState.setListenStartHour(hourWheel.d());
			appState.setListenEndHour(minuteWheel.d());
			listenTimeText.setText(new StringBuilder().append(hourWheel.d()).append("点")
					.append("-").append(minuteWheel.d()).append("点").toString());
			Toaster.showShort(this, "更新可接听时段成功");
			break;
		}

		// Logs the request type and response for every success, including types not handled above.
		BLog.d(new StringBuilder().append("onSucceed >>>> ").append(type)
				.append(">>>> ").append(paramObject.toString()).toString());
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			BUtils.set((Context) this, "push_msg_switch", true);
		} else {
			BUtils.set((Context) this, "push_msg_switch", false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_call_time:
			showTimePicker();
			break;
		case R.id.rl_push_switch:
			toggleSwitch();
			break;
		default:
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.appState = UserManager.getInstance(this.getApplication());
		setContentView(R.layout.main_dialog_settings);
		initViews();
		appState.addObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Stops observing before teardown, so update is not called on a destroyed activity.
		appState.deleteObserver(this);
		super.onDestroy();
		if (timeDialog != null) {
			timeDialog.dismiss();
			timeDialog = null;
		}
	}

	@Override
	protected void onPause() {
		dismissDialog();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Refreshes the period text from UserManager each time the screen returns.
		updateTimeText();
		super.onResume();
	}

	/**
	 * Observer callback from UserManager; it ignores its arguments and re-reads both hours from
	 * appState.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// 更新时间文本
		listenTimeText.setText(new StringBuilder().append(appState.getListenStartHour())
				.append("点").append("-").append(appState.getListenEndHour()).append("点").toString());
		updateTimeText();
	}

}
