/*
 * Shows a paged list of voice posts with pull-to-refresh, load-more, an optional PK image and a
 * sliding filter panel. loadVoices requests ten items at a time. The first page sends "no" and
 * page 1, and later pages send the last item's publish time and pageIndex + 1, together with the
 * age range. onSuccess replaces the adapter's items on a first page and appends otherwise.
 * onResume registers a ListRefreshReceiver and fetches the AudioPlayer; onPause stops the player,
 * and onDestroy releases it along with the receiver.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ben.customlistview.PinnedHeaderListView;
import cn.ben.utils.AsyncImageLoader;
import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.VoiceAdapter;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VoiceListActivity extends BaseActivity implements View.OnClickListener,
		PinnedHeaderListView.IXListViewListener, ActivityCallback {
	/**
	 * firstPage decides both the request form in loadVoices and whether onSuccess replaces or
	 * appends. onRefresh and onClick set it to true, and onLoadMore sets it to false.
	 */
	boolean firstPage = true;
	private int pageIndex;
	/**
	 * Static, so the paging cursor is shared by every instance in the process.
	 */
	private static String lastPublishTime;
	private PinnedHeaderListView listView;
	private VoiceAdapter adapter;
	private FrameLayout emptyView;
	private ProgressBar progressBar;
	private TextView emptyText;
	private UserManager userSettings;
	private ImageView pkImage;
	
	Context context;
	
	private ListRefreshReceiver refreshReceiver;
	private IntentFilter filter;
	private AudioPlayer player;
	
	boolean refreshPending;

	FrameLayout panel;

	private ImageView arrowImage;

	boolean panelExpanded;

	private Animation slideInAnimation;

	private TranslateAnimation slideOutAnimation;

	float panelHeight;

	/**
	 * minAge and maxAge are sent as the age range with every voice request.
	 */
	int minAge;

	int maxAge;

	private Button button1;

	private Button button2;

	private RadioGroup radioGroup1;

	private RadioGroup radioGroup2;

	

	private void initAdapter() {
		// getParent() returns the embedding activity, or null when this activity runs on its own.
		adapter = new VoiceAdapter(getParent());
		listView.setAdapter(adapter);
	}
	
	private void initListViews() {
		
		listView = (PinnedHeaderListView) findViewById(android.R.id.list);
		emptyView = (FrameLayout) findViewById(R.id.empty_layout);
		progressBar = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		emptyText.setOnClickListener(this);
		listView.setEmptyView(emptyView);
	}
	
	private void initPkImage() {
		pkImage = (ImageView) findViewById(R.id.pk_icon);
		AsyncImageLoader loader = new AsyncImageLoader();
		// An empty stored URL hides the PK image; otherwise the image is loaded and made
		// clickable.
		String imgUrl = BUtils.get(context, "pk_img_url","");
		
		if(TextUtils.isEmpty(imgUrl)) {
			pkImage.setVisibility(View.GONE);
		} else {
			loader.loadAndShow(pkImage, BUtils.get(context, "pk_img_url",""));
			pkImage.setOnClickListener(new PkImageClickListener(this));
		}
		
	}

	private void initPanel() {
		arrowImage = (ImageView) findViewById(R.id.panel_handler_icon);
		panel = (FrameLayout) findViewById(R.id.panel);
		button1 = (Button) panel.findViewById(R.id.buttonStart);
		
		radioGroup1 = (RadioGroup) panel.findViewById(R.id.top_radio);
		radioGroup1.setOnCheckedChangeListener(new TopRadioCheckListener(this));
		
		radioGroup2 = (RadioGroup) panel.findViewById(R.id.bottom_radio);
		radioGroup2.setOnCheckedChangeListener(new BottomRadioCheckListener(this));
		button1.setOnClickListener(new ExpandClickListener(this));
		button2 = (Button) panel.findViewById(R.id.buttonHome);
		button2.setOnClickListener(new CollapseClickListener(this));
		
		
		
		// The slide distance is chosen from the screen height in pixels. 480 gives 90; 800, 854
		// and 960 give 135; 1280 gives 175; any other height falls back to 135.
		int screenHeight = userSettings.getScreenHeight();
		switch(screenHeight) {
			case 480:
				panelHeight = 90;
				break;	
			case 800:
			case 854:
			case 960:
				panelHeight = 135;
				break;
			case 1280:
				panelHeight = 175;
				break;
			default :
				panelHeight = 135;
				break;
		}
		// Hiding moves the panel up by panelHeight and showing moves it down by the same distance,
		// both over 400 ms.
		slideInAnimation = new TranslateAnimation(0, 0, 0, 0 - panelHeight);
		slideInAnimation.setDuration(400);
		slideOutAnimation = new TranslateAnimation(0, 0, 0,panelHeight);
		slideOutAnimation.setDuration(400);
	}

	final void hidePanel() {
		// Acts only while panelExpanded is true. The arrow is hidden at once, before the animation
		// plays.
		if (panelExpanded) {
			arrowImage.setVisibility(View.INVISIBLE);
			panel.startAnimation(slideInAnimation);
			slideInAnimation.setAnimationListener(new PanelHideListener(this));
		}
	}

	private void showPanel() {

		if (!panelExpanded) {
			arrowImage.setVisibility(View.VISIBLE);
			panel.startAnimation(slideOutAnimation);
			slideOutAnimation.setAnimationListener(new PanelShowListener(this));
		}
	}
	
	private void initListHeader() {
		View listHeader = getLayoutInflater().inflate(
				R.layout.layout_list_category, listView, false);
		listView.setPinnedHeaderView(listHeader);
		listView.setDividerHeight(0);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The adapter also receives scroll events, so initAdapter must run before this method, as
		// it does in onCreate.
		listView.setOnScrollListener(adapter);
	}
	
	/**
	 * Stops both the refresh and load-more indicators, because either kind of request can end
	 * here. It then stamps the refresh time and hides the empty view's progress bar and text.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(BUtils.getSimpleDateFormat().format(new Date()));
		
		progressBar.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
	}
	
	@Override
	public void onError(int type, int res) {
		
		emptyText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		if(res == 100) {
			emptyText.setText(R.string.no_network);
		} else {
			emptyText.setText(R.string.data_not_found);
		}
		// Both indicators are stopped so that a failed refresh or load-more does not keep
		// spinning.
		listView.stopRefresh();
		listView.stopLoadMore();
		
		
		
	}

	@Override
	public void onSuccess(int type, Object responObj) {
		switch (type) {
		case 11:
			HashMap resp = (HashMap) responObj;
			
			// Only type 11 is handled, and item_count must be an Integer.
			int count = (Integer)resp.get("item_count");
			
			// An empty result also clears refreshPending when it is set. Otherwise both empty
			// branches stop the indicators and show 没有数据.
			if (refreshPending && count < 1) {
				refreshPending = false;
				firstPage = false;
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(BUtils.getSimpleDateFormat().format(new Date()));
				progressBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("没有数据");
			} else if (count < 1) {
				firstPage = false;
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(BUtils.getSimpleDateFormat().format(new Date()));
				progressBar.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("没有数据");
			} else {
				ArrayList list = (ArrayList)resp.get("inner_list");
				// The last row's voice_publish_time becomes the cursor sent by the next request
				// that is not a first page.
				lastPublishTime = (String)((HashMap)(list.get(list.size() - 1))).get("voice_publish_time");
				if (firstPage) {
					firstPage = false;
					// pageIndex counts loaded items. A first page of 10 sets it to 10, so the next
					// request asks for page 11, and a following page of 10 raises it to 20.
					pageIndex = count;
					adapter.clear();
					adapter.setItems(list);
				} else {
					pageIndex += count;
					adapter.appendItems(list);
					
				}
				finishLoading();
			}
			
			break;
		}
		
	}
	
	
	public void loadVoices() {
		if (firstPage) {
			// The literal "no" together with page 1 marks a first-page request.
			ApiClient.getVoices(context, this, 3, "no", 1, 10, minAge, maxAge,1);
		} else {
			ApiClient.getVoices(context, this, 3, lastPublishTime, pageIndex + 1, 10, minAge, maxAge,1);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the empty text restarts from the first page and shows the progress bar while
		// waiting.
		progressBar.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		firstPage = true;
		loadVoices();
	}
	
	// ################################生命周期方法##################################
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// UserManager is fetched before initPanel, which reads the screen height from it.
		userSettings = UserManager.getInstance(getApplication());
		setContentView(R.layout.activity_voice_list_layout);
		
		initPanel();
		initListViews();
		
		
		initPkImage();
		initAdapter();
		initListHeader();
		loadVoices();
	}

	@Override
	public void onDestroy() {
		// hidePanel only animates when the panel is expanded.
		hidePanel();
		// The receiver is unregistered and cleared so it does not outlive the activity.
		if(refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		if (player != null) {
			player.stop();
			player = null;
		}
		super.onDestroy();
	}

	public void onHandle(View v) {
		
		// The handle view toggles the panel based on panelExpanded.
		if (panelExpanded) {
			hidePanel();
		} else {
			showPanel();
		}
		
		
	}

	@Override
	public void onLoadMore() {
		// Clearing firstPage makes the request use lastPublishTime and pageIndex + 1.
		firstPage = false;
		loadVoices();
	}

	@Override
	public void onPause() {
		hidePanel();
		// Playback stops when the screen is left, and the player reference is kept for the next
		// resume.
		if(player != null) {
			player.stop();
		}
		super.onPause();
	}

	@Override
	public void onRefresh() {
		firstPage = true;
		loadVoices();
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		/**************广播接收****************/
		if(player == null) {
			// The player is fetched once and kept until onDestroy clears it.
			player = AudioPlayer.getInstance();
		}
		// Receiver and filter are created and registered for the list-update action once; a
		// receiver registered again on every resume would get each broadcast again.
		if (refreshReceiver == null) {
			refreshReceiver = new ListRefreshReceiver(this);
			if (filter == null) {
				filter = new IntentFilter();
			}
			filter.addAction("voicefriend.intent.action.UPDATE_LIST");
			registerReceiver(refreshReceiver, filter);
		}
	}
}
