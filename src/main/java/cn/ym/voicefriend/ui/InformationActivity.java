/*
 * Shows the signed-in user's profile, a paged list of their voice clips and a hold-to-record
 * dialog whose clip is uploaded on release. Profile fields come from the shared UserManager, and
 * ApiClient answers come back through onSuccess and onError keyed by request type. A successful
 * load of the user's voices refreshes the header and either replaces or extends the adapter's
 * data, depending on firstPage and pageNo. Recording state lives in the AudioPlayer singleton: its
 * state callbacks drive a one-second timer task and a 200 ms volume-meter task through the shared
 * Handler. A list-update broadcast and UserManager notifications both restart loading from the
 * first page.
 */
package cn.ym.voicefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ben.customlistview.PullToRefreshBase;
import cn.ben.customlistview.PullToRefreshListView;
import cn.ben.utils.AsyncImageLoader;
import cn.ben.utils.BLog;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.VoiceAdapter2;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.audio.PlayerListener;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class InformationActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, ActivityCallback, PlayerListener, Observer {
    /**
     * Set in onCreate, cleared in onDestroy and taken again in onResume when null; lifecycle
     * methods stop it only while it is non-null.
     */
    private AudioPlayer recordManager;
    private ImageView avatarView;
    private TextView titleText, nameText, signText, friendsCountText, followersCountText, voicesCountText, coinText;
    private Button topupButton;
    /**
     * Backing list handed to the adapter; later data goes through setData and addData rather than
     * this field.
     */
    private ArrayList voiceList = new ArrayList();
    private FrameLayout emptyView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView statusText;
    private ProgressBar loadingBar;
    private Dialog recordDialog, pictureDialog;
    private IntentFilter intentFilter;
    private ImageView levelIcon, volumeImage;
    private Button dialogButton;
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private UpdateReceiver updateReceiver;
    private VoiceAdapter2 voiceAdapter;
    private Drawable maleIcon, femaleIcon;
    /**
     * Start index sent with the next non-first-page request, advanced by the number of voices each
     * load returns rather than by one.
     */
    private int pageNo = 1;
    /**
     * True when the next answer should replace the list instead of appending to it; onSuccess
     * clears it after a non-empty first load.
     */
    boolean firstPage = true;
    private ImageButton rechargeButton;
    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    private UserManager userManager;
    /**
     * Runs the timer and volume tasks on the UI thread; onRecordStateChanged removes only the
     * volume task.
     */
    private Handler handler = new Handler();

    /**
     * Builds a new dialog on each show rather than reusing one; hiding only affects the last
     * dialog built.
     */
    private void showPictureDialog(boolean show) {
        if (show) {
            pictureDialog = new Dialog(this, R.style.Translucent_NoTitle);
            View view = View.inflate(this, R.layout.layout_show_picture, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.show_picture_avatar);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // Detaches the inflated placeholder drawable before the loader replaces the image.
                drawable.setCallback(null);
            }
            imageLoader.loadAndShow(imageView, userManager.getAvatarUrl());
            pictureDialog.setContentView(view);
            pictureDialog.getWindow().setWindowAnimations(R.style.popup_window_anim_scale);
            pictureDialog.setCanceledOnTouchOutside(true);
            pictureDialog.show();
        } else if (pictureDialog != null && pictureDialog.isShowing()) {
            pictureDialog.hide();
        }
    }

    private void showMessage(String message) {
        TextView messageView = (TextView) findViewById(R.id.message_text);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }

    /**
     * Builds the record dialog once and reuses it; the volume image and hold button fields are
     * only valid after the first show.
     */
    private void showRecordDialog(boolean show) {
        if (show) {
            if (recordDialog == null) {
                recordDialog = new Dialog(this, R.style.Translucent_NoTitle);
                View view = inflater.inflate(R.layout.record_operate_dialog, null);
                volumeImage = (ImageView) view.findViewById(R.id.volume_level_icon);
                TextView tv_operate_hint = (TextView) view.findViewById(R.id.operate_hint);
                tv_operate_hint.setText(R.string.record_operate_hint);
                dialogButton = (Button) view.findViewById(R.id.dialog_button);
                // Recording follows the finger: press starts, release stops and uploads.
                dialogButton.setOnTouchListener(new HoldTouchListener());
                recordDialog.setContentView(view);
                recordDialog.getWindow().setWindowAnimations(R.style.popup_window_anim);
                recordDialog.setCanceledOnTouchOutside(true);
            }

            recordDialog.show();
        } else if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.hide();
        }
    }

    /**
     * Set in onPause from the recorder state and cleared in onPlayStateChanged on state 1; no
     * other method here reads it.
     */
    boolean isRecording = false;

    /**
     * Must run after setContentView and before onCreate attaches the adapter, since listView is
     * only assigned here.
     */
    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(this);
        maleIcon = resources.getDrawable(R.drawable.icon_male);
        femaleIcon = resources.getDrawable(R.drawable.icon_female);
        titleText = (TextView) findViewById(R.id.info_title);
        emptyView = (FrameLayout) findViewById(R.id.empty_view);
        loadingBar = (ProgressBar) emptyView.findViewById(R.id.loading_bar);
        // The spinner is visible from the start so the empty view shows loading until the first
        // answer or error.
        loadingBar.setVisibility(View.VISIBLE);
        statusText = (TextView) emptyView.findViewById(R.id.status_text);
        statusText.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.name_text);
        signText = (TextView) findViewById(R.id.sign_text);
        coinText = (TextView) findViewById(R.id.coin_count_text);
        avatarView = (ImageView) findViewById(R.id.avatar);
        levelIcon = (ImageView) findViewById(R.id.level_icon);
        rechargeButton = (ImageButton) findViewById(R.id.btnRechange);
        friendsCountText = (TextView) findViewById(R.id.count_friend);
        followersCountText = (TextView) findViewById(R.id.count_follower);
        voicesCountText = (TextView) findViewById(R.id.count_voice);
        topupButton = (Button) findViewById(R.id.count_recharge);
        topupButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    /**
     * Does nothing until UserManager reports loaded info, so the header stays blank until the
     * profile request succeeds.
     */
    private void refreshUserInfo() {
        if (userManager.hasUserInfo()) {
            // Despite the variable name this holds the sex value; 1 selects the female icon and
            // every other value the male one.
            int level = userManager.getSex();
            int coinCount = userManager.getCoinCount();
            int voiceCount = userManager.getVoiceCount();
            int friendCount = userManager.getFriendCount();
            int followerCount = userManager.getFollowerCount();
            String name = userManager.getName();
            String sign = userManager.getSignature();
            getString(R.string.def_sign);
            String msg = userManager.getMessage();
            friendsCountText.setText(String.format(getString(R.string.friends_count), friendCount));
            followersCountText.setText(String.format(getString(R.string.followers_count), followerCount));
            voicesCountText.setText(String.format(getString(R.string.voices_count), voiceCount));
            // 设置男女图标
            if (level == 1) {
                levelIcon.setImageDrawable(femaleIcon);
            } else {
                levelIcon.setImageDrawable(maleIcon);
            }
            // 设置标题
            titleText.setText(R.string.info_title);
            coinText.setText(coinCount + "");
            // 加载用户图像
            imageLoader.loadAndShow(avatarView, userManager.getAvatarUrl());
            // The avatar only becomes clickable once info has loaded, so the full-size picture
            // dialog always has a URL to show.
            avatarView.setOnClickListener(new AvatarClickListener());
            nameText.setText(name);
            signText.setText(sign);
            showMessage(msg);
        }
    }

    /**
     * This activity also registers for UPDATE_LIST in onResume, so its own receiver gets this
     * broadcast too and reloads from the first page.
     */
    private void refreshAll() {
        Intent broadcast = new Intent("voicefriend.intent.action.UPDATE_LIST");
        context.sendBroadcast(broadcast);
    }

    /**
     * A first-page load always asks for start 1 with 10 items; later loads pass pageNo, e.g. 11
     * after a first page of 10.
     */
    final void loadVoices() {
        if (firstPage)
            ApiClient.requestUserVoices(context, this, 1, 10);
        else
            ApiClient.requestUserVoices(context, this, pageNo, 10);
    }

    /** 计时器任务 */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            updateTimerView();
        }

    };

    /** 当前音量级别 */
    private float currentLevel;
    /** 音量级别更新任务 */
    private Runnable levelTask = new Runnable() {

        @Override
        public void run() {
            updateVolumeLevel();
        }
    };

    /** 更新计时，录音满60秒时结束录音 */
    final void updateTimerView() {
        int state = AudioPlayer.getInstance().getState();
        boolean isRecording = (state == 1 || state == 2);
        long time;
        if (isRecording)
            time = AudioPlayer.getInstance().getElapsedTime();
        else
            time = AudioPlayer.getInstance().getDuration();
        String timeStr = time / 60 + ":" + time % 60;
        BLog.d("updateTimerView timeStr --->" + timeStr);
        // Reaching 60 in state 1 ends the clip and uploads it, so clips stay under about a minute
        // without the user lifting a finger.
        if (state == 1 && time >= 60) {
            finishRecording();
        } else if (isRecording) {
            handler.postDelayed(timerTask, 1000);
        }
    }

    /**
     * Runs every 200 ms only while the dialog shows and the recorder is in state 1, so hiding the
     * dialog or leaving that state stops the loop.
     */
    final void updateVolumeLevel() {
        if (recordDialog != null && recordDialog.isShowing() && AudioPlayer.getInstance().getState() == 1) {
            float volumeLevel;
            if (recordManager != null) {
                volumeLevel = AudioPlayer.getInstance().getAmplitude();
                // 振幅映射到1~15级
                volumeLevel = 1 + 14 * volumeLevel / 32768;
            } else
                volumeLevel = 1;
            if (volumeLevel > currentLevel) {
                currentLevel = volumeLevel;
            } else {
                // Falls by at most one level per tick, so a drop from 10 to a reading of 3 shows 9
                // next, giving a smooth decay while rises show at once.
                currentLevel = Math.max(volumeLevel, currentLevel - 1);
            }
            // Caps the level at 15, the highest image level the meter uses.
            currentLevel = Math.min(15, currentLevel);
            volumeImage.setImageLevel(Math.round(currentLevel));
            handler.postDelayed(levelTask, 200);
        }
    }

    /**
     * 录音状态发生变化
     */
    private void onRecordStateChanged() {
        switch (AudioPlayer.getInstance().getState()) {
        case 1:
            handler.post(levelTask);
            break;
        case 0:
            currentLevel = 0;
            handler.removeCallbacks(levelTask);
            break;
        }
        updateTimerView();
    }

    /**
     * Resets the meter so a new clip starts from silence rather than the last clip's peak.
     */
    final void startRecording() {
        currentLevel = 0;
        // 发送广播暂停其它程序的音乐回放
        pauseMusicPlayer();
        AudioPlayer.getInstance().startRecord(3, this);
    }

    private void pauseMusicPlayer() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        sendBroadcast(intent);
    }

    private void discardRecord() {
        AudioPlayer.getInstance().cancelRecord();
    }

    /**
     * Stop must come before stopOrSend so the duration it checks is final.
     */
    final void finishRecording() {
        if (recordDialog != null && recordDialog.isShowing())
            recordDialog.dismiss();
        AudioPlayer.getInstance().stop();
        stopOrSend();
    }

    /** 丢弃或发送录音 */
    private void stopOrSend() {
        if (AudioPlayer.getInstance().getDuration() == 0) {
            discardRecord();
        } else {
            uploadRecording();
        }
    }

    private void uploadRecording() {
        // Sends the file path, its byte length and the duration as strings; the answer arrives in
        // onSuccess or onError.
        ApiClient.uploadVoice(context, this, 1, AudioPlayer.getInstance().getRecordFile().getAbsolutePath(), AudioPlayer.getInstance().getRecordFile().length() + "", AudioPlayer.getInstance().getDuration() + "", "no");
    }

    @Override
    protected void showTitle() {
        findViewById(R.id.btnRandom).setVisibility(View.VISIBLE);
        findViewById(R.id.btnGather).setVisibility(View.GONE);
        LinearLayout rlAltBottomBar = (LinearLayout) findViewById(R.id.btnAltBottom);
        rlAltBottomBar.setVisibility(View.VISIBLE);
        ((ImageView) rlAltBottomBar.findViewById(R.id.btnSetting)).setOnClickListener(this);
        ((ImageView) rlAltBottomBar.findViewById(R.id.btnEdit)).setOnClickListener(this);
    }

    /**
     * Keeps the screen from sleeping while the recorder is in state 1 and releases the lock on any
     * other state, checking isHeld first.
     */
    @Override
    public void onPlayStateChanged(int state) {
        if (state == 1) {
            isRecording = false;
            wakeLock.acquire();
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        onRecordStateChanged();
    }

    /**
     * Shows a retry message in the empty view for every failed request: code 100 gives the
     * no-network text, any other code the server-busy text.
     */
    @Override
    public void onError(int requestType, int errorCode) {
        statusText.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        if (errorCode == 100) {
            statusText.setText(R.string.error_no_network);
        } else
            statusText.setText(R.string.error_server_busy);
        refreshListView.onRefreshComplete();
        switch (requestType) {
        case 3:
            Toaster.showShort(this, R.string.send_record_failed);
            // A failed send resets the recorder so the next press starts a fresh clip.
            AudioPlayer.getInstance().reset();
            break;
        case 12:
            // Marking info as not loaded makes refreshUserInfo skip the header until a later load
            // succeeds.
            userManager.setUserInfoLoaded(false);
            break;
        }
    }

    /**
     * Request type 3 is the clip upload and type 12 the user info and voice load; other types are
     * ignored.
     */
    @Override
    public void onSuccess(int requestType, Object result) {
        switch (requestType) {
        case 3:
            Toaster.showShort(this, R.string.send_record_succeed);
            // A sent clip triggers the update broadcast, which this activity also receives,
            // reloading the list from the first page.
            refreshAll();
            AudioPlayer.getInstance().reset();
            break;
        case 12:
            userManager.setUserInfoLoaded(true);
            refreshUserInfo();
            // An empty answer keeps the current rows except on a first-page load, where the empty
            // list replaces them, and then shows the no-content text.
            if (userManager.getLoadedVoiceCount() < 1) {
                refreshListView.setPullLabel("没有更多");
                if (firstPage)
                    voiceAdapter.setData(userManager.getVoiceList());

                refreshListView.onRefreshComplete();
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.intro_not);
                loadingBar.setVisibility(View.GONE);
            } else {
                if (firstPage) {
                    firstPage = false;
                    // pageNo becomes the index after the last loaded row, e.g. 10 rows give 11,
                    // and each later page adds its own count.
                    pageNo = 1 + userManager.getLoadedVoiceCount();
                    voiceAdapter.setData(userManager.getVoiceList());
                } else {
                    pageNo += userManager.getLoadedVoiceCount();
                    voiceAdapter.addData(userManager.getVoiceList());
                }
                refreshListView.onRefreshComplete();
                // The pull label shows the time of the last successful refresh.
                refreshListView.setPullLabel("上次刷新时间:" + BUtils.getSimpleDateFormat().format(new Date()));
                statusText.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }
            break;
        }
    }

    public void initAdapter() {
        // The key names and view ids pair up by position, so both arrays must keep the same order
        // and length.
        voiceAdapter = new VoiceAdapter2(context, inflater, voiceList, R.layout.information_voice_list_item, new String[] { "voice_url", "voice_duration", "voice_publish_time" }, new int[] {
                R.id.voice_duration, R.id.list_item_voice_length, R.id.voice_publish_time });
    }

    /**
     * Codes 2 and 3 give a general error toast and 4 a no-network toast; any other code fails
     * silently.
     */
    @Override
    public void onRecordFailed(int errorCode) {
        String msg = null;
        switch (errorCode) {
        case 2:
        case 3:
            msg = getString(R.string.error_general);
            break;
        case 4:
            msg = getString(R.string.error_no_network);
            break;
        }
        if (msg != null)
            Toaster.showShort(this, msg);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnSetting:
            context.startActivity(new Intent(context, SettingsActivity.class));
            break;
        case R.id.btnEdit:
            Intent intent = new Intent(context, CompileInfomationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Form 0 is the default and also the value for an empty profile.
            intent.putExtra("form", 0);
            if (userManager.isProfileEmpty()) {
                intent.putExtra("form", 0);
            } else {
                // For a filled profile, a stored hint type of "0" opens the editor with form 2;
                // any other value opens CompileDialogActivity with a new intent, without the
                // new-task flag or form extra.
                String saved_type = BUtils.get(context, "hint_type", "0");
                if (saved_type.equals("0"))
                    intent.putExtra("form", 2);
                else {
                    intent = new Intent(context, CompileDialogActivity.class);
                }
            }
            context.startActivity(intent);
            break;
        case R.id.btnRechange:
            showRecordDialog(true);
            break;
        case R.id.count_recharge:
            context.startActivity(new Intent(context, RechargeActivity.class));
            break;
        // Tapping the status text retries from the first page and swaps it back to the spinner.
        case R.id.status_text:
            loadingBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
            firstPage = true;
            loadVoices();
            break;
        }
    }

    /**
     * The order matters: the adapter must exist and initViews must run before the list view gets
     * the adapter and empty view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        userManager = UserManager.getInstance(getApplication());
        recordManager = AudioPlayer.getInstance();
        // The lock is acquired and released only by onPlayStateChanged.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "InformationActivity");
        setContentView(R.layout.information_activity);
        initAdapter();
        initViews();
        refreshUserInfo();
        listView.setAdapter(voiceAdapter);
        listView.setEmptyView(emptyView);
    }

    /**
     * Unregisters the observer and receiver that onResume added, stops the recorder and dismisses
     * both dialogs so none outlive the activity.
     */
    @Override
    public void onDestroy() {
        userManager.deleteObserver(this);
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
        if (recordManager != null) {
            recordManager.stop();
            recordManager = null;
        }
        if (recordDialog != null) {
            recordDialog.dismiss();
            recordDialog = null;
        }
        if (pictureDialog != null) {
            pictureDialog.dismiss();
            pictureDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (recordManager != null)
            recordManager.stop();
        showPictureDialog(false);
        // Records whether a clip was recording when the activity left the foreground.
        isRecording = AudioPlayer.getInstance().getState() == 1;
        showRecordDialog(false);
        super.onPause();
    }

    /**
     * A pull from the top reloads page one; a pull from the bottom fetches the next page at
     * pageNo.
     */
    @Override
    public void onRefresh() {
        if (refreshListView.hasPullFromTop()) {
            firstPage = true;
            loadVoices();
        } else {
            firstPage = false;
            loadVoices();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册音频事件监听器
        if (recordManager == null) {
            recordManager = AudioPlayer.getInstance();
            recordManager.setListener(this);
        }

        // Registered once: a receiver registered again on every resume would get each broadcast again.
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver(this);
            if (intentFilter == null)
                intentFilter = new IntentFilter();
            intentFilter.addAction("voicefriend.intent.action.UPDATE_LIST");
            registerReceiver(updateReceiver, intentFilter);
        }
        // java.util.Observable ignores an observer that is already registered, so repeated resumes
        // add this activity only once.
        userManager.addObserver(this);
        // Every resume reloads, using whichever page firstPage currently selects.
        loadVoices();
    }

    @Override
    public void onStop() {
        if (recordManager != null)
            recordManager.stop();
        showPictureDialog(false);
        showRecordDialog(false);
        super.onStop();
    }

    /**
     * Any UserManager change reloads the list from the first page.
     */
    @Override
    public void update(Observable observable, Object data) {
        firstPage = true;
        loadVoices();
    }

    private class HoldTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (recordManager.getState() != 1) {
                    dialogButton.setPressed(true);
                    startRecording();
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (recordManager.getState() == 1)
                    finishRecording();
                dialogButton.setPressed(false);
            }
            // Returning true keeps the touch stream, so the release event reaches this listener
            // and ends the clip.
            return true;
        }
    }

    private class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showPictureDialog(true);
        }
    }
}
