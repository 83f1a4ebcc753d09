/*
 * Shows another user's profile, passed in the launching intent as a serializable map under "who".
 * onCreate closes the screen when the map is missing. Otherwise it sets the layout and title,
 * fills the text fields and starts loading the head image.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ben.utils.AsyncImageLoader;
import cn.ym.voicefriend.R;

import java.util.HashMap;

public class TaDetailInformationActivity extends BaseActivity {

	private HashMap profile;
	private int age;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private int sex;

	private void showProfile() {

		// 绑定显示数据
		String account = (String) profile.get("account");
		String birthday = (String) profile.get("birthday");
		String address = (String) profile.get("address");
		
		
		// sex and age may arrive either as numeric strings or as Integers, and both forms become
		// ints. A missing value or non-numeric text throws. A sex of 1 is shown as 女 and any other
		// value as 男.
		if(profile.get("sex") instanceof String) {
			sex = Integer.parseInt((String)(profile.get("sex")));
		} else {
			sex = (Integer)(profile.get("sex"));
		}
		
		
		if(profile.get("age") instanceof String) {
			age = Integer.parseInt((String)(profile.get("age")));
			
		} else {
			age = (Integer)(profile.get("age"));
		}
		
		String url = (String) profile.get("head_url");
		String nickname = (String) profile.get("nickname");
		String constellation = (String) profile.get("constellation");
		String said = (String) profile.get("sign");

		((TextView) findViewById(R.id.age_number)).setText(age + "");
		((TextView) findViewById(R.id.nick_name)).setText(nickname);
		((TextView) findViewById(R.id.xingzuo_text)).setText(constellation);
		((TextView) findViewById(R.id.text_sign)).setText(said);
		((TextView) findViewById(R.id.my_account)).setText(account);
		((TextView) findViewById(R.id.my_birthday)).setText(birthday);
		((TextView) findViewById(R.id.my_address)).setText(address);
		((TextView) findViewById(R.id.my_sex)).setText((sex == 1 ? "女" : "男"));
		// The head image loads asynchronously from head_url into the header view.
		imageLoader.loadAndShow((ImageView) findViewById(R.id.user_header),
				url);
	}

	@Override
	protected void showTitle() {
		TextView titleText = (TextView) findViewById(R.id.text_title2);
		titleText.setText(R.string.title_ta_profile);
	}

	public void onBack(View v) {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		profile = (HashMap) this.getIntent().getSerializableExtra("who");
		// Without a profile the activity finishes before setContentView, so showProfile never
		// runs.
		if (profile == null) {
			this.finish();
			return;
		}

		this.setContentView(R.layout.activity_ta_detail);
		showTitle();
		showProfile();

	}

}
