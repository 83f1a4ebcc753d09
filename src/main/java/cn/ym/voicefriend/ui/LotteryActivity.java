/*
 * Spins a wheel image to a random end angle with an easing rotation, and blocks a new spin until
 * the current one ends. onStart picks a random category, startSpin chooses one of three fixed
 * angle pairs with a jitter of up to five degrees, and spinTo runs the animation. The animation
 * callbacks set and clear isSpinning, the only state shared between these steps.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ym.voicefriend.R;

import java.util.Random;

public class LotteryActivity extends BaseActivity implements Animation.AnimationListener {
	/**
	 * Set by onAnimationStart and cleared by onAnimationEnd; onStart ignores taps while it is
	 * true.
	 */
	private boolean isSpinning;
	private ImageView wheelImage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leputuo);
		findViews();
	}
	
	@Override
	protected void showTitle() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.intro_ltt);
	}
	
	/**
	 * Rotates about the image centre; fillAfter keeps the wheel at its final angle instead of
	 * snapping back, and clearing first drops any running spin.
	 */
	private void spinTo(float fromDegrees,float toDegrees,long durationMillis) {
		wheelImage.clearAnimation();		
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(durationMillis);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());	
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(this);
		wheelImage.startAnimation(rotateAnimation);
	}
	
	private void startSpin(int sex) {
	
		Random random=new Random(System.currentTimeMillis());
		// The remainder lies in -9..9, so its absolute value is 0..9: 0–3 has four chances in ten,
		// 4–6 and 7–9 three each.
		int result = Math.abs(random.nextInt()%10);
		float padding=random.nextFloat();
		// Gives a jitter in [0, 5), e.g. 0.73 gives 7.3 % 5 = 2.3, and the sign flip below widens
		// it to ±5 degrees.
		padding=padding*10%5;
		if(random.nextBoolean())
			padding=-padding;
		switch(sex){
			case 1:
				if(result>=0&&result<4){
					// End angles pass whole turns before stopping; 1116 is three turns plus 36
					// degrees.
					spinTo(-1440f, 1116f+padding, 6000);
				}else if(result>=4&&result<7){
					spinTo(-1080f, 864f+padding, 6000);
				}else if(result>=7&&result<10){
					spinTo(-1080f, 1224f+padding, 6000);
				}
				break;
			case 2:
				if(result>=0&&result<4){
					spinTo(-1800f, 108f+padding, 5500);
				}else if(result>=4&&result<7){
					spinTo(-2520f, 684f+padding, 5500);
				}else if(result>=7&&result<10){
					spinTo(-1440f, 828f+padding, 5500);
				}
				break;
			// Any category other than 1 and 2, which from onStart means 0, 3 or 4, uses these
			// angles.
			default:
				if(result>=0&&result<4){
					spinTo(-1800f, 432f+padding, 5000);
				}else if(result>=4&&result<7){
					spinTo(-2520f, 216f+padding, 5000);
				}else if(result>=7&&result<10){
					spinTo(-1440f, 972f+padding, 5000);
				}
				break;
				
				
		}
	}
	
	public void onBack(View view) {
		finish();
	}
	
	public void onStart(View view) {		
		if(!isSpinning){		
			Random ran = new Random(System.currentTimeMillis());
			// nextInt(5) returns 0 to 4, so three of five values reach the default branch of
			// startSpin.
			int sex = ran.nextInt(5);
			startSpin(sex);
		}
	}
	public void onBuy(View view) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		isSpinning=false;
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isSpinning=true;
		
	}
	private void findViews() {
		wheelImage = (ImageView)findViewById(R.id.ic_wheel);
	}
}
