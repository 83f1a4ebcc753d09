/*
 * Shows another user's profile page: the header is filled from the map passed in the launching
 * intent under "who", then a paged voice list is fetched for that account, and that response also
 * refreshes the profile fields. Each server call shown here passes this activity as the callback,
 * so onSuccess and onError dispatch on an int request code. The shared AudioPlayer singleton
 * reports its numeric state to onPlayStateChanged, which drives the wake lock, the 200 ms volume
 * meter ticker and the one-second progress ticker. Dialogs for the large avatar, the more-actions
 * popup, recording or inviting, and intro playback are built on demand and closed in onPause,
 * onStop and onDestroy.
 */
package cn.ym.voicefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ben.customlistview.PullToRefreshBase.OnRefreshListener;
import cn.ben.customlistview.PullToRefreshListView;
import cn.ben.utils.AsyncImageLoader;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.VoiceAdapter2;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.audio.PlayerListener;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.MemberHelper;
import cn.ym.voicefriend.common.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * ta的信息界面
 */
public class TaInformationActivity extends BaseActivity implements OnClickListener, OnRefreshListener,ActivityCallback,PlayerListener {
	private final static String TAG = TaInformationActivity.class.getSimpleName();

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private VoiceAdapter2 adapter;
	private FrameLayout emptyLayout;
	private ProgressBar loadingBar;
	private TextView emptyText;
	private ImageView avatarView;
	private ImageView genderIcon;
	private ImageView shareIcon;
	private TextView genderLabel;
	private TextView ageText;
	private TextView constellationText;
	private TextView signText;
	private TextView hotText;
	private Button followButton;

	private String followText;
	private String unfollowText;

	private ImageView kefuIcon;
	private RelativeLayout actionLayout;
	private Button actionButton;
	private Button anchorButton;
	private Drawable femaleIcon;
	private Drawable maleIcon;
	private Drawable kefuBadge;
	/**
	 * A value of 1 selects the female icon and 她 in bindProfile; every other value is treated as
	 * male.
	 */
	private int sex;//1表示女
	private int age;
	/**
	 * Only assigned when a map contains "kefu", so a value from an earlier map persists otherwise.
	 */
	private int kefuFlag;//0表示不是客服，1表示是客服
	/**
	 * 1 means already followed, and bindProfile then puts unfollowText on followButton.
	 */
	private int friendState;

	/**
	 * Shared by toggleVolumeDialog and showInviteDialog; each builds its layout only when this
	 * field is null, so whichever runs first decides what later shows reuse.
	 */
	Dialog recordDialog;
	private String targetAccount;
	/**
	 * Replaced in onCreate by the intent's "who" map; its "account" entry addresses the follow,
	 * keep and hug requests, and callTa and request 14 add entries to it.
	 */
	private HashMap<String,Object> targetInfo = new HashMap<String,Object>();
	/**
	 * Last voice-list response from request 14; playIntroduce refuses to play until it is
	 * non-empty.
	 */
	private HashMap<String,Object> profileMap = new HashMap<String,Object>();
	/**
	 * Holder reused for the response maps of requests 15, 37 and 38.
	 */
	private HashMap followResult = new HashMap();

	private Dialog avatarDialog;
	private Dialog introDialog;
	private SeekBar progressSeekBar;
	private AudioPlayer voiceRecorder;
	/**
	 * Intro length from the profile response, used as the divisor for the seek bar in
	 * updateProgress and reset to 0 by stopIntro.
	 */
	int introDuration;
	
	/**
	 * Page argument for non-first loads; onSuccess advances it by the number of items each
	 * response carries.
	 */
	private int pageNo = 1;
	boolean isFirstPage = true;
	boolean hasMoreItems = true;
	
	/**
	 * Main-thread handler that runs both tickers; removing their callbacks here is how they stop.
	 */
	final Handler uiHandler = new Handler();
	boolean hasPendingSend = false;

	private TextView inviteHintText;
	private CheckBox inviteCheckBox;
	private Button inviteConfirmButton;
	private Button inviteCancelButton;

	private Button keepButton;
	private int keptState;
	/**
	 * 1 when the server reports this user as kept ("bekept") or after invite result 0; it picks
	 * cancel versus send and the keep button text.
	 */
	int keptFlag = 0;
	private ImageView volumeLevelImage;
	private Button closeButton;
	/**
	 * Smoothed meter value kept between 0 and 15 by updateVolumeLevel.
	 */
	private float volumeLevel;
	private WakeLock wakeLock;
	private AsyncImageLoader imageLoader;
	Context context;
	UserManager userManager;

	/**
	 * Runs once per second while the player state is 1 or 2, and once after every state change. In
	 * those two states position is the elapsed time, otherwise the full duration. In state 2 with
	 * the intro dialog open, the seek bar shows elapsed time over introDuration as a percentage:
	 * position 15 with introDuration 30 gives 50.
	 */
	void updateProgress() {
		int state = AudioPlayer.getInstance().getState();
		boolean isTicking = false;
		long position = 0;
		if (state == 1 || state == 2) {
			isTicking = true;
		}
		if (isTicking) {
			position = AudioPlayer.getInstance().getElapsedTime();
		} else {
			position = AudioPlayer.getInstance().getDuration();
		}

		if (state == 2) {
			if ((introDialog != null) && introDialog.isShowing() && progressSeekBar != null) {
				progressSeekBar.setProgress((int) (100 * position / introDuration));
			}
		} else if (state == 1) {
			// In state 1 an elapsed value of 60 or more ends the recording through finishRecording
			// and returns before reposting, so the chain stops there.
			if (position >= 60) {
				finishRecording();
				return;
			}
		}
		// In any other state no new post is made and the ticker chain ends.
		if (isTicking) {
			uiHandler.postDelayed(progressTicker, 1000);
		}
	}
	Runnable progressTicker = new Runnable() {
		public void run() {
			updateProgress();
		}
	};
	/**
	 * Reposted every 200 ms by updateVolumeLevel while state 1 holds and recordDialog is showing;
	 * onVoiceStateChanged starts and removes it.
	 */
	private Runnable volumeTicker = new Runnable() {
		public void run() {
			updateVolumeLevel();
		}
	};

	/**
	 * First-page loads ask for page 1 with size 10; later loads pass pageNo, which onSuccess has
	 * already advanced. Results come back to onSuccess and onError under code 14.
	 */
	private void loadVoices(String account){
		if(isFirstPage){
			ApiClient.getTaVoices(context, this, account, 1, 10);
		}else{
			ApiClient.getTaVoices(context, this, account, pageNo, 10);
		}
	}
	/**
	 * Fills the header from either the intent map or the voice-list response; sex, age and friend
	 * may arrive as String or Integer and are parsed to match, and a missing key fails when
	 * unboxed. It also shows the action bar, hides followButton and rebinds the invite and follow
	 * buttons, so it needs initViews and imageLoader to be ready.
	 */
	private void bindProfile(HashMap profile) {
		if(profile.get("sex") instanceof String){
			sex = Integer.parseInt( (String) profile.get("sex"));
		}else{
			sex =(Integer) profile.get("sex");
		}
		System.out.println("++++++++++++++"+sex);

		if(profile.get("age") instanceof String){
			age = Integer.parseInt((String) profile.get("age"));
		}else{
			age = (Integer) profile.get("age");
		}
		
		if(profile.containsKey("kefu")){
			kefuFlag = (Integer)profile.get("kefu");
		}
		// hot_number is optional; without it the popularity text keeps what it showed before.
		if((Integer)profile.get("hot_number") != null){
			hotText.setText("人气：" +  (Integer)profile.get("hot_number"));
		}
		String avatarUrl = (String) profile.get("head_url");
		String nickname = (String) profile.get("nickname");
        String constellation = (String)profile.get("constellation");
        String sign = (String)profile.get("sign");
        // Only sex 1 gives the female icon; any other number gets the male icon and 他 below.
        genderIcon.setImageDrawable(sex == 1 ? femaleIcon : maleIcon);
        if(kefuFlag == 1){
        	kefuIcon.setImageDrawable(kefuBadge);
        }
        genderLabel.setText((sex == 1 ? "她" : "他")+getString(R.string.yes));
        ageText.setText(age + "");
        imageLoader.loadAndShow(avatarView, avatarUrl);
        // toggleAvatarDialog loads the URL only when it first builds its dialog, so later taps
        // show the image loaded by that first build.
        avatarView.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				toggleAvatarDialog(true,avatarUrl);
			}
		});
        constellationText.setText(constellation);//星座
        signText.setText(sign);//签名
        showNickname(nickname);
        if(profile.get("friend") instanceof String){
			friendState = Integer.parseInt((String) profile.get("friend"));
		}else{
			friendState = (Integer) profile.get("friend");
		}
		// followButton is hidden, but its text still records the follow state that toggleFollow
		// and request 15 compare against.
		followButton.setText(friendState == 1 ? unfollowText : followText);
		actionLayout.setVisibility(View.VISIBLE);
		followButton.setVisibility(View.GONE);
		// The invite button is restyled and rebound each time a profile is bound.
		Button invitefriend = (Button)actionLayout.findViewById(R.id.aciton_bar_invite_friend);
		invitefriend.setBackgroundResource(R.drawable.button_pinklong);
		invitefriend.setText(R.string.invite_friend);
		invitefriend.setPadding(30, 0, 0, 0);
		invitefriend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInviteDialog();
			}
		});
		// actionButton is looked up once and cached; its style mirrors followButton, blue
		// already-follow when followed and pink follow otherwise.
		if(actionButton == null)actionButton = (Button)actionLayout.findViewById(R.id.aciton_bar_follow);
		if(followButton.getText().equals(unfollowText)){
			actionButton.setBackgroundResource(R.drawable.button_blue);
			actionButton.setText(R.string.already_follow);
			actionButton.setPadding(0, 0, 0, 0);
		}else{
			actionButton.setBackgroundResource(R.drawable.button_pink);
			actionButton.setText(R.string.follow);
			actionButton.setPadding(30, 0, 0, 0);
		}
		actionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleFollow();
			}
		});
	}
	private void showNickname(String nickname) {
		TextView nicknameText = ((TextView)findViewById(R.id.info_user_nickname));
		nicknameText.setVisibility(View.VISIBLE);
		nicknameText.setText(nickname);
	}

	/**
	 * Builds the large-avatar dialog once and keeps it in avatarDialog; later shows reuse it, and
	 * the hide branch leaves the object for reuse.
	 */
	private void toggleAvatarDialog(boolean show,String avatarUrl) {
		if (show) {
			if (avatarDialog == null) {
				avatarDialog = new Dialog(TaInformationActivity.this, R.style.MyDialog);
				View view = View.inflate(TaInformationActivity.this, R.layout.activity_info_large_avatar, null);
				ImageView avatarImageView = (ImageView) view.findViewById(R.id.avatar_showlargephoto);
				imageLoader.loadAndShow(avatarImageView, avatarUrl);
				avatarDialog.setContentView(view);
				avatarDialog.getWindow().setWindowAnimations(R.style.DialogInOutStyle);
				avatarDialog.setCanceledOnTouchOutside(true);
			}
			avatarDialog.show();
		} else {
			if ((avatarDialog != null) && avatarDialog.isShowing()) {
				avatarDialog.hide();
			}
		}
	}

	/**
	 * Showing first broadcasts a pause to the music service, then builds the recording dialog
	 * once. Its close button records while pressed: ACTION_DOWN starts and ACTION_UP finishes. The
	 * touch listener returns false so the button keeps its normal touch handling.
	 */
	private void toggleVolumeDialog(boolean show) {
		if (show) {
			pauseMusic();
			if (recordDialog == null) {
				recordDialog = new Dialog(TaInformationActivity.this, R.style.MyDialog);
				View view = inflater.inflate(R.layout.activity_user_information_record_audio, null);
				TextView hintText = (TextView)view.findViewById(R.id.hintmessagetext);
				hintText.setText(R.string.ta_record_audio_hint);
				volumeLevelImage = (ImageView) view.findViewById(R.id.voice_rcd_hint_anim);
				closeButton = (Button) view.findViewById(R.id.close_Btn);				
				closeButton.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startVoiceRecording();
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							finishRecording();
							break;
						default:
							break;
						}
						return false;
					}
				});
				recordDialog.setContentView(view);
				recordDialog.getWindow().setWindowAnimations(R.style.DialogBottomStyle);
				recordDialog.setCanceledOnTouchOutside(true);
			}
			recordDialog.show();
		} else {
			if ((recordDialog != null) && recordDialog.isShowing()) {
				recordDialog.hide();
			}
		}

	}

	/**
	 * Used by the report and recommend actions and the lifecycle methods; closes whatever dialog
	 * avatarDialog currently holds.
	 */
	final void dismissAvatarDialog() {
		if ((avatarDialog != null) && avatarDialog.isShowing()) {
			avatarDialog.dismiss();
		}
	}
	
	private void dismissIntroDialog() {
		if ((introDialog != null) && introDialog.isShowing()) {
			introDialog.dismiss();
		}
	}
	final void requestProfile() {
		ApiClient.getUserProfile(context, this, targetAccount);
	}
	
	/**
	 * 显示更多操作
	 */
	final void showMorePopup() {
		// The popup replaces avatarDialog, so dismissAvatarDialog closes it and toggleAvatarDialog
		// reuses whatever that field holds afterwards.
		dismissAvatarDialog();
		avatarDialog = new Dialog(context, R.style.MyDialog);
		View popuplayout = View.inflate(context, R.layout.activity_info_actionbar_more, null);
		((TextView)popuplayout.findViewById(R.id.report)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reporting only shows a toast with the nickname; no request is sent.
				Toaster.showShort(context, "已向管理人员举报"+(String)targetInfo.get("nickname")+",管理团队会处理相关人员的！");
				dismissAvatarDialog();
			}
		});
		((TextView)popuplayout.findViewById(R.id.recommend)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toaster.showShort(context, "感谢您的认可！");
				dismissAvatarDialog();
			}
		});

		// Top gravity with x at half the difference between the anchor's screen left and its right
		// edge, y just below it: screen x 40 and getRight 200 give (40 - 200) / 2 = -80.
		WindowManager.LayoutParams attributes = avatarDialog.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        int[] location = new int[2];
        anchorButton.getLocationOnScreen(location);
        attributes.x = (location[0] - anchorButton.getRight()) / 2 ;
        attributes.y = location[1] + anchorButton.getBottom();
        avatarDialog.getWindow().setAttributes(attributes);
        avatarDialog.setContentView(popuplayout);
		avatarDialog.setCanceledOnTouchOutside(true);
		avatarDialog.show();
	}
	/**
	 * Must run after setContentView and before bindProfile; it also caches the two follow labels
	 * that toggleFollow and request 15 compare by text.
	 */
	private void initViews(){
		followText = getString(R.string.follow_label);
		unfollowText = getString(R.string.followed_label);
		femaleIcon = resources.getDrawable(R.drawable.avatar_info_user_female);
		maleIcon = resources.getDrawable(R.drawable.avatar_info_user_male);
		kefuBadge = resources.getDrawable(R.drawable.badge_kefu);
		refreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView = (ListView) refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(this);
		genderLabel = (TextView)findViewById(R.id.gender_label);
		emptyLayout = (FrameLayout) findViewById(R.id.emptyview);
		loadingBar = (ProgressBar) emptyLayout.findViewById(R.id.progressBar);
		// The spinner shows until the first voice-list response or error arrives.
		loadingBar.setVisibility(View.VISIBLE);
		emptyText = (TextView) emptyLayout.findViewById(R.id.emptyText);
		emptyText.setOnClickListener(this);
		constellationText = (TextView)findViewById(R.id.constellation);
		signText = (TextView)findViewById(R.id.sign);
		ageText = (TextView)findViewById(R.id.age_text);
		hotText = (TextView)findViewById(R.id.hot_text);
		avatarView = (ImageView) findViewById(R.id.avatar);
		genderIcon = (ImageView) findViewById(R.id.gender_icon);
		shareIcon = (ImageView)findViewById(R.id.share);
		shareIcon.setOnClickListener(this);
		followButton = (Button) findViewById(R.id.follow);
		followButton.setOnClickListener(this);
		actionLayout = (RelativeLayout)findViewById(R.id.action_bar);
		// The invite button doubles as the anchor for positioning the more-actions popup.
		anchorButton = (Button)actionLayout.findViewById(R.id.aciton_bar_invite_friend);
		kefuIcon = (ImageView)findViewById(R.id.kefu);
	}
	
	/**
	 * 设置关注取消关注
	 */
	final void toggleFollow() {
		// With a complete profile, sends action 1 when followButton shows followText and 2
		// otherwise; the text itself only flips when request 15 succeeds. With an incomplete
		// profile, a stored hint_type of "0" (the default) opens the full editor with form 2, any
		// other value opens the dialog-style editor.
		if(userManager.isInfoComplete()){
			if(followButton.getText().equals(followText)){
				ApiClient.followFriend(context, 1, this, (String)targetInfo.get("account"));
			}else{
				ApiClient.followFriend(context, 2,	this, (String)targetInfo.get("account"));
			}
		} else {
			if (BUtils.get(context, "hint_type", "0").equals("0")) {
				Intent intentInfoEditor = new Intent(context, CompileInfomationActivity.class); // 跳转到信息填写界面
				intentInfoEditor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentInfoEditor.putExtra("form", 2);
				context.startActivity(intentInfoEditor); // 跳转
			} else {
				Intent intentInfoEditor = new Intent(context, CompileDialogActivity.class); // 跳转到信息填写对话框
				context.startActivity(intentInfoEditor); // 跳转
			}

		}

	}
	/**
	 * Confirm sends a cancel when keptFlag is 1 and a keep request otherwise, then dismisses. The
	 * hint text is picked from keptFlag only when the dialog is built.
	 */
	private void showInviteDialog(){
		if(recordDialog == null){
			recordDialog = new Dialog(TaInformationActivity.this, R.style.MyDialog);
			View view = View.inflate(TaInformationActivity.this, R.layout.activity_user_information_invite_friend, null);
			inviteCheckBox = (CheckBox) view.findViewById(R.id.invite_checkbox);
			inviteConfirmButton = (Button) view.findViewById(R.id.confirm);
			inviteCancelButton = (Button) view.findViewById(R.id.cancel);
			inviteHintText = (TextView)view.findViewById(R.id.hnt);
			if(keptFlag == 1){
				inviteHintText.setText(R.string.invite_hint2);
			}else{
				inviteHintText.setText(R.string.invite_hint);
			}
			inviteConfirmButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(keptFlag == 1){
						sendKeepRequest(false);
						
					}else{
						sendKeepRequest(true);
					}
					recordDialog.dismiss();
				}
			});
			inviteCancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					recordDialog.dismiss();
				}
			});
			// keptaction opens this dialog only when getKeepStatus returns 1; ticking passes 2 and
			// unticking passes 1 to updateKeptState.
			inviteCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						userManager.updateKeptState(2);
					}else{
						userManager.updateKeptState(1);
					}
				}
			});
			recordDialog.setContentView(view);
			recordDialog.getWindow().setWindowAnimations(R.style.DialogBottomStyle);
			recordDialog.setCanceledOnTouchOutside(true);
		}
		recordDialog.show();
		
	}
	
	/**
	 * A fresh dialog is built on each call, placed at the bottom with a y offset of 70. Both the
	 * close button and cancelling run stopIntro.
	 */
	private void showIntroDialog() {
		introDialog = new Dialog(TaInformationActivity.this, R.style.MyDialog);
		View view = View.inflate(TaInformationActivity.this, R.layout.player_dialog, null);
		Window win = introDialog.getWindow();
		WindowManager.LayoutParams lps = win.getAttributes();
		lps.gravity = Gravity.BOTTOM;
		lps.y = 70;
		win.setAttributes(lps);
		introDialog.setCanceledOnTouchOutside(true);
		introDialog.setContentView(view);
		progressSeekBar = ((SeekBar) view.findViewById(R.id.volume_seek_ctrl));
		progressSeekBar.setMax(100);
		progressSeekBar.setProgress(0);
		// A press removes the progress ticker so it cannot overwrite the thumb mid-drag; release
		// seeks to duration × progress / max and restarts the ticker after one second. Example:
		// duration 30000 and progress 25 give 30000 × 25 / 100 = 7500.
		progressSeekBar.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				switch (paramMotionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					uiHandler.removeCallbacks(progressTicker);
					break;
				case MotionEvent.ACTION_UP:
					long time = (long) (AudioPlayer.getInstance().getDuration() * progressSeekBar.getProgress() / progressSeekBar.getMax());
					AudioPlayer.getInstance().seekTo(time);
					uiHandler.postDelayed(progressTicker, 1000);
					break;
				case MotionEvent.ACTION_MOVE:
					// Move maps the finger's x to a percentage of the bar width, capped at the
					// maximum; returning true consumes every event, so the SeekBar's own tracking
					// does not run.
					int posPercent = (int) (100.0f * paramMotionEvent.getX() / progressSeekBar.getWidth());
					if (posPercent > progressSeekBar.getMax()) {
						progressSeekBar.setProgress(progressSeekBar.getMax());
					} else {
						progressSeekBar.setProgress(posPercent);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		ImageButton localImageButton = (ImageButton) view.findViewById(R.id.imageButton1);
		localImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				stopIntro();
			}
		});
		introDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface paramAnonymousDialogInterface) {
				stopIntro();
			}
		});
		introDialog.show();
	}
	/**
	 * Stops playback, zeroes introDuration and the bar, cancels the progress ticker and closes the
	 * intro dialog.
	 */
	final void stopIntro() {
		AudioPlayer localVoiceRecorder = AudioPlayer.getInstance();
		localVoiceRecorder.stopPlay();
		introDuration = 0;
		if (progressSeekBar != null)
			progressSeekBar.setProgress(0);
		uiHandler.removeCallbacks(progressTicker);
		dismissIntroDialog();
	}
	
	/**
	 * 暂停手机音乐播放
	 */
	private void pauseMusic(){
		// Broadcasts the music service command intent with command "pause".
		Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        sendBroadcast(i);
	}
	
	final void startVoiceRecording() {
		// Resets the meter to 0 and asks the shared player to record, passing 3 and this activity
		// as listener; the state changes that follow drive the meter and the wake lock.
		volumeLevel = 0;
		AudioPlayer.getInstance().startRecord(3, this);
	}

	/**
	 * Reached on the close button's ACTION_UP and from updateProgress at 60 in state 1. It
	 * dismisses the record dialog, stops the player, then sendRecording decides between discarding
	 * and uploading.
	 */
	final void finishRecording() {
		if ((recordDialog != null) && recordDialog.isShowing()) {
			recordDialog.dismiss();
		}
		voiceRecorder.stop();
		sendRecording();
	}

	private void resetRecorder() {
		voiceRecorder.reset();
	}

	private void sendRecording() {
		// A zero duration discards the take through reset; any longer one is uploaded.
		if (AudioPlayer.getInstance().getDuration() == 0) {
			resetRecorder();
			return;
		} else {
			uploadRecording();
		}
	}

	private void uploadRecording() {
		// Sends the record file's path, its byte length and its duration as strings, addressed to
		// targetAccount, with 4 as the int argument.
		ApiClient.uploadVoice(context, this, 4,AudioPlayer.getInstance().getRecordFile().getAbsolutePath(),
		        AudioPlayer.getInstance().getRecordFile().length()+"", AudioPlayer.getInstance().getDuration()+"",targetAccount);
	}

	final void updateVolumeLevel() {
		// Runs only while recordDialog is showing and the player is in state 1; otherwise it
		// returns without reposting, which ends the 200 ms chain.
		if ((recordDialog != null) && recordDialog.isShowing() && (AudioPlayer.getInstance().getState() == 1)) {
			float tempLevel = 1.0f;
			if (voiceRecorder != null) {
				// Amplitude maps linearly onto 1..15: 16384 gives 14 × 0.5 + 1 = 8.
				tempLevel = (14.0f * AudioPlayer.getInstance().getAmplitude() / 32768.0f + 1.0f);
			}
			// Rises take effect at once and falls drop at most 1 per tick: from 12 with a new
			// reading of 3 the level goes to 11. The result is capped at 15 and rounded for the
			// image level.
			if (tempLevel > volumeLevel) {
				volumeLevel = tempLevel;
			} else {
				volumeLevel = Math.max(tempLevel, volumeLevel - 1.0f);
			}
			volumeLevel = Math.min(15.0f, volumeLevel);
			volumeLevelImage.setImageLevel(Math.round(volumeLevel));
			uiHandler.postDelayed(volumeTicker, 200);
		}
	}

	private void onVoiceStateChanged() {
		// State 0 stops the meter, state 1 restarts it from 0; every state then runs
		// updateProgress, which restarts the one-second ticker in states 1 and 2.
		switch (AudioPlayer.getInstance().getState()) {
			case 0: {
				volumeLevel = 0;
				uiHandler.removeCallbacks(volumeTicker);
				break;
			}
			case 1: {
				volumeLevel = 0;
				uiHandler.post(volumeTicker);
				break;
			}
			
			default:
				break;
		}
		updateProgress();
	}
	@Override
	protected void showTitle() {
		((TextView)findViewById(R.id.header)).setVisibility(View.GONE);
	}
	
	@Override
	public void onPlayStateChanged(int state) {
		if (state == 2 || state == 0) {
			// WakeLock.release throws when the lock isn't held, hence the check. The lock is not
			// reference-counted, so one release undoes any number of acquires in state 1.
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		} else if (state == 3) {
			// State 3 stops intro playback and closes its dialog before the lock is released.
			stopIntro();
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		} else if (state == 1) {
			// Entering state 1 clears hasPendingSend and takes the wake lock.
			hasPendingSend = false;
			wakeLock.acquire();
		}
		// Meter and progress handling follow every state change, including states not matched
		// above.
		onVoiceStateChanged();
	}
	
	@Override
	public void onError(int requestCode, int errorCode) {
		// Codes 3, 15, 16, 27, 37 and 38 only show a toast; code 14 also resets the list's loading
		// UI.
		switch (requestCode) {
		case 3: // 发送语音
			Toaster.showShort(TaInformationActivity.this, R.string.send_voice_failed);
			break;
		case 14: // 加载ta的语音
			// The empty text becomes tappable, and onClick reloads the first page from it.
			emptyText.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			// Error code 100 is shown as no network, other codes as the init-failed text. Both end
			// the pull-to-refresh.
			if (errorCode == 100) {
				emptyText.setText(R.string.message_tip_nonetwork);
			}else{
				emptyText.setText(R.string.message_tip_initfailed);
			}
			refreshListView.onRefreshComplete();
			break;
		case 15:
			Toaster.showShort(TaInformationActivity.this,"关注好友失败,请重试!");
			break;
		case 16:
			Toaster.showShort(TaInformationActivity.this,"抱好友失败,请重试!");
			break;
		case 27:
			Toaster.showShort(TaInformationActivity.this, "勾引好友失败,请重试!");
			break;
		case 37:
			Toaster.showShort(TaInformationActivity.this, "邀请好友失败,请重试！");
			break;
		case 38:
			Toaster.showShort(TaInformationActivity.this, "取消邀请好友失败,请重试！");
		default:
			break;
		}
	}

	
	@Override
	public void onSuccess(int requestCode, Object obj) {
		switch (requestCode) {
		case 3: // 发送语音
			Toaster.showShort(TaInformationActivity.this, R.string.send_voice_success);
			// Clears the recorder and spends one unit of send quota, never taking it below zero.
			AudioPlayer.getInstance().reset();
			int quota = userManager.getSendQuota();
			if(quota > 0){
				quota--;
				userManager.setSendQuota(quota);
			}
			break;
		case 14: // 加载ta的语音
			// The response carries item_count, bekept, state, optional kefu, hot_number and
			// friend, inner_list, and the intro fields that playIntroduce reads; it is kept as
			// profileMap.
			profileMap = (HashMap)obj;
			int itemCount = (Integer) profileMap.get("item_count");
			keptFlag = (Integer)profileMap.get("bekept");
			if(keptFlag == 1){
				keepButton.setText(R.string.kept_fiend);
			}else{
				keepButton.setText(R.string.keep_fiend);
			}
			Integer state = (Integer)profileMap.get("state");
			// state is copied into targetInfo, so CallActivity and the detail screen receive it
			// with the map.
			targetInfo.put("state", state);
			if(profileMap.containsKey("kefu")){
				kefuFlag = (Integer)profileMap.get("kefu");
			}
			if(kefuFlag == 1){
	        	kefuIcon.setImageDrawable(kefuBadge);
	        }
			// With no items only the popularity and follow text are refreshed, the pull label
			// reads no more and the empty text shows no_hint; bindProfile is not run in this
			// branch.
			if(itemCount < 1){
				if((Integer)profileMap.get("hot_number") != null){
					hotText.setText("人气：" +  (Integer)profileMap.get("hot_number"));
				}
				if((Integer)profileMap.get("friend") != null){
					int friendValue = (Integer)profileMap.get("friend");
					followButton.setText(friendValue == 1 ? unfollowText : followText);
				}
				refreshListView.setPullLabel("没有更多了");
				refreshListView.onRefreshComplete();
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.no_hint);
				loadingBar.setVisibility(View.GONE);
			}else{		
				// A first page replaces the list and sets pageNo to 1 + itemCount, so 10 items
				// give 11; later pages append and add itemCount, so another 10 give 21, which is
				// what loadVoices sends next.
				if(isFirstPage){
					isFirstPage = false;
					pageNo = 1 + itemCount;
					adapter.setData((ArrayList<HashMap<String, Object>>) profileMap.get("inner_list"));
				}else{
	                pageNo = pageNo + itemCount;
	                adapter.addData((ArrayList<HashMap<String, Object>>) profileMap.get("inner_list"));
				}
				refreshListView.onRefreshComplete();
				refreshListView.setPullLabel("上次刷新时间:"+BUtils.getSimpleDateFormat().format(new Date()));
				// bindProfile runs with this response, so sex, age and friend must be present here
				// as String or Integer too.
				bindProfile(profileMap);
				emptyText.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
			}
			break;

		case 15: // 关注
			// The button text from before the response sets the direction: followText means this
			// was a follow and it flips to unfollowText, otherwise the reverse. A followstr other
			// than "" or "no" replaces the default toast.
			if(followButton.getText().equals(followText)){
				followButton.setText(unfollowText);
				followResult = (HashMap)obj;
				String content = String.valueOf(followResult.get("followstr"));
				if(content != null && !content.equals("") && !content.equals("no")){
					Toaster.showShort(TaInformationActivity.this, content);
				}else{
					Toaster.showShort(TaInformationActivity.this, "关注成功，ta可以拨号给你了，如想吸引对方注意可以包养ta");
				}
				if(actionButton != null){
					actionButton.setBackgroundResource(R.drawable.button_blue);
					actionButton.setText(R.string.already_follow);
					actionButton.setPadding(0, 0, 0, 0);
				}
			}else{
				followButton.setText(followText);
				followResult = (HashMap)obj;
				String content = String.valueOf(followResult.get("followstr"));
				if(content != null && !content.equals("") && !content.equals("no")){
					Toaster.showShort(TaInformationActivity.this, content);
				}else{
					Toaster.showShort(TaInformationActivity.this, "取消成功，ta将无法拨号给你");
				}
				if(actionButton != null){
					actionButton.setBackgroundResource(R.drawable.button_pink);
					actionButton.setText(R.string.follow);
					actionButton.setPadding(30, 0, 0, 0);
				}
			}
			break;
		case 16: // 抱
			Toaster.showShort(TaInformationActivity.this, R.string.dismiss_success);
			// Reloads with the current isFirstPage flag; once a first page has loaded that flag is
			// false, so this fetches from pageNo and appends.
			loadVoices((String)targetInfo.get("account"));
			break;
		case 27:
			Toaster.showShort(TaInformationActivity.this, "勾引好友成功!");
			break;
		case 37: // 邀请
			followResult = (HashMap)obj;
			// result_code goes through String.valueOf before parsing, so it may arrive as a String
			// or a number; 0 marks kept, 1 shows failure and other values show nothing.
			int result = new Integer(String.valueOf(followResult.get("result_code"))).intValue();
			if(result == 0){
				keepButton.setText(R.string.kept_fiend);
				keptFlag = 1;
				Toaster.showShort(TaInformationActivity.this, "邀请成功");
			}else if(result == 1){
				Toaster.showShort(TaInformationActivity.this, "邀请失败");
			}
			break;
		case 38: // 取消邀请
			followResult = (HashMap)obj;
			int result2 = new Integer(String.valueOf(followResult.get("result_code"))).intValue();
			// Same parsing as the invite case; 0 clears keptFlag and resets the button text.
			if(result2 == 0){
				keepButton.setText(R.string.keep_fiend);
				keptFlag = 0;
				Toaster.showShort(TaInformationActivity.this, "已取消邀请");
			}else if(result2 == 1){
				Toaster.showShort(TaInformationActivity.this, "取消邀请失败");
			}
		default:
			break;
		}
	}

	public void sendKeepRequest(boolean isKept){
		// true asks to keep the user, false cancels, both for the account in targetInfo.
		if(isKept){
			ApiClient.keepFriend(context, this,(String)targetInfo.get("account"));
		}else{
			ApiClient.cancelKeepFriend(context, this,(String)targetInfo.get("account"));
		}
	}
	
	public void initAdapter() {
		// Binds voice_url, voice_duration and voice_publish_time of each item map to the play,
		// duration and publish-time views; rows arrive later through setData and addData.
		adapter = new VoiceAdapter2(context, inflater, null, R.layout.activity_ta_voice,
                new String[] {"voice_url", "voice_duration","voice_publish_time" }, new int[] { R.id.voice_play, R.id.voice_duration,R.id.voice_publish_time });
    }
	
	
	@Override
	public void onRecordFailed(int requestCode) {
		// Codes 2 and 3 show the upload-failed text and 4 the no-network text; every code resets
		// the recorder, and other codes show no toast.
		String message = null;
		switch (requestCode) {
		case 2:
		case 3:
			message = getString(R.string.mymessage_tip_upload_form_data_failed);
			break;
		case 4:
			message = getString(R.string.message_tip_nonetwork);
			break;
		default:
			break;
		}
		resetRecorder();
		if (message != null) {
			Toaster.showShort(this, message);
		}
	}
	
	public void callTa(View view){
		// With a complete profile, type "2" is written into targetInfo itself, and that map goes
		// to CallActivity as "who"; an incomplete profile routes to an editor by hint_type as in
		// toggleFollow.
		if(userManager.isInfoComplete()){
			Intent intentCallActivity = new Intent(context, CallActivity.class);
			targetInfo.put("type", "2");
			intentCallActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentCallActivity.putExtra("who", targetInfo);
			context.startActivity(intentCallActivity);
		} else {
			if (BUtils.get(context, "hint_type", "0").equals("0")) {
				Intent intentInfoEditor = new Intent(context, CompileInfomationActivity.class); // 跳转到信息填写界面
				intentInfoEditor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentInfoEditor.putExtra("form", 2);
				context.startActivity(intentInfoEditor); // 跳转
			} else {
				Intent intentInfoEditor = new Intent(context, CompileDialogActivity.class); // 跳转到信息填写对话框
				context.startActivity(intentInfoEditor); // 跳转
			}
		}
	}
	public void goToDetail(View view){
		// Passes the same targetInfo map, including any state or type entries added earlier.
		Intent intentInfo = new Intent(context, TaDetailInformationActivity.class);
		intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentInfo.putExtra("who",this.targetInfo);
		context.startActivity(intentInfo);
	}
	public void hugTa(View view){
		// Needs a positive hug count, otherwise the membership dialog shows; an incomplete profile
		// opens the full editor here without checking hint_type.
		if(userManager.getHugCount() > 0){
			if(userManager.isInfoComplete()){
				String targetAccount = (String)targetInfo.get("account");
				ApiClient.hugTa(context, this,targetAccount,1);
			} else {
				Intent intentInfoEditor = new Intent(context, CompileInfomationActivity.class); // 跳转到信息填写界面
				intentInfoEditor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentInfoEditor.putExtra("form", 2);
				context.startActivity(intentInfoEditor); // 跳转
			}
		}else{
			MemberHelper.getInstance(context).showDialog();
		}
	}
	public void keptaction(View view){
		// Keep status 1 routes through the invite dialog; any other status sends the keep or
		// cancel request directly, chosen by keptFlag.
		keptState = userManager.getKeepStatus();
		if (keptState == 1) {
			showInviteDialog();
		} else {
			if(keptFlag == 1){
				sendKeepRequest(false);
			}else{
				sendKeepRequest(true);
			}
		}
	}
	
	public void onBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.follow:
				toggleFollow();
				break;
			case R.id.emptyText:
				// Retry from the empty view: the spinner returns and the list restarts at the
				// first page.
				loadingBar.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				isFirstPage = true;
				loadVoices(targetAccount);
				break;
			default:
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: context, userManager and imageLoader must exist before bindProfile, and
		// initViews before initAdapter and bindProfile.
		context = this;
		userManager = UserManager.getInstance(getApplication());
		voiceRecorder = AudioPlayer.getInstance();
		imageLoader = new AsyncImageLoader();
		// When "who" is absent targetInfo is null, so no profile is bound, no load starts and
		// targetAccount stays null.
		targetInfo = (HashMap<String,Object>) getIntent().getSerializableExtra("who");

		setContentView(R.layout.crush_profile_review_layout);
		initViews();
		initAdapter();
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyLayout);
		
		keepButton = (Button)findViewById(R.id.addbaofan);
		// keptFlag is still 0 here, so this sets keep_fiend until request 14 reports bekept.
		if(keptFlag == 1){
			keepButton.setText(R.string.kept_fiend);
		}else{
			keepButton.setText(R.string.keep_fiend);
		}
		if (targetInfo != null && !targetInfo.isEmpty()) {
			bindProfile(targetInfo);
			targetAccount = (String)targetInfo.get("account");
			loadVoices(targetAccount);
		}
		
		voiceRecorder = AudioPlayer.getInstance();
		// Registers this activity for state changes from the shared player.
		voiceRecorder.setListener(this);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Keeps the screen on, dimmed, from record state 1 until state 0, 2 or 3.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
		// Without reference counting, the repeated acquire in state 1 is undone by one release.
		wakeLock.setReferenceCounted(false);
	}
	@Override
	protected void onDestroy() {
		// Stops the player, dismisses all three dialogs, drops the references and releases the
		// wake lock if held before the superclass tears down.
		if (voiceRecorder != null) {
			voiceRecorder.stop();
			voiceRecorder = null;
		}
		if (introDialog != null) {
			introDialog.dismiss();
			introDialog = null;
		}
		if (avatarDialog != null) {
			avatarDialog.dismiss();
			avatarDialog = null;
		}

		if (recordDialog != null) {
			recordDialog.dismiss();
			recordDialog = null;
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Stops the shared player and closes every dialog so nothing keeps recording or playing
		// while the screen is away.
		if (voiceRecorder != null) {
			voiceRecorder.stop();
		}
		dismissIntroDialog();
		dismissAvatarDialog();
		toggleAvatarDialog(false, null);
		toggleVolumeDialog(false);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		 // A pull from the top reloads the first page; a pull from the bottom fetches the next
		 // page at pageNo.
		 if (refreshListView.hasPullFromTop()) {
			isFirstPage = true;
		} else {
			isFirstPage = false;
		}
		 loadVoices(targetAccount);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		if (voiceRecorder != null) {
			voiceRecorder.stop();
		}
		dismissIntroDialog();
		dismissAvatarDialog();
		toggleAvatarDialog(false, null);
		toggleVolumeDialog(false);
		super.onStop();
	}
	
	public void playIntroduce(View view){//听介绍
		// Requires network and a loaded profileMap, and any current playback stops first. A URL of
		// "no" or a zero duration means there is no intro, and a missing duration fails when
		// unboxed. After play starts, the dialog opens and the ticker starts one second later so
		// updateProgress can move the bar.
		if(!BUtils.isNetworkAvailable(context)){
			Toaster.showShort(TaInformationActivity.this, R.string.message_tip_nonetwork);
			return ;
		}
		if(profileMap == null || profileMap.isEmpty()){
			Toaster.showShort(TaInformationActivity.this, "请稍等...");
			return ;
		}
		AudioPlayer.getInstance().stopPlay();
		String audioUrl =(String)profileMap.get("voice_introduce_url");
		introDuration = (Integer)profileMap.get("voice_introduce_duration");
		if("no".equals(audioUrl) || introDuration == 0){
			Toaster.showShort(TaInformationActivity.this, R.string.message_tip_no_voice_introduction);
			return ;
		}
		AudioPlayer.getInstance().play(context, audioUrl);
		showIntroDialog();
		uiHandler.postDelayed(progressTicker, 1000);
	}
	
}
