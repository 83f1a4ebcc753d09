/*
 * Lets the user enter a school name and uploads it with the longitude and latitude received from
 * the launching intent. Tapping the right title button trims the input, then either asks for a
 * name or calls ApiClient.uploadSchoolInfo. onSuccess with type 50 shows a toast and closes the
 * screen, and any error shows a retry toast.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;

public class UploadInfoActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {
	
	private EditText schoolInput;
	
	private String schoolName;
	
	private String longitude;
	
	private String latitude;
	
	private TextView submitButton;

	private Context context;
	
	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.text_title2);
		titleView.setText("完善学校信息");
		
		schoolInput = (EditText) findViewById(R.id.edit_quick);
		
		submitButton = (TextView) findViewById(R.id.text_btn_right);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText(R.string.upload);
		
		submitButton.setOnClickListener(this);
	}
	
	public void onBack(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_upload_info);
		
		initViews();
		
		// context is assigned after initViews, which does not use it.
		context = this;
		
		Intent intent = getIntent();
		// The intent must carry extras. The coordinates are read as strings and are null when
		// their keys are absent.
		longitude = intent.getExtras().getString("longitude");
		latitude = intent.getExtras().getString("latitude");
	}
	
	@Override
	public void onError(int type, int res) {
		// A toast duration of 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(context,"上传失败，请重试", 0).show();
	}

	@Override
	public void onSuccess(int type, Object responObj) {
		
		// Other success types are ignored and the screen stays open.
		if (type == 50) {
			
			System.out.println("UploadInfoActivity: "+responObj);
			
			Toast.makeText(context,"上传成功", 0).show();
			
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_btn_right:
			schoolName = schoolInput.getText().toString().trim();
			// Input made only of whitespace trims to empty and is rejected here without sending
			// any request.
			if (TextUtils.isEmpty(schoolName)) {
				Toast.makeText(context,
						"请输入学校名称", 0).show();
			} else {
				ApiClient
						.uploadSchoolInfo(context,
								this,
								longitude,
								latitude,
								schoolName);
			}
			break;
		default:
			break;
		}
	}
}
