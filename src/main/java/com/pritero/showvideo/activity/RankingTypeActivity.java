/*
 * Shows a ranking list whose kind comes from the launching intent's "type" extra, and lets the
 * user switch between two list variants from a popup. onCreate reads the type, builds the title
 * bar and the list, then requests variant 2. The request goes out through HttpMessage together
 * with the handler, and the what code 1017 or 1022 decides how the reply is parsed. Both branches
 * refill the shared userInfoList, notify the adapter and call nodatashow, which switches between
 * the list, the empty panel and the loading spinner. mCurrentPosition remembers the variant on
 * screen.
 */
package com.pritero.showvideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.adapter.RankingTypeListShowAdapter;
import com.pritero.showvideo.callback.UyiRankingTypeCallback;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.RankingPopupWindowLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.GetRankingListRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.ArrayList;

public class RankingTypeActivity extends MyAcitvity {

	private ListView mListView;
	private TextView titleTextView;
	private Button leftBtn;
	private LinearLayout top_ranking_layout;
	private TextView top_ranking_textview;
	private MyDialog myDialog;                              //公共对象
	private RelativeLayout nodata_layout;					//无数据展示
	private TextView nodata_textview;						//无数据信息提示
	/**
	 * Spinner panel made visible when a request is sent; nodatashow hides it again on every
	 * outcome.
	 */
	private LinearLayout loading_layout;
	
	/**
	 * Filled from the intent's "type" extra; it picks the title texts in topInit, is passed to the
	 * adapter and goes into every request.
	 */
	private String mType = "";                           //排行榜类型
	/**
	 * Sent unchanged as the sort field of each request; nothing in this class changes it.
	 */
	private String rankingsort = "1";
	private RankingTypeListShowAdapter rankingTypeListShowAdapter = null;
	/**
	 * This list is handed to the adapter's constructor; the handler clears and refills it in place
	 * and then calls notifyDataSetChanged.
	 */
	private ArrayList<UserInfoRsEntity> userInfoList = new ArrayList<UserInfoRsEntity>();//用户数据集合
	
	/**
	 * Starts at 2 to match the variant requested in onCreate; the popup callback compares against
	 * it, so choosing the variant already shown sends no request.
	 */
	private int mCurrentPosition = 2;
	//接口消息处理
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			UserInfoRs friend_UserInfoRs = null;
			UserInfoRs thisRankingUserInfoRs = null;
			// When the message's isNetWork flag is false, neither reply code is parsed; the
			// no-data panel and a network error toast are shown instead.
			if (msg.getData().getBoolean("isNetWork")) {
				switch (msg.what) {
				// Variant 1 reply is a flat list: a null reply, result "0" or an empty list shows
				// the no-data panel, while result "1" with entries replaces the list contents.
				case 1017:
					friend_UserInfoRs = (UserInfoRs) msg.getData().getParcelable("result");
					if (friend_UserInfoRs == null) {
						nodatashow(false);
					} else {
						if ("0".equals(friend_UserInfoRs.result)) {
							nodatashow(false);
						} else if ("1".equals(friend_UserInfoRs.result)) {
							if (friend_UserInfoRs.list != null && friend_UserInfoRs.list.size() > 0) {

								if (userInfoList != null && userInfoList.size() > 0) {
									userInfoList.clear();
								}
								for (int i = 0; i < friend_UserInfoRs.list.size(); i++) {
									userInfoList.add(friend_UserInfoRs.list.get(i));
								}
								if (rankingTypeListShowAdapter != null) {
									rankingTypeListShowAdapter.notifyDataSetChanged();
								}
								
								nodatashow(true);
							} else {
								nodatashow(false);
							}
						}
					}
					break;

				// Variant 2 reply holds groups: each group's first entry becomes one row and
				// carries the rest of its group in its own list field. For a group [A, B, C], B
				// and C are appended to A.list and only A is added, so three entries give one row.
				case 1022:
					thisRankingUserInfoRs = (UserInfoRs) msg.getData().getParcelable("result");
					if (thisRankingUserInfoRs == null) {
						nodatashow(false);
					} else {
						if ("0".equals(thisRankingUserInfoRs.result)) {
							nodatashow(false);
						} else if ("1".equals(thisRankingUserInfoRs.result)) {
							if (thisRankingUserInfoRs.lists != null && thisRankingUserInfoRs.lists.size() > 0) {

								if (userInfoList != null && userInfoList.size() > 0) {
									userInfoList.clear();
								}
								for (int i = 0; i < thisRankingUserInfoRs.lists.size(); i++) {
									ArrayList<UserInfoRsEntity> entitys = thisRankingUserInfoRs.lists.get(i);
									for (int j = 0; j < entitys.size(); j++) {
										if (j > 0) {
											UserInfoRsEntity userInfoRsEntity = new UserInfoRsEntity();
											userInfoRsEntity = (UserInfoRsEntity) entitys.get(j);
											entitys.get(0).list.add(userInfoRsEntity);
										}
									}
									// Empty groups add no row, so a reply whose groups are all
									// empty leaves userInfoList empty and ends in the no-data
									// panel through the size check below.
									if (entitys.size() > 0) {
										userInfoList.add(entitys.get(0));
									}
								}
								if (rankingTypeListShowAdapter != null) {
									rankingTypeListShowAdapter.notifyDataSetChanged();
								}
								if (userInfoList.size() > 0) {

									nodatashow(true);
								}else{
									nodatashow(false);
								}
							} else {
								nodatashow(false);
							}
						}
					}
					break;

				default:
					break;
				}
			} else {
				nodatashow(false);

				myDialog.getToast(RankingTypeActivity.this, getString(R.string.error_network));
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		myDialog = MyDialog.getInstance();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mType = bundle.getString("type");// 1、直播间热度排行榜；2、社区内容大神排行榜；
												// 3、社区内容皇帝排行榜；4、直播间礼物排行榜；
												// 5、直播间管理员排行榜
		}
		init();
		
		requestRankingList2Server(2);
	}

	public void init() {
		topInit();
		centerInit();
	}

	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);

		top_ranking_layout = (LinearLayout) findViewById(R.id.top_ranking_layout);
		top_ranking_layout.setVisibility(View.VISIBLE);
		top_ranking_layout.setBackgroundResource(R.drawable.ranking_popwindow);
		top_ranking_layout.setOnClickListener(this);
		top_ranking_textview = (TextView) findViewById(R.id.top_ranking_textview);
		
		// Each type pairs a title with a starting period label: types 1, 4 and 5 start on the
		// weekly label, types 2 and 3 on the monthly one; any other value leaves both texts as
		// they are in the layout.
		if ("1".equals(mType)) {
			top_ranking_textview.setText(getResources().getString(R.string.ranking_res_thisweek));
			titleTextView.setText(getString(R.string.ranking_popular_room_title));
		} else if ("2".equals(mType)) {
			top_ranking_textview.setText(getResources().getString(R.string.ranking_res_thismonth));
			titleTextView.setText(getString(R.string.ranking_community_stars_title));
		} else if ("3".equals(mType)) {
			top_ranking_textview.setText(getResources().getString(R.string.ranking_res_thismonth));
			titleTextView.setText(getString(R.string.ranking_community_regal_title));
		} else if ("4".equals(mType)) {
			top_ranking_textview.setText(getResources().getString(R.string.ranking_res_thisweek));
			titleTextView.setText(getString(R.string.ranking_gifts_stars_title));
		} else if ("5".equals(mType)) {
			top_ranking_textview.setText(getResources().getString(R.string.ranking_res_thisweek));
			titleTextView.setText(getString(R.string.ranking_gifts_manager_title));
		}
	}
	
	private void centerInit(){
		
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		nodata_textview = (TextView)findViewById(R.id.nodata_textview);
		loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		mListView = (ListView) findViewById(R.id.listView);
		// This must run before any request, because the handler and nodatashow use these views and
		// the adapter is built on userInfoList; mImageLoader is inherited from MyAcitvity.
		rankingTypeListShowAdapter = new RankingTypeListShowAdapter(RankingTypeActivity.this, userInfoList, mImageLoader, mType);
		mListView.setAdapter(rankingTypeListShowAdapter);
		mListView.setCacheColorHint(Color.WHITE);
		mListView.setDivider(null);
	}
	
	/**
	 * 根据Type加载数据
	 */
	private void requestRankingList2Server(int position) {
		
		// When KOStringUtil reports the type as null, no request is made and the no-data panel is
		// shown at once.
		if (!KOStringUtil.getInstance().isNull(mType)) {
			loading_layout.setVisibility(View.VISIBLE);
			GetRankingListRq getRankingListRq = new GetRankingListRq();
			getRankingListRq.type = mType;
			getRankingListRq.rankingsort = rankingsort;
			getRankingListRq.version = UpdataVersionLogic.mCurrentVersion;
			// Position 1 asks under code 1017 (flat list), any other position under 1022 (grouped
			// list); the handler's switch parses the reply by this code.
			if (position == 1){
				new HttpMessage(handler, 1017, getRankingListRq);
			}else{
				new HttpMessage(handler, 1022, getRankingListRq);
			}
		} else {
			nodatashow(false);
		}
	}

	/**
	 * 设置没有数据提示信息
	 * @param isdata
	 */
	private void nodatashow(boolean isdata) {
		// Both outcomes hide the loading spinner; the empty state always shows the network-error
		// text, whether the reply was empty or the request failed.
		if (isdata) {
			nodata_layout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			nodata_textview.setText(getString(R.string.error_network));
		}
		loading_layout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		case R.id.top_ranking_layout:
			//根据标题文字选择显示不同的Type的列表
			RankingPopupWindowLogic.getInstance(RankingTypeActivity.this).showPopupWindow(mType, new UyiRankingTypeCallback() {
				
				@Override
				public void rankingTypeCallback(String result,int position) {
					if (mCurrentPosition != position) {
						mListView.setVisibility(View.GONE);
						mCurrentPosition = position;
						top_ranking_textview.setText(result);
						requestRankingList2Server(position);
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rankingTypeListShowAdapter != null) {
			rankingTypeListShowAdapter.removeDisplayImages();
		}
	}

	
}
