/*
 * Plays the sign-in screen's animations when the sign button is tapped. onCreate sets the layout
 * and loads the views and three animations once. onClick starts one animation on the left image
 * and a scale animation on the tapped view, and hands the end of the left animation to a
 * SignAnimationListener.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.voicefriend.R;

public class SigninActivity extends BaseActivity implements View.OnClickListener {

	private ImageView leftImage;
	ImageView rightImage;
	TextView signButton;
	Animation fadeAnimation;

	private Animation leftAnimation;

	private Animation rightAnimation;

	
	private void initViews() {
		leftImage = (ImageView) findViewById(R.id.left_img);
		rightImage = (ImageView) findViewById(R.id.right_img);
		signButton = (TextView) findViewById(R.id.text_sign);
		signButton.setOnClickListener(this);
		// Animations are loaded once here and reused on every tap, so the fill settings made in
		// onClick stay on them afterwards.
		leftAnimation = AnimationUtils.loadAnimation(this, R.anim.sign_anim);
		rightAnimation = AnimationUtils.loadAnimation(this, R.anim.sign_scale);
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.hbb_fade_in);
	}

	@Override
	protected void showTitle() {
		TextView titleText = (TextView) findViewById(R.id.text_title);
		titleText.setVisibility(View.GONE);
		TextView titleText2 = (TextView) findViewById(R.id.text_title2);
		titleText2.setVisibility(View.VISIBLE);
		titleText2.setText(R.string.sign_title);
	}

	public void onBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		leftImage.startAnimation(leftAnimation);
		// Fill-after keeps each view at its last animation frame instead of snapping back when the
		// animation ends.
		leftAnimation.setFillEnabled(true);
		leftAnimation.setFillAfter(true);
		v.startAnimation(rightAnimation);
		rightAnimation.setFillEnabled(true);
		rightAnimation.setFillAfter(true);

		// Each tap sets a new listener object, replacing the one from the previous tap.
		leftAnimation.setAnimationListener(new SignAnimationListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_signin_layer);
		initViews();
	}

}
