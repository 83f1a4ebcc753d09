/*
 * Fills the profile form from UserManager, checks nickname and age on save, and sends the profile
 * through ApiClient. The reply comes back to onSuccess or onError here. After a successful save,
 * any who extra passed in is handed on to CallActivity, and the screen closes.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;

import java.io.Serializable;

/**
 * Edits the own profile and saves it (type 9). Extra form: 0 a new profile, 2 the profile must be
 * completed before an action; with the optional who (the user to call) the call starts once saved.
 */
public class CompileInfomationActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {
	protected EditText nicknameEdit, ageEdit, signEdit;
	protected RadioGroup sexGroup;
	/**
	 * Kept from the starting intent until the save succeeds.
	 */
	private Serializable who;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compile_info_activity);
		nicknameEdit = (EditText) findViewById(R.id.compile_nickname);
		ageEdit = (EditText) findViewById(R.id.compile_age);
		signEdit = (EditText) findViewById(R.id.compile_sign);
		sexGroup = (RadioGroup) findViewById(R.id.compile_sex);
		UserManager user = UserManager.getInstance(getApplication());
		// An empty profile leaves the nickname blank; the age box is never prefilled, so it must
		// be typed on every save.
		if (!user.isProfileEmpty())
			nicknameEdit.setText(user.getNickname());
		signEdit.setText(user.getSignature());
		// A stored sex of 2 checks male; any other value, including an unset one, checks female.
		sexGroup.check(user.getSex() == 2 ? R.id.compile_male : R.id.compile_female);
		who = getIntent().getSerializableExtra("who");
		if (getIntent().getIntExtra("form", 0) == 2)
			findViewById(R.id.compile_hint).setVisibility(View.VISIBLE);
		findViewById(R.id.compile_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String nickname = nicknameEdit.getText().toString().trim();
		String age = ageEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			Toaster.showShort(this, "请输入昵称");
		} else if (!age.matches("[1-9][0-9]?")) {
			Toaster.showShort(this, "请输入正确的年龄");
		} else {
			// Male is sent as 2 and anything else as 1, matching how the form was filled.
			int sex = sexGroup.getCheckedRadioButtonId() == R.id.compile_male ? 2 : 1;
			ApiClient.saveProfile(this, this, nickname, sex, Integer.parseInt(age), signEdit.getText().toString().trim());
		}
	}

	@Override
	public void onSuccess(int type, Object result) {
		Toaster.showShort(this, "资料已保存");
		if (who != null) {
			Intent intent = new Intent(this, CallActivity.class);
			intent.putExtra("who", who);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onError(int type, int code) {
		// Code 100 gets the no-network message and any other failure the upload-failed one; the
		// form stays open for another try.
		Toaster.showShort(this, code == 100 ? R.string.error_no_network : R.string.mymessage_tip_upload_form_data_failed);
	}
}
