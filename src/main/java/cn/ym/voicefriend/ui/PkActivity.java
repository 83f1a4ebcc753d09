/*
 * Shows a pull-to-refresh list of voice entries loaded page by page through ApiClient, and lets
 * the user record a short clip in a dialog that is uploaded once recording ends. Network replies
 * come back through onSuccess and onError, keyed by a type number: type 20 fills or extends the
 * adapter, while types 3 and 16 show a toast, and on success also reload from the top. Recording
 * state comes from the shared AudioPlayer singleton through onPlayStateChanged. That state drives
 * two Runnables on one Handler: the timer, which reposts every second, and the volume meter, which
 * reposts every 200 ms. pageIndex and lastUpdateTime hold the paging position between requests and
 * across recreation.
 */
package cn.ym.voicefriend.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ben.customlistview.PullToRefreshBase;
import cn.ben.customlistview.PullToRefreshListView;
import cn.ben.utils.BLog;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.PkListAdapter;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.audio.PlayerListener;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PkActivity extends BaseActivity implements View.OnClickListener,
								PullToRefreshBase.OnRefreshListener,
								ActivityCallback, PlayerListener {
	private static final String TAG = PkActivity.class.getSimpleName();
	
	private Context context;
	private PkListAdapter adapter;
	private UserManager userManager; 
	
	/**
	 * Handler bound to the thread that builds the activity; timerTask and levelTask are posted to
	 * it and removed from it.
	 */
	final Handler handler = new Handler();
	private AudioPlayer player;
	private PowerManager.WakeLock wakeLock;
	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private FrameLayout emptyView;
	private ProgressBar progressBar;
	private TextView statusText;
	private ImageView volumeImage;
	private Button pkButton;
	private TextView wapButton;
	private TextView descText;
	
	/**
	 * Number of items loaded so far. A load-more request passes pageIndex + 1, so after a first
	 * page of 10 items the next request asks from 11.
	 */
	private int pageIndex;
	/**
	 * voice_publish_time of the last item in the latest page, sent with load-more requests; null
	 * until a page arrives or is restored.
	 */
	private String lastUpdateTime;
	
	/**
	 * Smoothed meter level, kept between 0 and 15 by updateVolume.
	 */
	private float soundLevel;
	private Dialog pkDialog = null;
	/**
	 * Set in onPause to whether the player was in state 1, and cleared when state 1 is reported
	 * again.
	 */
	boolean resumePlayback = false;
	
	/**
	 * Builds the dialog on the first show and reuses it afterwards; hiding keeps it for the next
	 * show. Building it repoints volumeImage and pkButton at the dialog's views, replacing the
	 * pkButton found in initViews.
	 */
	private void showPkDialog(boolean show) {
		if(show) {
			if(null == pkDialog) {
				pkDialog = new Dialog(this, R.style.PkDialogStyle);
				View view = inflater.inflate(R.layout.pk_dialog, null);
				volumeImage = (ImageView) view.findViewById(R.id.pkdialog_volume_image);
				pkButton = (Button) view.findViewById(R.id.pk_talk);
				pkButton.setOnTouchListener(new DialogTouchListener(this));
				pkDialog.setContentView(view);
				pkDialog.getWindow().setWindowAnimations(R.style.AlertDialogStyle);
				pkDialog.setCanceledOnTouchOutside(true);
			}
			pkDialog.show();
		} else {
			if(null != pkDialog && pkDialog.isShowing()) {
				pkDialog.hide();
			}
		}
	}
	
	private void initViews() {
		pkButton = (Button) findViewById(R.id.pk_talk);
		pkButton.setOnClickListener(this);
		
		descText = (TextView) findViewById(R.id.pk_desc);
		descText.setText(BUtils.get(context, "pk_desc", ""));
		
		emptyView = (FrameLayout) findViewById(R.id.loading);
		progressBar = (ProgressBar) emptyView.findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		statusText = (TextView) emptyView.findViewById(R.id.info_txt);
		statusText.setOnClickListener(this);
		
		refreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView = (ListView) refreshListView.getRefreshableView();
		
		refreshListView.setOnRefreshListener(this);
		listView.setAdapter(adapter);
		// The loading frame doubles as the list's empty view, so its progress bar and status text
		// show only while the adapter is empty.
		listView.setEmptyView(emptyView);
		// The web link button appears only when the stored "pk_wap_url" is neither empty nor the
		// literal "no".
		if(!(TextUtils.isEmpty(BUtils.get(context, "pk_wap_url", ""))) &&
				!(BUtils.get(context, "pk_wap_url", "").equals("no"))) {
			wapButton = (TextView) findViewById(R.id.pk_wap);
			wapButton.setVisibility(View.VISIBLE);
			wapButton.setText(R.string.pk_txt_wap);
			wapButton.setOnClickListener(this);
		}
	}
	
	/**
	 * true selects a first-page request; it starts true, is set again by notifyListUpdate, and is
	 * cleared after a first page is shown.
	 */
	private boolean isRefreshFromTop = true;
	
	/**
	 * A top refresh asks for position 1, count 10, with "no" as the time; load-more continues from
	 * pageIndex + 1 with lastUpdateTime.
	 */
	private void requestList() {
		if(isRefreshFromTop) {
			ApiClient.requestPkList(context, this, 1, 10, 
					"no");
		} else {
			ApiClient.requestPkList(context, this, pageIndex + 1, 10, 
					lastUpdateTime);
		}
	}
	
	/**
	 * Resets the meter, pauses other music, then starts recording with this activity as the
	 * listener for state changes.
	 */
	final void startPlayback() {
		soundLevel = 0;
		pauseMusic();
		AudioPlayer.getInstance().startRecord(3, this);
	}
	
	private void pauseMusic() {
		// Sends the pause command broadcast of the platform music service so other playback stops
		// during recording.
		Intent commandIntent = new Intent("com.android.music.musicservicecommand");
		commandIntent.putExtra("command", "pause");
		sendBroadcast(commandIntent);
	}
	
	private void stopPlayer() {
		AudioPlayer.getInstance().cancelRecord();
	}
	
	/**
	 * Called from updateTimerView once a recording reaches 60 seconds.
	 */
	final void finishRecording() {
		if(null != pkDialog && pkDialog.isShowing()) {
			pkDialog.dismiss();
		}
		AudioPlayer.getInstance().stop();
		
		// The dialog is closed and the recorder stopped before the duration is checked. The upload
		// reads the file that stop has just finished.
		checkPlaybackState();
	}
	
	/**
	 * Broadcasts UPDATE_LIST so other screens can react, then reloads the first page here.
	 */
	private void notifyListUpdate() {
		context.sendBroadcast(new Intent("voicefriend.intent.action.UPDATE_LIST"));
		isRefreshFromTop = true;
		requestList();
	}
	
	/**
	 * Ends the loading state and the pull-to-refresh animation after a page has been shown.
	 */
	private void hideLoading() {
		progressBar.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		refreshListView.onRefreshComplete();
	}
	
	/**
	 * A zero duration means nothing was recorded, so the recording is cancelled instead of
	 * uploaded.
	 */
	private void checkPlaybackState() {
		if(AudioPlayer.getInstance().getDuration() == 0) {
			stopPlayer();
		} else uploadVoice();
	}
	
	/**
	 * Sends the file path, its size in bytes and the duration, all as strings; the outcome reaches
	 * this activity's onSuccess or onError.
	 */
	private void uploadVoice() {
		ApiClient.uploadVoice(context, this, 2, 
				AudioPlayer.getInstance().getRecordFile().getAbsolutePath(), 
				AudioPlayer.getInstance().getRecordFile().length() + "", 
				AudioPlayer.getInstance().getDuration() + "", "no");
	}
	
	/**
	 * In states 1 and 2 this shows the elapsed time and reposts itself every second; in other
	 * states it shows the final duration and stops.
	 */
	final void updateTimerView() {
		int state = AudioPlayer.getInstance().getState();
		boolean updating = (state == 1 ||
				state == 2);
		
		long s = updating ? AudioPlayer.getInstance().getElapsedTime() : AudioPlayer.getInstance().getDuration();
		// Seconds are not zero-padded: s = 65 gives "1:5" and s = 75 gives "1:15".
		String timeStr = s / 60 + ":" + (s % 60);
		BLog.d("updateTimerView timeStr --->" + timeStr);
		
		// Only state 1 ends at the 60-second limit; state 2 keeps ticking.
		if(state == 1 && s >= 60) {
			finishRecording();
		} else if(updating) {
			handler.postDelayed(timerTask, 1000);
		}
	}
	
	/**
	 * Runs only while the dialog is visible and the state is 1, reposting itself every 200 ms. The
	 * meter rises at once, falls at most one step per tick, and is capped at 15: from level 10
	 * with current 4, it becomes max(4, 9) = 9.
	 */
	final void updateVolume() {
		if(null != pkDialog && pkDialog.isShowing()
				&& AudioPlayer.getInstance().getState() == 1) {
			float current = 1;
			if(null != player) {
				// Maps amplitude 0..32768 onto 1..15; an amplitude of 16384 gives 14 × 0.5 + 1 =
				// 8.
				current = 14.0F * AudioPlayer.getInstance().getAmplitude() / 32768.0F + 1.0F;
			}
			if (current > soundLevel) {
				soundLevel = current;
			} else {
				soundLevel = Math.max(current, soundLevel - 1);
			}
			soundLevel = Math.min(15, soundLevel);
			volumeImage.setImageLevel(Math.round(soundLevel));
			handler.postDelayed(levelTask, 200);
		}
	}
	
	/**
	 * State 0 resets the meter and stops its polling; state 1 starts polling. The timer view
	 * refreshes in every state.
	 */
	private void updatePlayState() {
		switch(AudioPlayer.getInstance().getState()) {
		case 0:
			soundLevel = 0;
			handler.removeCallbacks(levelTask);
			break;
		case 1:
			handler.post(levelTask);
			break;
		}
		updateTimerView();
	}
	
	Runnable timerTask = new TimerRunnable(this);
	
	/**
	 * Posted by updatePlayState and reposted by updateVolume; removed when the state returns to 0.
	 */
	private Runnable levelTask = new LevelRunnable(this);
	
	@Override
	protected void showTitle() {
		((TextView)findViewById(R.id.tv_pkname)).setText(BUtils.get(context,
				"pk_name", ""));
	}
	
	/**
	 * State 1 takes the screen-dim wake lock so the screen stays on while recording. Other states
	 * release it only if held, since releasing an unheld lock throws.
	 */
	@Override
	public void onPlayStateChanged(int state) {
		if (state == 1) {
			resumePlayback = false;
			wakeLock.acquire();
		} else {
			if (wakeLock.isHeld()) wakeLock.release();
		}
		updatePlayState();
	}

	/**
	 * The status text shows a network error for code 100 and a server error otherwise; types 3 and
	 * 16 add a toast, and type 3 also resets the player.
	 */
	@Override
	public void onError(int type, int errorCode) {
		statusText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if (errorCode == 100) {
			statusText.setText(R.string.network_error);
		} else statusText.setText(R.string.server_error);
		refreshListView.onRefreshComplete();
		
		switch(type) {
		case 3:
			Toaster.showShort(this, "音缘文件上传失败");
			AudioPlayer.getInstance().reset();
			break;
		case 16:
			Toaster.showShort(this, "抱她失败");
			break;
		}
	}
	
	/**
	 * For type 20, an item_count below 1 shows the no-data status. Otherwise a top refresh
	 * replaces the list and sets pageIndex to the count, while load-more appends and adds to it:
	 * 10 items then 7 give pageIndex 17.
	 */
	@Override
	public void onSuccess(int type, Object result) {
		switch (type) {
		case 3:
			Toaster.showShort(this, "音缘文件上传成功");
			notifyListUpdate();
			AudioPlayer.getInstance().reset();
			break;
		case 16:
			Toaster.showShort(this, R.string.HUG_FINISHED);
			notifyListUpdate();
			break;
		case 20:
			@SuppressWarnings("unchecked")
			HashMap<String, Object> content = (HashMap<String, Object>)result;
			int itemCount = (Integer)content.get("item_count");
			if(itemCount < 1) {
				refreshListView.setPullLabel("没有更多了");
				progressBar.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("没有数据");
				refreshListView.onRefreshComplete();
				break;
			}
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> list = 
					(ArrayList<HashMap<String, String>>)content.get("inner_list");
			// Reads the last element, relying on inner_list being non-empty whenever item_count is
			// 1 or more.
			lastUpdateTime = list.get(list.size() - 1).get("voice_publish_time");
			if(isRefreshFromTop) {
				pageIndex = itemCount;
				isRefreshFromTop = false;
				adapter.clear();
				adapter.setList(list);
			} else {
				pageIndex += itemCount;
				adapter.addList(list);
			}
			refreshListView.setPullLabel("上次刷新时间:" + 
						BUtils.getSimpleDateFormat().format(new Date()));
			hideLoading();
			break;
		}
	}
	
	/**
	 * Keys and view ids pair by position, so "head_url" binds to user_head and "friendId" binds to
	 * hug_num; the adapter starts with no data.
	 */
	public void initAdapter() {
		adapter = new PkListAdapter(context, inflater, null, 
				R.layout.home_item, new String[]{"head_url", 
						"sex", "age", "nickname", "voice_publish_time", 
						"voice_url", "voice_duration", "friendId"}, 
		new int[]{R.id.user_head, R.id.user_gender, R.id.user_age, 
				R.id.user_nickname, R.id.user_time, 
				R.id.user_play, R.id.user_duration, R.id.hug_num});
	}

	/**
	 * Status codes 2 and 3 report that the device can't be opened, and 4 reports a network error;
	 * other codes show nothing.
	 */
	@Override
	public void onRecordFailed(int statusCode) {
		String toast = null;
		switch(statusCode) {
		case 2:
		case 3:
			toast = getString(R.string.cannot_open_device);
			break;
		case 4:
			toast = getString(R.string.network_error);
			break;
		}
		if (null != toast) Toaster.showShort(this, toast);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_talk:
			if(!BUtils.isNetworkAvailable(context)) {
				Toaster.showShort(this, R.string.network_error);
				break;
			}
			if(userManager.isInfoComplete()) {
				showPkDialog(true);
			}
			else {
				if(BUtils.get(context, "hint_type", "0").equals("0")) {
					Toaster.showShort((Activity) context, R.string.compile_hint);
					Intent intent = new Intent(context, CompileInfomationActivity.class);
					intent.putExtra("form", 2);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, CompileDialogActivity.class);
					context.startActivity(intent);
				}
			}
			break;
		case R.id.info_txt:
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			// Once a page has loaded, a retry continues from lastUpdateTime instead of reloading
			// the first page.
			if (lastUpdateTime != null) isRefreshFromTop = false;
			requestList();
			break;
		case R.id.pk_wap:
			Intent intent = new Intent(); 
			Uri loc = Uri.parse(BUtils.get(context, "pk_wap_url", ""));
			intent.setAction(Intent.ACTION_VIEW); 
			intent.setData(loc); 
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the paging state written by onSaveInstanceState.
		if(null != savedInstanceState) {
			pageIndex = savedInstanceState.getInt("index");
			lastUpdateTime = savedInstanceState.getString("last_updatetime");
		}
		context = this;
		userManager = UserManager.getInstance(this.getApplication());
		this.setContentView(R.layout.home_layout);
		// Must run before initViews, which attaches the adapter to the list.
		initAdapter();
		initViews();
		requestList();
		player = AudioPlayer.getInstance();
		player.setListener(this);
		
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
	}
	
	/**
	 * Dismisses the dialog before the window goes away, then stops the shared player and drops
	 * this reference to it.
	 */
	@Override
	public void onDestroy() {
		if(null != pkDialog && pkDialog.isShowing()) {
			pkDialog.dismiss();
		}
		if (player != null) {
			player.stop();
			player = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The player state must be read before stop changes it.
		resumePlayback = AudioPlayer.getInstance().getState() == 
			1;
		if (player != null) {
			player.stop();
		}
		// Hides the dialog but keeps it for reuse.
		showPkDialog(false);
		super.onPause();
	}

	/**
	 * A pull from the top broadcasts and reloads the first page; a pull from the bottom loads the
	 * next page.
	 */
	@Override
	public void onRefresh() {
		progressBar.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		isRefreshFromTop = refreshListView.hasPullFromTop();
		if (isRefreshFromTop) {
			notifyListUpdate();
		} else requestList();
	}
	
	@Override
	protected void onResume() {
		// Re-registers as the listener, since other screens set their own listener on the same
		// singleton.
		player = AudioPlayer.getInstance();
		player.setListener(this);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate.
		outState.putInt("index", pageIndex);
		outState.putString("last_updatetime", lastUpdateTime);
	}
	
	@Override
	public void onStop() {
		// Stops the shared player whenever the activity leaves the screen.
		if(null != player) {
			player.stop();
		}
		super.onStop();
	}
}
