package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.UyiDevoteListAdapter;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.DevoteListRq;
import com.pritero.showvideo.http.entity.DevoteListRs;
import com.pritero.showvideo.http.entity.DevoteListRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

import java.util.ArrayList;

public class UyiDevoteListLogic implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Activity mActivity = null;
	private Handler mHandler = null;

	private ListView mListView = null;
	private LinearLayout mLoading_layout = null;
	private RelativeLayout mNodata_layout = null;
	private TextView mNodata_textview;
	private TextView mGift_devote_textview,mBalloon_devote_textview,mToday_textview,mTotallist_textview;

	private String mType = "-1";//当前的请求类型
	private String KEY_DEVOTE_TYPE = "1";//1:礼物，2:气球
	private String KEY_DATE_TYPE = "1";//1:今日排行，2:累计排行

	private LoginEntity mLoginEntity = null;
	private ChatroomRsEntity mChatroomRsEntity = null;

	private UyiDevoteListAdapter mUyiDevoteListAdapter = null;
	private ArrayList<DevoteListRsEntity> mDevoteList = new ArrayList<DevoteListRsEntity>();

	private UyiCommonCallback mCallback = null;

	/**
	 * 创建UyiDevoteListLogic实例
	 */
	public static UyiDevoteListLogic getIntance(Activity at,ChatroomRsEntity entity) {
		return new UyiDevoteListLogic(at,entity);
	}

	public UyiDevoteListLogic(Activity at,ChatroomRsEntity entity) {
		mActivity = at;
		mLoginEntity = DB_CommonData.getLoginInfo(at);
		mChatroomRsEntity = entity;
		mHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 10032:
				{
					DevoteListRs mDevoteListRs = msg.getData().getParcelable("result");
					if(mDevoteListRs == null){
						nodatashow(false,mActivity.getString(R.string.error_network));
						break;
					}
					if("0".equals(mDevoteListRs.result)){
						nodatashow(false,mActivity.getString(R.string.error_nodata));
						break;
					}
					if("1".equals(mDevoteListRs.result)){
						if(mDevoteListRs.list == null || mDevoteListRs.list.size() <= 0){
							nodatashow(false,mActivity.getString(R.string.error_nodata));
						}else{
							mDevoteList.clear();
							mDevoteList.addAll(mDevoteListRs.list);
							if(mUyiDevoteListAdapter != null) mUyiDevoteListAdapter.notifyDataSetChanged();
							nodatashow(true,null);
						}
						break;
					}
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * 主界面显示列表
	 * @param callback :列表项点击时回传用户id
	 */
	public void showDevoteList(UyiCommonCallback callback) {
		mCallback = callback;
		mUyiDevoteListAdapter = new UyiDevoteListAdapter(mActivity,mDevoteList);//载入适配器
		mListView = (ListView) mActivity.findViewById(R.id.devoteListView);
		mListView.setAdapter(mUyiDevoteListAdapter);
		mListView.setCacheColorHint(Color.WHITE);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);

		mLoading_layout = (LinearLayout) mActivity.findViewById(R.id.loading_layout);
		mNodata_layout = (RelativeLayout) mActivity.findViewById(R.id.nodata_layout);
		mNodata_textview = (TextView) mActivity.findViewById(R.id.nodata_textview);

		mGift_devote_textview = (TextView) mActivity.findViewById(R.id.gift_devote_textview);
		mGift_devote_textview.setOnClickListener(this);
		mBalloon_devote_textview = (TextView) mActivity.findViewById(R.id.balloon_devote_textview);
		mBalloon_devote_textview.setOnClickListener(this);
		mToday_textview = (TextView) mActivity.findViewById(R.id.today_textview);
		mToday_textview.setOnClickListener(this);
		mTotallist_textview = (TextView) mActivity.findViewById(R.id.totallist_textview);
		mTotallist_textview.setOnClickListener(this);

		requestDevoteList();//请求数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_devote_textview:
			KEY_DEVOTE_TYPE = "1";
			mGift_devote_textview.setBackgroundResource(R.drawable.ue_devote_left_focus);
			mGift_devote_textview.setTextColor(mActivity.getResources().getColor(R.color.white));
			mBalloon_devote_textview.setBackgroundResource(R.drawable.ue_devote_right_unfocus);
			mBalloon_devote_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_main_bg));
			requestDevoteList();
			break;
		case R.id.balloon_devote_textview:
			KEY_DEVOTE_TYPE = "2";
			mGift_devote_textview.setBackgroundResource(R.drawable.ue_devote_left_unfocus);
			mGift_devote_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_main_bg));
			mBalloon_devote_textview.setBackgroundResource(R.drawable.ue_devote_right_focus);
			mBalloon_devote_textview.setTextColor(mActivity.getResources().getColor(R.color.white));
			requestDevoteList();
			break;
		case R.id.today_textview:
			KEY_DATE_TYPE = "1";
			mToday_textview.setBackgroundResource(R.drawable.ue_devote_left_focus);
			mToday_textview.setTextColor(mActivity.getResources().getColor(R.color.white));
			mTotallist_textview.setBackgroundResource(R.drawable.ue_devote_right_unfocus);
			mTotallist_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_main_bg));
			requestDevoteList();
			break;
		case R.id.totallist_textview:
			KEY_DATE_TYPE = "2";
			mToday_textview.setBackgroundResource(R.drawable.ue_devote_left_unfocus);
			mToday_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_main_bg));
			mTotallist_textview.setBackgroundResource(R.drawable.ue_devote_right_focus);
			mTotallist_textview.setTextColor(mActivity.getResources().getColor(R.color.white));
			requestDevoteList();
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void requestDevoteList(){
		String type = setRequestType();
		if(mType.equals(type)) return;
		mType = type;
		if(mChatroomRsEntity == null || TextUtils.isEmpty(mChatroomRsEntity.roomid)) return;//防止出现空指针
		mUyiDevoteListAdapter.setDevoteType(KEY_DEVOTE_TYPE);
		mLoading_layout.setVisibility(View.VISIBLE);
		DevoteListRq mDevoteListRq = new DevoteListRq();
		if(mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)){
			mDevoteListRq.userid = mLoginEntity.userid;
		}else{
			mDevoteListRq.userid = "10000";
		}
		mDevoteListRq.channelID = LocalInformation.getChannelId(mActivity);
		mDevoteListRq.roomid = mChatroomRsEntity.roomid;// 房间号ID
		mDevoteListRq.type = mType;// 请求类型
		mDevoteListRq.version = UpdataVersionLogic.mCurrentVersion;//版本号
		new HttpMessage(mHandler, 10032,mDevoteListRq);
	}

	/**
	 * 显示有数据隐藏没数据
	 * @param isdata：true表示有数据
	 * @param tipMsg：没数据时的提示语
	 */
	private void nodatashow(boolean isdata,String tipMsg){
		if(isdata){
			mNodata_layout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.GONE);
			mNodata_layout.setVisibility(View.VISIBLE);
			mNodata_textview.setText(tipMsg);
		}
		mLoading_layout.setVisibility(View.GONE);
	}

	/**
	 * 根据贡献类型和日期类型获取请求类型,默认是1
	 * @return 请求类型
	 */
	private String setRequestType(){
		String Type = "1";
		if("1".equals(KEY_DEVOTE_TYPE) && "1".equals(KEY_DATE_TYPE)){
			Type = "1";//今日礼物列表
		}else if("1".equals(KEY_DEVOTE_TYPE) && "2".equals(KEY_DATE_TYPE)){
			Type = "3";//累计礼物列表
		}else if("2".equals(KEY_DEVOTE_TYPE) && "1".equals(KEY_DATE_TYPE)){
			Type = "2";//今日气球列表
		}else if("2".equals(KEY_DEVOTE_TYPE) && "2".equals(KEY_DATE_TYPE)){
			Type = "4";//累计气球列表
		}
		return Type;
	}

	/**
	 * 恢复默认选项并重新请求列表
	 */
	public void onClickRequestDevoteList(){
		mType = "-1";//设置一个与现在不同的请求

		KEY_DEVOTE_TYPE = "1";
		mGift_devote_textview.setBackgroundResource(R.drawable.ue_devote_left_focus);
		mGift_devote_textview.setTextColor(mActivity.getResources().getColor(R.color.white));
		mBalloon_devote_textview.setBackgroundResource(R.drawable.ue_devote_right_unfocus);
		mBalloon_devote_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_main_bg));

		KEY_DATE_TYPE = "1";
		mToday_textview.setBackgroundResource(R.drawable.ue_devote_left_focus);
		mToday_textview.setTextColor(mActivity.getResources().getColor(R.color.white));
		mTotallist_textview.setBackgroundResource(R.drawable.ue_devote_right_unfocus);
		mTotallist_textview.setTextColor(mActivity.getResources().getColor(R.color.ue_main_bg));
		requestDevoteList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//列表项点击，回传该用户id
		if(mDevoteList.size() >= position +1){
			mCallback.commonCallback(true, mDevoteList.get(position).userid, null);
		}
	}

}
