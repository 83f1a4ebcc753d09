/*
 * Shows a paged list of users linked to the user in the "friendid" extra. The "type" extra chooses
 * follows ("1"), fans ("0") or friends (anything else) for the title, the empty message and the
 * request. Each page is requested through HttpMessage as message 1012, and the handler merges each
 * reply into userInfoList, which backs MyFriendListShowAdapter. Pull-to-refresh restarts at page 1
 * and replaces the list, while scrolling near the end appends the next page. isHeaderRefresh,
 * isFooterRefresh and isRequest keep these two paths apart and stop paging once a page comes back
 * empty. Tapping a row opens MainMyInfoActivity for that user.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.MyFriendListShowAdapter;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.RequestFriendListRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.refresh.view.PullRefreshView;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;

/**
 * 用户列表的界面（分为关注列表，粉丝列表和我的好友
 * 
 *
 */
public class UserListActivity extends MyAcitvity{

	private Button leftBtn;// 标题左边的按钮
	private TextView titleTextView;// 标题
	private PullRefreshView mPullRefreshView = null;
	private MyDialog myDialog;
	private ListView listView;// 列表
	private LinearLayout loading_layout;
	private RelativeLayout nodata_layout;// 无数据界面
	private TextView nodata_textview;
	private String friendid = "";// 要查看列表的用户ID
	private String type = "";// 关注，粉丝，我的好友类型
	private MyFriendListShowAdapter myFriendListShowAdapter = null;// 适配器
	private ArrayList<UserInfoRsEntity> userInfoList = new ArrayList<UserInfoRsEntity>();

	private FriendInfoService service = null;
	private LoginEntity loginEntity = null;

	/**
	 * Next page to ask for; it starts at 1 and is incremented after every successful reply, so
	 * after the first page it is 2 and a footer load asks for page 2.
	 */
	private int mPage = 1;// 用户列表的，页码
	private View mLoadView = null;

	private boolean isHeaderRefresh;// 下拉刷新
	private boolean isFooterRefresh = false;// 底部刷新
	/**
	 * Cleared when an appended page comes back empty, which stops further footer loads until a
	 * pull-to-refresh sets it again.
	 */
	private boolean isRequest = true;// 是否请求

	/**
	 * Passed to PauseOnScrollListener: image loading keeps running during a normal scroll but
	 * pauses during a fling.
	 */
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userlist);
		myDialog = MyDialog.getInstance();
		service = new FriendInfoService();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			friendid = bundle.getString("friendid");
			type = bundle.getString("type");

		}
		init();
		// This first load sets neither refresh flag, so the handler appends to the empty list; an
		// empty first page only clears isRequest.
		requestFriendList2Server(mPage);// 开始请求数据
	}

	public void init() {
		topInit();
		centerInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so the stored login info is current whenever the screen returns.
		loginEntity = DB_CommonData.getLoginInfo(this);
	}

	private void topInit() {
		titleTextView = ((TextView) findViewById(R.id.topTitle));
		if ("1".equals(type)) {
			titleTextView.setText(getString(R.string.userinfo_res_attention));
		} 
		else if ("0".equals(type)) {
			titleTextView.setText(getString(R.string.userinfo_res_fensi));
		} 
		else {
			titleTextView.setText(getString(R.string.userinfo_res_myfriend));
		}
		// 设置标题左边的按钮
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}

	private void centerInit() {
		mLoadView = getLayoutInflater().inflate(R.layout.kryptanium_adapterview_footer, null);

		mPullRefreshView = (PullRefreshView) findViewById(R.id.liveroom_pull_refresh_viewgroup);
		if (null != mPullRefreshView) {
			mPullRefreshView.setOnPullRefreshViewListener(new PullRefreshView.OnPullRefreshViewListener() {
				@Override
				public void onRefresh() {
					// Ignored while a footer load is running, so the page counter is not reset
					// mid-load; the pull indicator is still stopped when that load's reply calls
					// refreshFinish.
					if (!isFooterRefresh) {
						onHeaderRefresh();
					}
				}
			});

			nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
			nodata_textview = (TextView) findViewById(R.id.nodata_textview);

			loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
			loading_layout.setVisibility(View.VISIBLE);
			listView = (ListView) findViewById(R.id.listView);
			// Added before setAdapter and removed right after: on older Android versions a
			// ListView only accepts footers later if one was present when the adapter was set, and
			// removing it keeps it hidden until a load starts.
			listView.addFooterView(mLoadView);// 添加底部的加载视图

			myFriendListShowAdapter = new MyFriendListShowAdapter(this, userInfoList, mImageLoader);
			listView.setAdapter(myFriendListShowAdapter);
			listView.removeFooterView(mLoadView);

			listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, pauseOnScroll, pauseOnFling, new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Fires when fewer than two items lie below the visible range; e.g. 20 items
					// with first 15 and 4 visible leaves 20 - 19 = 1, so the next page loads.
					// Lists of two or fewer items never trigger it.
					if (totalItemCount > 2 && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 2) {
						// Stops repeated scroll callbacks from adding the footer and requesting
						// again before the reply clears isFooterRefresh.
						if (!isFooterRefresh && isRequest) {
							listView.addFooterView(mLoadView);
							onFooterRefresh();
						}
					}
				}
			}));
			listView.setOnItemClickListener(this);
			listView.setCacheColorHint(Color.WHITE);
			listView.setDivider(null);
		}
	}

	/**
	 * 下拉刷新
	 * */
	private void onHeaderRefresh() {
		isHeaderRefresh = true;
		// Resets paging so the reply replaces the list instead of appending, and the following
		// footer load asks for page 2.
		mPage = 1;
		requestFriendList2Server(mPage);
	}

	/**
	 * 底部刷新
	 * */
	private void onFooterRefresh() {
		isFooterRefresh = true;
		// mPage already points to the next unseen page, because the handler increments it after
		// each success.
		requestFriendList2Server(mPage);
	}

	/**
	 * 向服务器请求好友列表信息
	 * */
	private void requestFriendList2Server(int page) {
		// No request is sent when KOStringUtil reports friendid as null.
		if (!KOStringUtil.getInstance().isNull(friendid)) {
			RequestFriendListRq requestFriendListRq = new RequestFriendListRq();
			requestFriendListRq.userid = friendid;
			requestFriendListRq.type = type;
			requestFriendListRq.page = String.valueOf(page);
			requestFriendListRq.version = UpdataVersionLogic.mCurrentVersion;
			// 请求对象
			new HttpMessage(handler, 1012, requestFriendListRq);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.getData().getBoolean("isNetWork")) {
				switch (msg.what) {
				case 1012:// 好友列表
					UserInfoRs friend_UserInfoRs = msg.getData().getParcelable("result");
					if (friend_UserInfoRs == null) {
						nodatashow(true);
					} else if ("0".equals(friend_UserInfoRs.result)) {
						nodatashow(true);
					} else if ("1".equals(friend_UserInfoRs.result)) {
						nodatashow(true);

						// Incremented before the list is checked, so even an empty page advances
						// the counter.
						mPage++;// 添加页码数据
						if (isHeaderRefresh) {// 下拉刷新
							isRequest = true;
							if (friend_UserInfoRs.list != null && friend_UserInfoRs.list.size() > 0) {
								userInfoList.clear();
								userInfoList.addAll(friend_UserInfoRs.list);
							} else {
								userInfoList.clear();
								// An empty page after a pull refresh swaps the list for the
								// type-specific empty message.
								nodatashow(false);
							}
						} else {
							if (friend_UserInfoRs.list != null && friend_UserInfoRs.list.size() > 0) {
								userInfoList.addAll(friend_UserInfoRs.list);
							} else {
								// An empty appended page means the end is reached; isRequest stays
								// false until the next pull refresh sets it again.
								isRequest = false;
							}
						}

						if (myFriendListShowAdapter != null) {
							myFriendListShowAdapter.notifyDataSetChanged();
						}
					}

					// Runs for every 1012 reply, successful or not, so the flags are cleared, the
					// footer removed and the pull indicator stopped.
					isHeaderRefresh = false;
					isFooterRefresh = false;
					// getFooterViewsCount guards the removal, since the footer is attached only
					// while a load runs.
					if ((mLoadView != null) && (listView.getFooterViewsCount() > 0)) {
						listView.removeFooterView(mLoadView);
					}
					if (mPullRefreshView != null) {
						mPullRefreshView.refreshFinish();
					}
					break;
				}
			} else {
				// On a network failure the same cleanup runs as after a reply, so both a pull
				// refresh and a footer load can be retried.
				myDialog.getToast(UserListActivity.this, getString(R.string.error_network));
				myDialog.closeProgressDialog("CLOSE_DIALOG");
				isHeaderRefresh = false;
				isFooterRefresh = false;
				if ((mLoadView != null) && (listView.getFooterViewsCount() > 0)) {
					listView.removeFooterView(mLoadView);
				}
				if (mPullRefreshView != null) {
					mPullRefreshView.refreshFinish();
				}
			}
			// Returning false lets the Handler also pass the message on to its own handleMessage.
			return false;
		}
	});

	/**
	 * 是否显示无数据界面
	 * */
	private void nodatashow(boolean isdata) {
		// 是否显示空布局
		if (isdata) {
			// true hides the empty view and shows the list; false hides the list and shows the
			// empty view with a message for follows ("1"), fans ("0") or the general list text.
			nodata_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			if ("1".equals(type)) {
				nodata_textview.setText(getString(R.string.error_res_noattention));
			} else if ("0".equals(type)) {
				nodata_textview.setText(getString(R.string.error_res_nofans));
			} else {
				nodata_textview.setText(getString(R.string.error_res_nolist));
			}
		}
		// Runs in both cases, so any reply that reaches here ends the initial loading state.
		loading_layout.setVisibility(View.GONE);
	}

	class FriendListLogic extends AsyncTask<Void, Void, ArrayList<FriendInfoEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected ArrayList<FriendInfoEntity> doInBackground(Void... arg0) {
			ArrayList<FriendInfoEntity> friendList = null;
			if (loginEntity != null)
				friendList = service.getFriendInfoList(loginEntity.userid, Integer.parseInt(type));
			return friendList;
		}

		protected void onPostExecute(ArrayList<FriendInfoEntity> result) {
			super.onPostExecute(result);
			if ((result == null) || (result.size() <= 0)) {
				return;
			} else {
				userInfoList.removeAll(userInfoList);
				for (int i = 0; i < result.size(); i++) {
					userInfoList.add(CommonData.getInstance().userInfoRsTransform(result.get(i)));
				}

				if (myFriendListShowAdapter != null) {
					myFriendListShowAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The size check skips positions past the data, such as the footer row while it is
		// attached.
		if (userInfoList != null && userInfoList.size() > position) {
			UserInfoRsEntity userInfo = userInfoList.get(position);
			startActivity(new Intent(UserListActivity.this, MainMyInfoActivity.class)
									.putExtra("ismeinterface", false)
									.putExtra("friendid", userInfo.userid));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:// 点击左上角的按钮结束当前的activity
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
