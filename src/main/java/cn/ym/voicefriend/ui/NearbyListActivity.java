/*
 * Shows a paged list of nearby items with a pinned map header, pull-to-refresh, load-more and a
 * slide-down filter panel. loadNearbyList fetches pages of 10, and the replies come back to
 * onSuccess under request code 43. The first page is requested with placeholder cursor values and
 * replaces the adapter's data. Later pages pass the last item's publish_time and the returned
 * nearby_id as a cursor and are appended. isFirstPage picks between the two and is set by refresh,
 * the retry click and load-more.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.ben.customlistview.PinnedHeaderListView;
import cn.ben.customlistview.PinnedHeaderListView.IXListViewListener;
import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.NearbyAdapter;
import cn.ym.voicefriend.audio.AudioPlayer;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.location.LocationHelper;
import cn.ym.voicefriend.location.NetworkMonitor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NearbyListActivity extends BaseActivity implements View.OnClickListener,
    IXListViewListener, ActivityCallback {
  private FrameLayout emptyView;
  private ProgressBar progressBar;
  private TextView emptyText;
  private NearbyAdapter adapter;
  /**
   * Static, so this paging cursor is shared by every instance; it is set from the last item of
   * each non-empty page.
   */
  private static String lastPublishTime;
  /**
   * Counts only items appended by load-more pages; the first page adds nothing.
   */
  private int pageCount;
  private PinnedHeaderListView listView;

  private Context context;
  Bundle extras;
  /**
   * When true, the next request asks for the first page and its reply replaces the list. onRefresh
   * and onClick set it; onLoadMore and any reply that reaches onSuccess clear it.
   */
  boolean isFirstPage = true;
  boolean isRefreshing;
  // 地图定位
  private com.baidu.location.e locationClient = null;
  public LocationHelper locationHelper = null;
  private boolean isLoading = false;
  private AudioPlayer recorder;
  private Animation hideAnimation;
  private TranslateAnimation showAnimation;

  private String nearbyId;
  UserManager settings;

  private void initAdapter() {
    // The adapter is built with the parent activity rather than this one.
    adapter = new NearbyAdapter(getParent());
    listView.setAdapter(adapter);
  }

  private void initListView() {
    listView = (PinnedHeaderListView) findViewById(android.R.id.list);

    // empty view
    emptyView = (FrameLayout) findViewById(R.id.empty);
    progressBar = (ProgressBar) emptyView.findViewById(R.id.progressBar);
    progressBar.setVisibility(View.VISIBLE);
    emptyText = (TextView) emptyView.findViewById(R.id.status);
    emptyText.setOnClickListener(this);
    // The empty view holds the spinner and status text; clicking the text calls onClick, which
    // retries from the first page.
    listView.setEmptyView(emptyView);
  }

  private RadioGroup filterGroup;
  private ImageView filterHandle;
  boolean menuOpen;
  FrameLayout filterPanel1;

  String categoryId;
  String filterKey;
  int searchRadius;
  float slideDistance;

  private void initFilterPanel() {
    filterHandle = (ImageView) findViewById(R.id.nearby_filter_handle);
    filterPanel1 = (FrameLayout) findViewById(R.id.nearby_filter_panel);
    filterGroup =
        (RadioGroup) filterPanel1.findViewById(R.id.nearby_filter_switch);
    filterGroup.setOnCheckedChangeListener(new FilterCheckListener(this));
    filterHandle.setOnTouchListener(new FilterTouchListener(this));
    // Slide distance depends on screen height: 480 uses 45, 800, 854, 960 and unknown heights use
    // 55, and 1280 uses 95.
    switch (settings.getScreenHeight()) {
      case 480:
        slideDistance = 45;
        break;
      case 800:
      case 854:
      case 960:
        slideDistance = 55;
        break;
      case 1280:
        slideDistance = 95;
        break;
      default:
        slideDistance = 55;
        break;
    }
    // Both animations move the panel vertically by slideDistance over 400 ms, up to hide and down
    // to show.
    hideAnimation = new TranslateAnimation(0, 0, 0, 0 - slideDistance);
    hideAnimation.setDuration(400);
    showAnimation = new TranslateAnimation(0, 0, 0, slideDistance);
    showAnimation.setDuration(400);
  }

  final void hideFilter() {
    // Acts only while menuOpen is set; the listener attached after starting the animation handles
    // its end.
    if (menuOpen) {
      filterHandle.setVisibility(View.INVISIBLE);
      filterPanel1.startAnimation(hideAnimation);
      hideAnimation.setAnimationListener(new FilterHideListener(this));
    }
  }

  private void showFilter() {
    // Acts only while menuOpen is false, mirroring hideFilter.
    if (!menuOpen) {
      filterHandle.setVisibility(View.VISIBLE);
      filterPanel1.startAnimation(showAnimation);
      showAnimation.setAnimationListener(new FilterShowListener(this));
    }
  }

  private void initListHeader() {
    View listHeader =
        getLayoutInflater().inflate(R.layout.nearby_map_widget, listView, false);
    listView.setPinnedHeaderView(listHeader);
    listView.setDividerHeight(0);
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(this);
    // The adapter also listens to scrolling, so initAdapter must run before this.
    listView.setOnScrollListener(adapter);
  }

  /**
   * Runs after a non-empty page: it ends both pull states, stamps the refresh time and hides the
   * spinner and status text.
   */
  private void finishLoading() {
    listView.stopRefresh();
    listView.stopLoadMore();
    listView.setRefreshTime(BUtils.getSimpleDateFormat().format(new Date()));
    progressBar.setVisibility(View.GONE);
    emptyText.setVisibility(View.GONE);
  }

  @Override
  public void onError(int requestCode, int errorCode) {
    // Any failure shows the status text instead of the spinner. Error code 100 means a connection
    // problem and anything else a generic load error; both end refresh and load-more.
    emptyText.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
    if (errorCode == 100) { // 请检查网络连接
      emptyText.setText(R.string.common_error_connection);
      listView.stopRefresh();
      listView.stopLoadMore();
    } else {
      emptyText.setText(R.string.data_load_error);
      listView.stopRefresh();
      listView.stopLoadMore();
    }
  }

  String latitude;
  String longitude;

  @SuppressWarnings("unchecked")
  @Override
  public void onSuccess(int requestCode, Object result) {
    if (requestCode == 43) {
      HashMap<String, Object> map = (HashMap<String, Object>) result;
      ArrayList<HashMap<String, String>> list =
          (ArrayList<HashMap<String, String>>) map.get("nearby_list");
      // A missing nearby_list counts as empty.
      int count = list == null ? 0 : list.size();
      // An empty page ends loading and shows the no-data text; in the refresh case isRefreshing is
      // also cleared.
      if (isRefreshing && count < 1) { // 是刷新方式，但是却失败
        isRefreshing = false;
        isFirstPage = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(BUtils.getSimpleDateFormat().format(new Date()));
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("没有数据");
      } else if (count < 1) {
        isFirstPage = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(BUtils.getSimpleDateFormat().format(new Date()));
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText("没有数据");
      } else {
        // Sets the cursor for the next page, e.g. a page of 10 stores the tenth item's
        // publish_time and the response's nearby_id.
        lastPublishTime = list.get(list.size() - 1).get("publish_time");
        nearbyId = (String) map.get("nearby_id");
        // A first page clears the adapter and then fills it; later pages are appended and grow
        // pageCount. For example, a first page of 10 and then 4 more leave pageCount at 4.
        if (isFirstPage) {
          isFirstPage = false;
          adapter.clear();
          adapter.setData(list);
        } else {
          pageCount += count;
          adapter.addData(list);
        }

        finishLoading();
      }
    }
  }

  public void loadNearbyList() {
    // The first page sends "no" and an empty id in place of the cursor. Both calls use page size
    // 10 and the current radius, coordinates, filter key and category.
    if (isFirstPage) {
      ApiClient.getNearbyList(context, this, "no", 10, searchRadius, latitude, longitude,
          "", filterKey, categoryId);
    } else {
      ApiClient.getNearbyList(context, this, lastPublishTime, 10, searchRadius, latitude,
          longitude, nearbyId, filterKey, categoryId);
    }
  }

  @Override
  public void onClick(View v) {
    // Retry from the status text: show the spinner and start again from the first page.
    progressBar.setVisibility(View.VISIBLE);
    emptyText.setVisibility(View.GONE);
    isFirstPage = true;
    loadNearbyList();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The NetworkMonitor is created before super.onCreate, with a NetworkCallback bound to this
    // activity.
    new NetworkMonitor(new NetworkCallback(this), this);
    super.onCreate(savedInstanceState);
    context = this;
    settings = UserManager.getInstance(getApplication());
    // Coordinates are read once from settings here and reused by every loadNearbyList call.
    latitude = settings.getLatitude();
    longitude = settings.getLongitude();
    setContentView(R.layout.nearby_activity);

    // Order matters: settings must be set before initFilterPanel, and initListView must come
    // before initAdapter and initListHeader, which use listView and the adapter.
    initFilterPanel();

    initListView();

    // Without a network the user only gets a toast; setup continues.
    if (!BUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
    }

    initAdapter();
    initListHeader();
    System.out.println("%%%%%%%%%" + latitude + "; " + longitude);
  }

  @Override
  public void onDestroy() {
    if (locationClient != null) {
      locationClient.e();
    }
    // Closes the filter, unregisters the receiver added in onResume and stops the player, clearing
    // the fields so none of this repeats.
    hideFilter();
    if (receiver != null) {
      unregisterReceiver(receiver);
      receiver = null;
    }
    if (recorder != null) {
      recorder.stop();
      recorder = null;
    }
    super.onDestroy();
  }

  public void onHandle(View v) {
    if (menuOpen) {
      hideFilter();
    } else {
      showFilter();
    }
  }

  @Override
  public void onLoadMore() {
    // Load-more always continues from the stored cursor.
    isFirstPage = false;
    loadNearbyList();
  }

  @Override
  public void onPause() {
    hideFilter();
    if (recorder != null) {
      recorder.stop();
    }
    super.onPause();
  }

  @Override
  public void onRefresh() {
    // Refresh restarts from the first page, so its reply replaces the list.
    isFirstPage = true;
    loadNearbyList();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (recorder == null) {
      recorder = AudioPlayer.getInstance();
    }
    // The receiver is created and registered only while null, for UPDATE_LIST broadcasts;
    // onDestroy unregisters and clears it, so repeated resumes do not register twice.
    if (receiver == null) {
      receiver = new NearbyUpdateReceiver(this);
      if (intentFilter == null) {
        intentFilter = new IntentFilter();
      }
      intentFilter.addAction("voicefriend.intent.action.UPDATE_LIST");
      registerReceiver(receiver, intentFilter);
    }
  }

  private NearbyUpdateReceiver receiver;
  private IntentFilter intentFilter;

}
