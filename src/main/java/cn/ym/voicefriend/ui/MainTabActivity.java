/*
 * Hosts the five-tab home screen and drives voice recording and upload. onCreate registers a
 * broadcast receiver, builds the tabs from a string array, binds the AudioPlayer singleton with
 * this activity as its listener, creates a screen-dim wake lock and asks the server for version
 * data. Player state changes arrive in onPlayStateChanged, which toggles the wake lock and runs
 * the timer logic through handler-posted runnables. A stopped recording goes through a duration
 * check and then an upload. Upload and version replies come back through onSuccess and onError,
 * keyed by request code.
 */
package cn.ym.voicefriend.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ben.utils.BLog;
import cn.ben.utils.BUtils;
import cn.ben.utils.Toaster;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.audio.PlayerListener;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.util.UpgradeDownloader;
import cn.ym.voicefriend.util.ValidationMessages;

import java.util.HashMap;

public class MainTabActivity extends BaseTabActivity implements ActivityCallback,
    PlayerListener {
  /**
   * Used both as the log tag and as the wake lock tag.
   */
  private final String tag = MainTabActivity.class.getSimpleName();
  /**
   * Static and filled in onCreate before initViews runs; initViews, createTabSpec and selectTab
   * all index into it, so it must be loaded first.
   */
  static String tabs[];
  /**
   * Parallel to tabs and tabActivities: index i in all three describes the same tab, so tabs may
   * hold at most five entries or createTabSpec and initViews go out of bounds.
   */
  private final int[] tabIcons =
      new int[] {R.drawable.action_bar_tab_plaza, R.drawable.action_bar_tab_nearby,
          R.drawable.action_bar_tab_help, R.drawable.action_bar_tab_entry,
          R.drawable.action_bar_tab_props};
  private final Class[] tabActivities = {PlazaActivity.class, PkActivity.class,
      HelpMeActivity.class, InformationActivity.class, PropsActivity.class};
  TabHost tabHost;
  private FrameLayout tabLayout;
  private LinearLayout operationLayout;
  Context context;

  private Animation animFrameIn;
  private Animation animFrameOut;
  private RecordStatusReceiver recordStatusReceiver;
  private IntentFilter filter;
  private PowerManager.WakeLock wakeLock;
  private final Handler handler = new Handler();
  /**
   * Smoothed volume level in the range 0 to 15, used as the image level of vImage; reset to 0 when
   * the recorder reports state 0.
   */
  private float mCurVol;
  private ImageView vImage;
  /**
   * Each of these runnables is reposted by updateTimerView or updateVolumeLevel, which forms a
   * polling loop on handler until a state check stops reposting.
   */
  private Runnable timerTask = new TimerUpdateTask(this);
  private Runnable volumeTask = new VolumeUpdateTask(this);
  private AudioPlayer recorder;
  ImageView badgeView;
  UserManager settings;
  /**
   * Non-null only while the progress dialog is showing; dismissDialog nulls it so a second dismiss
   * is a no-op.
   */
  private Dialog progress;

  /**
   * A tab whose text equals "publish" uses the centre layout and shows no label; both layouts must
   * contain tab_imageview or the image lookup fails.
   */
  private View createTabView(String tabText, int drawableId) {
    View view;
    if (tabText.equals("publish")) {
      view = View.inflate(context, R.layout.tab_center_item, null);
    } else {
      view = View.inflate(context, R.layout.tab_item, null);
      TextView tv = (TextView) view.findViewById(R.id.tab_textview);
      tv.setText(tabText);
    }
    ImageView imgView = (ImageView) view.findViewById(R.id.tab_imageview);
    imgView.setImageResource(drawableId);

    return view;
  }

  // ---------------------------------------------------------------------------
  // Intent
  // ---------------------------------------------------------------------------

  private void handleIntent(Intent intent) {
    BLog.d(tag, ">>> handlerIntent" + intent.toString());
    // Only the value "notif_old" opens the push message dialog; any other non-empty value is just
    // dropped.
    String form = intent.getStringExtra("form");
    if (!TextUtils.isEmpty(form)) {
      if (form.equals("notif_old")) {
        Intent i = new Intent(context, PushMsgDialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }
      // Removing the extra matters because onResume calls this with getIntent() on every resume,
      // and the dialog would otherwise reopen each time.
      intent.removeExtra("form");
    }
  }

  private void showProgressDialog(String msg) {
    // Each call replaces the progress reference, and its cancel button goes to
    // RecordCancelListener; here it is used for the startup message.
    progress = new Dialog(context, R.style.Theme_Dialog);
    View v = View.inflate(context, R.layout.alert_progress_layout, null);
    TextView dialogMsg = (TextView) v.findViewById(R.id.msg);
    Button cancel = (Button) v.findViewById(R.id.cancel);
    cancel.setOnClickListener(new RecordCancelListener(this));
    dialogMsg.setText(msg);
    progress.setContentView(v);
    progress.setCanceledOnTouchOutside(true);
    progress.show();
  }

  private void loadServerConfig() {
    // onSuccess treats request code 7 as the version reply.
    ApiClient.requestVersion(context, this);
  }

  private TabHost.TabSpec createTabSpec(int index) {
    TabHost.TabSpec spec = tabHost.newTabSpec(tabs[index]);
    View view = createTabView(tabs[index], tabIcons[index]);
    spec.setIndicator(view);
    return spec;
  }

  private void onRecordingStopped() {
    // Fill-after keeps the panel at the animation's end position after the slide-out, instead of
    // snapping back.
    operationLayout.startAnimation(animFrameOut);
    animFrameOut.setFillEnabled(true);
    animFrameOut.setFillAfter(true);
    recorder.stop();
    // The recorder is stopped first so the duration checked next is final.
    checkDurationAndUpload();
    tabLayout.setBackgroundDrawable(null);
  }

  private void cancelRecording() {
    recorder.cancelRecord();
  }

  final void selectTab(int index) {
    // Selects by tag, so index must be valid for tabs.
    tabHost.setCurrentTabByTag(tabs[index]);
  }

  private void initViews() {
    tabLayout = (FrameLayout) findViewById(2131034232);
    operationLayout = (LinearLayout) tabLayout.findViewById(R.id.operation_record);
    vImage = (ImageView) findViewById(R.id.volume);
    badgeView = (ImageView) findViewById(R.id.badge);
    // The badge is only ever made visible here, when any of the three unread kinds is set.
    if (settings.hasUnreadMessage() || settings.hasUnreadNotice() || settings.hasUnreadReply()) {
      badgeView.setVisibility(View.VISIBLE);
    }
    animFrameIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
    animFrameOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);

    tabHost = (TabHost) findViewById(android.R.id.tabhost);
    // setup must run before any addTab call on a TabHost found by id.
    tabHost.setup();
    int tabCount = tabs.length;

    TabHost.TabSpec[] specs = new TabHost.TabSpec[tabCount];
    Intent[] intents = new Intent[tabCount];
    for (int idx = 0; idx < tabCount; idx++) {
      specs[idx] = createTabSpec(idx);
      // Each tab's content is an Intent for the matching entry of tabActivities.
      intents[idx] = new Intent(this, tabActivities[idx]);
      specs[idx].setContent(intents[idx]);
      tabHost.addTab(specs[idx]);
    }

    // Set default tab
    tabHost.setCurrentTabByTag(tabs[2]);
    tabHost.setOnTabChangedListener(new TabChangeListener(this));
  }

  // ---------------------------------------------------------------------------
  // Record
  // ---------------------------------------------------------------------------
  private void uploadRecording() {
    // The size and duration are sent as strings; for example, a 20480-byte file becomes "20480".
    ApiClient.uploadVoice(context, this, 1, recorder.getRecordFile().getAbsolutePath(),
        recorder.getRecordFile().length() + "", recorder.getDuration() + "", "no");
  }

  private void checkDurationAndUpload() {
    // A duration of 1 or less cancels the recording with a toast; a duration of 2 uploads.
    if (AudioPlayer.getInstance().getDuration() <= 1) {
      Toaster.showShort(this, "时间太短,请重试!");
      cancelRecording();
    } else {
      uploadRecording();
    }
  }

  final void updateTimerView() {
    String timeStr;

    int status = AudioPlayer.getInstance().getState();
    // states 1 and 2 keep the timer running
    boolean isRecording = (status == 1) || (status == 2);
    long longTime =
        isRecording ? AudioPlayer.getInstance().getElapsedTime()
            : AudioPlayer.getInstance().getDuration();

    // The minute:second split treats longTime as seconds, with no zero padding: 75 gives "1:15"
    // and 65 gives "1:5".
    timeStr = (longTime / 60) + ":" + (longTime % 60);
    BLog.d("updateTimerView timeStr --->" + timeStr);
    // In state 1, reaching 60 stops the recording and uploads it, which caps a recording at one
    // minute.
    if (status == 1 && longTime >= 60) {
      onRecordingStopped();
    } else if (isRecording) {
      // Reschedules once a second while in state 1 or 2; any other state ends the timer loop.
      handler.postDelayed(timerTask, 1000);
    }
  }

  final void updateVolumeLevel() {
    // Volume polling runs only in state 1; returning without reposting ends the loop.
    if (AudioPlayer.getInstance().getState() != 1) {
      return;
    }
    float curVol;
    if (recorder != null) {
      // Maps the amplitude 0..32768 onto the level range 1..15: 0 gives 1, 16384 gives 8 and 32768
      // gives 15.
      curVol = 14.0F * recorder.getAmplitude() / 32768.0F + 1.0F;
    } else {
      curVol = 1;
    }
    // The level rises at once but falls by at most 1 per tick: with mCurVol at 10 and a new value
    // of 3, the level becomes 9.
    if (curVol > mCurVol) {
      mCurVol = curVol;
    } else {
      mCurVol = Math.max(curVol, mCurVol - 1);
    }
    mCurVol = Math.min(15, mCurVol);
    vImage.setImageLevel(Math.round(mCurVol));
    // Polls every 200 ms, five times per timer second.
    handler.postDelayed(volumeTask, 200);
  }

  private void onRecorderStatus() {
    // Only state 0 resets the level and stops the volume loop; updateTimerView then runs for every
    // state.
    switch (recorder.getState()) {
      case 0:
        mCurVol = 0.0f;
        handler.removeCallbacks(volumeTask);
        break;
      default:
        break;
    }
    updateTimerView();
  }

  final void dismissDialog() {
    if (progress != null) {
      progress.dismiss();
      progress = null;
    }
  }

  // ---------------------------------------------------------------------------
  // Player callbacks
  // ---------------------------------------------------------------------------

  @Override
  public void onPlayStateChanged(int lockStatus) {
    // Status 1 acquires the wake lock; any other status releases it only if it is held, which
    // avoids releasing a lock that is not held.
    if (lockStatus == 1) {
      wakeLock.acquire();
    } else if (wakeLock.isHeld()) {
      wakeLock.release();
    }
    onRecorderStatus();
  }

  // ---------------------------------------------------------------------------
  // Callback from network requests
  // ---------------------------------------------------------------------------
  @Override
  public void onError(int requestCode, int errorCode) {
    switch (requestCode) {
      // Request code 3 is the voice upload; a failure resets the player so the next recording
      // starts fresh.
      case 3:
        Toaster.showShort(this, "音缘文件上传失败");
        AudioPlayer.getInstance().reset();
        break;
      default: {
        // For other requests, only error code 100 is shown to the user; other errors are silent.
        if (errorCode == 100) {
          Toaster.showShort(this, R.string.common_error_connection);
        }
      }
        break;
    }
  }

  @Override
  public void onSuccess(int requestCode, Object result) {
    switch (requestCode) {
      case 3:// 上传音缘文件返回成功
        Toaster.showShort(this, "音缘文件上传成功");
        AudioPlayer.getInstance().reset();
        // Tells other screens to refresh their lists after a successful upload.
        context.sendBroadcast(new Intent("voicefriend.intent.action.UPDATE_LIST"));
        break;
      case 7:// 获取版本更新
        HashMap<String, String> map = (HashMap<String, String>) result;
        // The server version and upgrade URL are stored before comparing, so they are kept even
        // when no upgrade starts.
        BUtils.set(context, "current_version", map.get("current_version"));
        BUtils.set(context, "upgrade_file_url", map.get("upgrade_file_url"));
        int result1 = ValidationMessages.compareVersion(settings.getVersionName(),
            (String) map.get("current_version"));
        // Only a comparison result of -1 starts the download; any other result leaves things as
        // they are.
        if (-1 == result1) {
          new UpgradeDownloader(context, map.get("upgrade_file_url")).start();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onRecordFailed(int reason) {
    String msg = null;
    switch (reason) {
      // Reasons 2 and 3 share the device message, and 4 shows a connection error; any other reason
      // cancels without a toast.
      case 2:
      case 3:
        msg = getString(R.string.cannot_open_device);
        break;
      case 4:
        msg = getString(R.string.common_error_connection);
        break;
      default:
        break;
    }
    // The recording is cancelled on every failure, whether or not a message is shown.
    cancelRecording();
    if (msg != null) {
      Toaster.showShort(this, msg);
    }
  }

  // ---------------------------------------------------------------------------
  // Activity lifecycle
  // ---------------------------------------------------------------------------
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    settings = UserManager.getInstance(getApplication());

    // Combines the system time tick with the app's own actions; it is registered here and
    // unregistered in onDestroy.
    filter = new IntentFilter("android.intent.action.TIME_TICK");
    recordStatusReceiver = new RecordStatusReceiver(this);
    filter.addAction("voicefriend.intent.action.SWITCH_TAB");
    filter.addCategory("voicefriend.intent.category.SWITCH_TAB");
    filter.addAction("com.broadcast.PUSHMSG");
    filter.addAction("com.broadcast.UNSHOWNEWMSG");
    registerReceiver(recordStatusReceiver, filter);

    setContentView(R.layout.main_tab);
    // Any startup message is shown in the progress dialog before the tabs are built.
    if (!TextUtils.isEmpty(settings.getStartupMessage())) {
      showProgressDialog(settings.getStartupMessage());
    }

    // The tab names must be loaded before initViews builds the tabs.
    tabs = resources.getStringArray(R.array.home_tabs);
    initViews();

    recorder = AudioPlayer.getInstance();
    recorder.setListener(this);

    // While this lock is held, the screen stays on at low brightness; onPlayStateChanged acquires
    // and releases it.
    wakeLock =
        ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK, tag);

    loadServerConfig();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 and 1 match the cases in onOptionsItemSelected.
    menu.add(0, 0, 0, "意见反馈");
    menu.add(0, 1, 1, "帮助关于");
    return (super.onCreateOptionsMenu(menu));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    dismissDialog();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(recordStatusReceiver);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
    BLog.d(tag, ">>> onNewIntent" + intent.toString());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 0:
        startActivity(new Intent(context, FeedbackActivity.class));
        break;
      case 1:
        startActivity(new Intent(context, AboutActivity.class));
        break;
      default:
        break;
    }
    return (super.onOptionsItemSelected(item));
  }

  @Override
  protected void onPause() {
    // Stops playback or recording, hides the record panel and closes any dialog when the screen
    // leaves the foreground.
    AudioPlayer.getInstance().stop();
    if (tabLayout != null) {
      tabLayout.setVisibility(View.GONE);
    }
    dismissDialog();
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Rebinds the singleton only if the field is still null; onCreate normally sets it already.
    if (recorder == null) {
      recorder = AudioPlayer.getInstance();
      recorder.setListener(this);
    }
    super.onResume();
    // Processes the launch intent; onNewIntent handles later intents directly and does not replace
    // this one.
    handleIntent(getIntent());
  }

}
