/*
 * Shows a pushed invitation from another user as a dialog-styled activity. onCreate reads the
 * stored push account and requests that user's data through ApiClient; a missing account messages
 * PushHandler with 404 instead. A type 14 reply stores the user map and messages the handler with
 * 100, and a failure shows a toast and posts 999 after three seconds. initContent reads userInfo,
 * so it needs the map to be set first. It then fills the head image and the content area according
 * to the stored "push_msg_type". The click handlers open a call, switch the host tab, toggle voice
 * playback, or open the user's profile.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ben.utils.AsyncImageLoader;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.MemberHelper;
import cn.ym.voicefriend.common.UserManager;

import java.util.HashMap;

public class PushMsgDialogActivity extends BaseActivity implements 
												View.OnClickListener,
												ActivityCallback{
	
	private Context context;
	private Resources resources;
	private UserManager userManager;
	private AsyncImageLoader imageLoader;
	
	private HashMap userInfo;
	
	/**
	 * Receives the 404, 100 and 999 messages sent from this activity.
	 */
	private Handler handler = new PushHandler(this);
	
	private void loadPushAccount() {
		// With no stored account no request is made.
		String account = BUtils.get(context, "push_account", "");
		if(TextUtils.isEmpty(account))
			handler.sendEmptyMessage(404);
		else requestInviteInfo(account);
	}
	
	private void requestInviteInfo(String account) {
		// The reply arrives in onSuccess or onError of this activity.
		ApiClient.getTaVoices(context, this, account, 
				1, 
				1);
	}
	
	Drawable icon;
	AnimationDrawable animation;
	Rect iconBounds;
	final void initContent() {
		icon = resources.getDrawable(R.drawable.voice_play_unable);
		animation = (AnimationDrawable)resources.getDrawable(
				R.drawable.voice_play_anim);
		// Shifts the icon 15 px to the right and keeps its intrinsic size; the same bounds are
		// reused for the playback animation.
		iconBounds = new Rect(15, 0, 
				icon.getIntrinsicWidth() + 15, icon.getIntrinsicHeight());
		ImageView head = (ImageView)findViewById(R.id.user_head);
		imageLoader.loadAndShowHead(head, 
				(String)userInfo.get("head_url"));
		head.setOnClickListener(this);
		FrameLayout layout = (FrameLayout)findViewById(R.id.comment_container);
		String type = BUtils.get(context, "push_msg_type", "");
		View contentView = null;
		msgContent = BUtils.get(context, "push_msg_content", "");
		// Type "1" shows the text in a large layout, and type "2" shows a tappable voice entry;
		// other types leave the container's existing views.
		if(type.equals("1")) {
			layout.removeAllViews();
			contentView = View.inflate(context, R.layout.big_big_layout, 
					null);
			((TextView)contentView.findViewById(R.id.tv_big_text))
				.setText(msgContent);
		} else if(type.equals("2")) {
			layout.removeAllViews();
			contentView = View.inflate(context, R.layout.big_secret_layout, 
					null);
			contentText = (TextView)contentView.findViewById(R.id.tv_secret_text);
			// Reads the layout params and sets them back unchanged.
			ViewGroup.LayoutParams lp = contentText.getLayoutParams();
			contentText.setLayoutParams(lp);
			icon.setBounds(iconBounds);
			contentText.setCompoundDrawables(icon, null, null, null);
			contentText.setOnClickListener(this);
		}
		if(null != contentView) {
			layout.addView(contentView);
		}
		((Button)findViewById(R.id.pk_dialog_button)).setOnClickListener(this);
		((Button)findViewById(R.id.show_pk_button)).setOnClickListener(this);
	}
	
	private String msgContent = "";
	/**
	 * The content playing now, or empty when nothing is playing; it lets a second tap on the same
	 * entry stop playback.
	 */
	private String playingContent = "";
	TextView contentText;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_dialog_button:
			// Below member level 2 the membership page opens and the activity stays open; the
			// other paths finish it.
			if(userManager.getMemberLevel() < 2) {
				MemberHelper.getInstance(context).openMember();
				break;
			} else {
				if(userManager.isInfoComplete()) {
					Intent intent = new Intent(context, CallActivity.class);
					// Adds "type" "2" to the shared user map before passing it as "who".
					userInfo.put("type", "2");
					intent.putExtra("who", userInfo);
					context.startActivity(intent);
				} else {
					if(BUtils.get(context, "hint_type", "0").equals("0")) {
						Intent intent = new Intent(context, CompileInfomationActivity.class);
						intent.putExtra("form", 2);
						intent.putExtra("who", userInfo);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, CompileDialogActivity.class);
						context.startActivity(intent); 
					}
				}
			}
			finish();
			break;
		case R.id.show_pk_button:
			Intent intent = new Intent("voicefriend.intent.action.SWITCH_TAB");
			intent.addCategory("voicefriend.intent.category.SWITCH_TAB");
			intent.putExtra("tab_index", 1);
			context.sendBroadcast(intent);
			finish();
			break;
		case R.id.tv_secret_text:
			// Stops any current playback first, so tapping the entry that is already playing only
			// stops it.
			AudioPlayer.getInstance().setListener(new PlayerCallback(this));
			AudioPlayer.getInstance().stopPlay();
			if(playingContent.equals(msgContent)) {
				playingContent = "";
			} else {
				AudioPlayer.getInstance().play(context, msgContent);
				playingContent = msgContent;
				animation.setBounds(iconBounds);
				contentText.setCompoundDrawables(animation, null, null, null);
				animation.start();
			}
			break;
		case R.id.user_head:
			Intent intent2 = new Intent(context, TaInformationActivity.class);
			intent2.putExtra("who", userInfo);
			// The profile screen starts in a new task.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
			finish();
			break;
		}
	}
	
	final void showLoadError() {
		Toast.makeText(this, "获取勾引信息失败!", Toast.LENGTH_SHORT).show();
		// The 999 message follows three seconds after the toast.
		handler.sendEmptyMessageDelayed(999, 3000);
	}
	
	@Override
	public void onError(int type, int errorCode) {
		// Code 100 shows a network error and closes the activity for any request type.
		if (errorCode == 100) {
			Toaster.showShort(this, R.string.network_error);
			finish();
		} else if (type == 14) {
			// A failed info request shows the load error.
			showLoadError();
		}
	}
	
	@Override
	public void onSuccess(int type, Object result) {
		switch (type) {
		case 14:
			// Only type 14 is handled; the map is stored before the handler is messaged, so it is
			// in place when the handler processes message 100.
			userInfo = (HashMap)result;
			handler.sendEmptyMessage(100);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		userManager = UserManager.getInstance(this.getApplication());
		imageLoader = new AsyncImageLoader();
		// Starts loading as soon as the activity is created; the content is filled in later, once
		// the user map is in place.
		loadPushAccount();
	}
}
