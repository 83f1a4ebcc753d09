/*
 * Shows a pull-to-refresh list of chat rooms in rows of two, under a header of recommended and
 * latest rooms, loaded page by page over HTTP. requestChatroomList sends type 10002 (a page of
 * rooms, plus the header lists on the first page) or type 10029 (a room list copied into
 * mChatroomRsQueue), and handler takes the replies under the same codes. The handler updates the
 * static lists, regroups chatroomList with setArrayList and uses loadingResetShow to switch
 * between loading, retry and content. The fields page, isHeaderRefresh, isFooterRefresh and
 * isRequest coordinate pull refresh, paging on scroll and the end of the list.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.pritero.showvideo.adapter.LiveRoomListAdapter1;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.function.logic.UyiLatestOnlineView;
import com.pritero.showvideo.http.entity.ChatroomListRq;
import com.pritero.showvideo.http.entity.ChatroomRs;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.refresh.view.PullRefreshView;
import com.pritero.showvideo.util.LocalInformation;
import com.pritero.showvideo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MainLiveRoomActivity1 extends MyMainAcitvity {
	/**
	 * Static, so shared by every instance; filled from recommendlist of a first-page 10002 reply
	 * and drawn in the header.
	 */
	public static ArrayList<ChatroomRsEntity> mTodayCommandLists = new ArrayList<ChatroomRsEntity>();// 展示直播间中命令栏目中今日的hot

	/**
	 * Rows of up to two entries built by setOnlineList from onlinelist of a first-page 10002
	 * reply.
	 */
	public static ArrayList<List<ChatroomRsEntity>> mLatestOnlineLists = new ArrayList<List<ChatroomRsEntity>>();// 最新加入RoomList集合
	private MyListView gridView = null;
	private LiveRoomListAdapter1 adapter = null;
	private boolean isFooterRefresh = false;
	private boolean isHeaderRefresh;
	/**
	 * Rooms loaded so far: the first page replaces it, later pages append, and gridChatroomLists
	 * is regrouped after each change.
	 */
	public static ArrayList<ChatroomRsEntity> chatroomList = new ArrayList<ChatroomRsEntity>();
	/**
	 * Replaced only by a 10029 reply with result "1" and a non-empty list.
	 */
	public static ArrayList<ChatroomRsEntity> mChatroomRsQueue = new ArrayList<ChatroomRsEntity>();// 全部直播间集合

	/**
	 * Page sent by the next 10002 request; it grows only on a reply with result "1", so a failed
	 * page is asked for again. After the first page is handled it is 2, which the handler uses to
	 * recognise that page.
	 */
	private int page = 1;// 开始数据的页数
	private ArrayList<List<ChatroomRsEntity>> gridChatroomLists = new ArrayList<List<ChatroomRsEntity>>();
	private PullRefreshView mPullRefreshView = null; // 刷新组件
	private View loadView = null;// 列表底部加载视图
	private LinearLayout liveroom_loading_layout;// 加载中布局
	private LinearLayout liveroom_reset_layout;// 点击重新加载

	/**
	 * Cleared when a later page comes back empty, which stops paging on scroll until a first-page
	 * reply sets it again.
	 */
	private boolean isRequest = true;

	/**
	 * Given to PauseOnScrollListener: image loading pauses while flinging but not during a slow
	 * scroll.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private TextView titleTextView;
	private Button leftBtn;
	private Button rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveroom1);
		MyApplication application = (MyApplication) getApplication();
		application.setActivity(this);

		// Footer shown while the next page loads; it must exist before centerInit attaches it.
		loadView = getLayoutInflater().inflate(
				R.layout.kryptanium_adapterview_footer, null);

		mUyiLatestOnlineView = UyiLatestOnlineView.getInstance(this);

		init();

		// requestChatroomList
		requestChatroomList(10002, page);

		// requestChatroomListAll
		requestChatroomList(10029, 0);
	}

	public void init() {
		topInit();
		centerInit();
	}

	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.liveroom_main_string));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setBackgroundResource(R.drawable.liveroom_search);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

	}

	private UyiLatestOnlineView mUyiLatestOnlineView = null;

	/**
	 * 描述: 请求房间集合
	 * 
	 * @param type 请求类型
	 * @param pageSize 页数
	 */
	private synchronized void requestChatroomList(int type, int pageSize) {
		ChatroomListRq chatroomListRq = new ChatroomListRq();
		// The page is sent with a "-1" suffix, so page 3 goes out as "3-1".
		chatroomListRq.page = pageSize + "-1";
		chatroomListRq.param = "123456";
		chatroomListRq.channelID = LocalInformation
				.getChannelId(MainLiveRoomActivity1.this);
		chatroomListRq.version = UpdataVersionLogic.mCurrentVersion;
		// The reply reaches handler, which switches on this same type code.
		new HttpMessage(handler, type, chatroomListRq);
	}

	private void centerInit() {
		mPullRefreshView = (PullRefreshView) findViewById(R.id.liveroom_pull_refresh_viewgroup);
		if (null != mPullRefreshView) {
			mPullRefreshView
					.setOnPullRefreshViewListener(new PullRefreshView.OnPullRefreshViewListener() {
						public void onRefresh() {
							if (!isFooterRefresh) {
								onHeaderRefresh();
							}
						}
					});
			gridView = (MyListView) findViewById(R.id.gridView);
			// Older ListView versions take footers only if one was added before setAdapter, so the
			// footer is added here and removed right after.
			gridView.addHeaderView(mUyiLatestOnlineView.getRootView());
			gridView.addFooterView(loadView);
			adapter = new LiveRoomListAdapter1(this,
					setArrayList(chatroomList), imageLoader);
			gridView.setAdapter(adapter);
			gridView.removeFooterView(loadView);
			// Universal Image Loader's listener pauses image loading per the two flags and passes
			// scroll events on to the listener below.
			PauseOnScrollListener listener = new PauseOnScrollListener(
					imageLoader, pauseOnScroll, pauseOnFling,
					new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView arg0,
								int arg1) {
						}

						@Override
						public void onScroll(AbsListView arg0,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// With two or fewer items, the header included, no paging is tried.
							if (totalItemCount <= 2) {
								return;
							}
							// 接近列表底部时加载下一页
							if ((totalItemCount - (firstVisibleItem + visibleItemCount)) < 2) {
								// isFooterRefresh blocks a second load while one is pending;
								// isRequest blocks loads after the last page.
								if (!isFooterRefresh && isRequest) {
									gridView.addFooterView(loadView);
									onFooterRefresh();
								}
							}
						}
					});
			gridView.setOnScrollListener(listener);
			// The header stays hidden until handler message 1 fills it.
			mUyiLatestOnlineView.getRootView().setVisibility(View.GONE);

			liveroom_loading_layout = (LinearLayout) findViewById(R.id.liveroom_loading_layout);
			liveroom_reset_layout = (LinearLayout) findViewById(R.id.liveroom_reset_layout);
			liveroom_reset_layout.setOnClickListener(this);
			// The loading layout stays up until the first 10002 reply arrives.
			loadingResetShow(R.id.liveroom_loading_layout);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.liveroom_reset_layout:
			liveroom_loading_layout.setVisibility(View.VISIBLE);
			liveroom_reset_layout.setVisibility(View.GONE);
			// Retries both requests with the page unchanged.
			requestChatroomList(10002, page);
			requestChatroomList(10029, 0);
			break;
		case R.id.rightBtn:
			startActivity(new Intent(this, FindUserActivity.class));
			break;
		}
	}

	private void onFooterRefresh() {
		// Set before the request so neither scrolling nor pull refresh starts another load before
		// the reply clears it.
		isFooterRefresh = true;
		requestChatroomList(10002, page);

	}

	private void onHeaderRefresh() {
		if (null != adapter) {
			adapter.removeDisplayImages();
		}
		isHeaderRefresh = true;
		// Page 1 makes the reply take the first-page branch that replaces chatroomList.
		page = 1;
		requestChatroomList(10002, page);

		requestChatroomList(10029, 0);
	}

	/**
	 * Shows one of three states: content (main_pull_refresh_view), loading, or tap to retry. Any
	 * other id falls back to loading.
	 */
	private void loadingResetShow(int value) {
		switch (value) {
		case R.id.main_pull_refresh_view:
			liveroom_loading_layout.setVisibility(View.GONE);
			liveroom_reset_layout.setVisibility(View.GONE);
			mPullRefreshView.setVisibility(View.VISIBLE);
			break;
		case R.id.liveroom_loading_layout:
			liveroom_loading_layout.setVisibility(View.VISIBLE);
			liveroom_reset_layout.setVisibility(View.GONE);
			mPullRefreshView.setVisibility(View.GONE);
			break;
		case R.id.liveroom_reset_layout:
			liveroom_loading_layout.setVisibility(View.GONE);
			liveroom_reset_layout.setVisibility(View.VISIBLE);
			mPullRefreshView.setVisibility(View.GONE);
			break;
		default:
			liveroom_loading_layout.setVisibility(View.VISIBLE);
			liveroom_reset_layout.setVisibility(View.GONE);
			mPullRefreshView.setVisibility(View.GONE);
			break;
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 1 is posted by this handler after a first-page reply, so the header is
			// redrawn once its lists are replaced.
			if (msg.what == 1) {
				mUyiLatestOnlineView.getLatestOnlineView(mTodayCommandLists,
						mLatestOnlineLists, imageLoader);
				mUyiLatestOnlineView.getRootView().setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// A 10002 reply that could not be read is handled as a missing one.
				if (msg.getData().getBoolean("isNetWork") || msg.what == 10002) {
					switch (msg.what) {
					case 10002: {
						ChatroomRs chatroomRs = (ChatroomRs) msg.getData()
								.getParcelable("result");
						// A missing reply or result "0" shows retry only when nothing is on
						// screen; otherwise the rooms already shown stay.
						if (null == chatroomRs) {
							if (chatroomList.size() == 0
									&& mTodayCommandLists.size() == 0
									&& mLatestOnlineLists.size() == 0) {
								loadingResetShow(R.id.liveroom_reset_layout);
							}
						} else if (chatroomRs.result.equals("0")) {
							if (chatroomList.size() == 0
									&& mTodayCommandLists.size() == 0
									&& mLatestOnlineLists.size() == 0) {
								loadingResetShow(R.id.liveroom_reset_layout);
							}
						} else if ("1".equals(chatroomRs.result)) {
							loadingResetShow(R.id.main_pull_refresh_view);
							page++;
							ArrayList<ChatroomRsEntity> chatroomRsList = null;
							// Page was 1 before the increment, so this is the first page. Each
							// header list is replaced only when the reply has entries for it.
							if (page == 2) {
								if (null != chatroomRs.recommendlist
										&& chatroomRs.recommendlist.size() > 0) {
									mTodayCommandLists
											.removeAll(mTodayCommandLists);
									mTodayCommandLists
											.addAll(chatroomRs.recommendlist);
								}
								if (null != chatroomRs.onlinelist
										&& chatroomRs.onlinelist.size() > 0) {
									mLatestOnlineLists
											.removeAll(mLatestOnlineLists);
									mLatestOnlineLists = setOnlineList(chatroomRs.onlinelist); // 最新加入列表集合
								}
								// Posted, not called, so the header is redrawn after this message
								// is done.
								handler.sendEmptyMessage(1);
							}

							// The first page replaces chatroomList, whether a pull, a footer load or a new
							// screen asked for it.
							if (isHeaderRefresh || page == 2) {
								isRequest = true;
								if (chatroomRs.list != null && chatroomRs.list.size() > 0) {
									chatroomList.clear();
									chatroomRsList = chatroomRs.list;
									if (chatroomRsList != null
											&& chatroomRsList.size() > 0) {
										for (int m = 0; m < chatroomRsList
												.size(); m++) {
											chatroomList.add(chatroomRsList
													.get(m));
										}
										gridChatroomLists = setArrayList(chatroomList);
									}
								} else {
									chatroomList.clear();
									gridChatroomLists = setArrayList(chatroomList);
								}

							} else {
								// A later page is appended; an empty one marks the end of the
								// list.
								chatroomRsList = chatroomRs.list;
								if (chatroomRsList != null
										&& chatroomRsList.size() > 0) {
									for (int m = 0; m < chatroomRsList.size(); m++) {
										chatroomList.add(chatroomRsList.get(m));
									}
									gridChatroomLists = setArrayList(chatroomList);
								} else {
									isRequest = false;
								}
							}
							adapter.notifyDataSetChanged();
						}
						// Runs for every 10002 reply, failed ones too, so the footer and pull
						// refresh always finish and paging can be tried again.
						isHeaderRefresh = false;
						isFooterRefresh = false;
						if (null != loadView && gridView.getFooterViewsCount() > 0) {
							gridView.removeFooterView(loadView);
						}
						if (null != mPullRefreshView) {
							mPullRefreshView.refreshFinish();
						}
						break;
					}

					case 10029: {
						ChatroomRs list = (ChatroomRs) msg.getData()
								.getParcelable("result");
						// Anything but result "1" with a non-empty list leaves the queue as it
						// was.
						if (null != list && !list.result.equals("0")) {
							if ("1".equals(list.result)) {
								if (null != list.list && list.list.size() > 0) {
									mChatroomRsQueue.removeAll(mChatroomRsQueue);
									for (int n = 0; n < list.list.size(); n++) {
										mChatroomRsQueue.add(list.list.get(n));
									}
								}
							}
						}
					}
						break;
					}
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	public void onRestoreInstanceState(Bundle state) {
		// Restores the flags saved by onSaveInstanceState, with the same defaults as the field
		// initialisers.
		pauseOnScroll = state.getBoolean(STATE_PAUSE_ON_SCROLL, false);
		pauseOnFling = state.getBoolean(STATE_PAUSE_ON_FLING, true);
	}

	protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	@Override
	public void onSaveInstanceState(Bundle state) {
		state.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		state.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != adapter) {
			adapter.removeDisplayImages();
		}
		if (null != loadView) {
			loadView = null;
		}
	}

	/**
	 * Groups rooms into rows of two. With 5 rooms, number is 2, giving rows [0,2) and [2,4), and
	 * the remainder 5 % 2 = 1 adds [4,5): three rows. Fewer than two rooms, zero included, give
	 * one row holding the whole list. Null gives no rows. Each row is a subList view of the passed
	 * list, so the grouping is rebuilt after each change to chatroomList.
	 */
	private ArrayList<List<ChatroomRsEntity>> setArrayList(ArrayList arrayList) {
		int row = 2;
		if (gridChatroomLists.size() > 0) {
			gridChatroomLists.clear();
		}
		if (null != arrayList && arrayList.size() < row) {
			gridChatroomLists.add(arrayList);
			return gridChatroomLists;
		}
		if (null != arrayList && arrayList.size() >= row) {
			int number = arrayList.size() / row;
			for (int i = 0; i < number; i++) {
				List<ChatroomRsEntity> tempList = arrayList.subList(row * i,
						row * (i + 1));
				gridChatroomLists.add(tempList);
			}
			if (arrayList.size() % row != 0) {
				List<ChatroomRsEntity> tempList = arrayList.subList(
						number * row, arrayList.size());
				gridChatroomLists.add(tempList);
			}
			return gridChatroomLists;
		}
		if (null != arrayList && arrayList.size() == 0) {
			return gridChatroomLists;
		}
		return gridChatroomLists;
	}

	/**
	 * Same grouping as setArrayList, written into mLatestOnlineLists, which it clears and returns.
	 * For example, 3 online rooms give rows of 2 and 1.
	 */
	private ArrayList<List<ChatroomRsEntity>> setOnlineList(ArrayList arrayList) {
		int row = 2;
		if (mLatestOnlineLists.size() > 0) {
			mLatestOnlineLists.removeAll(mLatestOnlineLists);
		}
		if (null != arrayList && arrayList.size() < row) {
			mLatestOnlineLists.add(arrayList);
			return mLatestOnlineLists;
		}
		if (null != arrayList && arrayList.size() >= row) {
			int number = arrayList.size() / row;
			for (int i = 0; i < number; i++) {
				List<ChatroomRsEntity> tempList = arrayList.subList(row * i,
						row * (i + 1));
				mLatestOnlineLists.add(tempList);
			}
			if (arrayList.size() % row != 0) {
				List<ChatroomRsEntity> tempList = arrayList.subList(
						number * row, arrayList.size());
				mLatestOnlineLists.add(tempList);
			}
			return mLatestOnlineLists;
		}
		if (null != arrayList && arrayList.size() == 0) {
			return mLatestOnlineLists;
		}
		return mLatestOnlineLists;
	}
}
