/*
 * Shows the chatrooms the logged-in user follows, starting from a list passed in the intent and
 * then replacing it with a fresh server list. onCreate builds the views, installs the reply
 * handler and only then sends the request tagged 10029. A successful reply goes to
 * AttentionChatroomLogic. That task refills the static MainLiveRoomActivity1.mChatroomRsQueue with
 * every room on a worker thread, filters for the user through UyiFriendInfoServiceManagerLogic,
 * and swaps the result into the adapter's list on the UI thread. nodatashow settles which panel is
 * visible once a reply or result arrives.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.adapter.UyiAttentionChatroomAdapter;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.function.logic.UyiFriendInfoServiceManagerLogic;
import com.pritero.showvideo.http.entity.ChatroomListRq;
import com.pritero.showvideo.http.entity.ChatroomRs;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.util.LocalInformation;

import java.util.ArrayList;

/**
 * 关注中的聊天室
 */
public class UyiAttentionChatroomActivity extends MyAcitvity {

	private ListView mListView ;
	private UyiAttentionChatroomAdapter mUyiAttentionChatroomAdapter =null;
	/**
	 * Backs both the adapter and onItemClick; it is only ever cleared and refilled in place, never
	 * reassigned after onCreate.
	 */
	private  ArrayList<ChatroomRsEntity> mAttendChatroomRsQueue=null;

	private Handler mHandler =null;

	private RelativeLayout nodata_layout;
	private TextView nodata_textview;
	private LinearLayout loading_layout;

	private Button leftBtn;
	private TextView titleTextView;

	/**
	 * Reloaded in onResume and read later by AttentionChatroomLogic to decide whether filtering
	 * can run.
	 */
	private LoginEntity mLoginEntity=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_attendtionmessage);

		 // The "list" extra is optional in content; a missing value falls back to an empty list so
		 // the adapter always has a non-null list.
		 mAttendChatroomRsQueue = (ArrayList<ChatroomRsEntity>)getIntent().getExtras().get("list");
		 if(mAttendChatroomRsQueue==null){
			 mAttendChatroomRsQueue= new ArrayList<ChatroomRsEntity>();
		 }

        init();

       // The handler must exist before requestChatroomList, because HttpMessage is given mHandler
       // to deliver the reply.
       mHandler= new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Replies without the isNetWork flag show the network-error panel.
			if(msg.getData().getBoolean("isNetWork")){
				  switch (msg.what) {
				// A result of "1" with a non-empty list starts the filtering task; any other
				// outcome only reveals the list, leaving it as it already is.
				case 10029:
					 ChatroomRs allChatroomRs = msg.getData().getParcelable("result");

					if(allChatroomRs==null){
						nodatashow(true);
					}else if(allChatroomRs.result.equals("0")){
						nodatashow(true);
					}else if("1".equals(allChatroomRs.result)){

						ArrayList<ChatroomRsEntity> allChatroomRsList = allChatroomRs.list;
						if( allChatroomRsList!=null && allChatroomRsList.size()>0){
							new AttentionChatroomLogic().execute(allChatroomRsList);

						}else{
							nodatashow(true);
						}

					}else{
						nodatashow(true);
					}
					break;
				}
			}else{
				// With isNetWork false, the list is hidden and the error text is shown.
				nodatashow(false);
			}
			return false;
		}
	  });

       requestChatroomList();
	}

	public void init() {
		topInit();
		centerInit();
	}

	// title bar
	private void topInit() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.systemmessage_res_remindedmessage));

	}

	private void centerInit(){
		nodata_layout = (RelativeLayout)findViewById(R.id.nodata_layout);
		nodata_textview = (TextView)findViewById(R.id.nodata_textview);
		loading_layout = (LinearLayout)findViewById(R.id.loading_layout);

		mListView = (ListView)findViewById(R.id.listView);

		mUyiAttentionChatroomAdapter = new UyiAttentionChatroomAdapter(this, mAttendChatroomRsQueue, mImageLoader, mOptions );
		mListView.setAdapter(mUyiAttentionChatroomAdapter);
		mListView.setCacheColorHint(Color.WHITE);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLoginEntity=DB_CommonData.getLoginInfo(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){

		case R.id.leftBtn:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mAttendChatroomRsQueue directly, which matches the rows only
		// because the adapter was built on that same list.
		super.onItemClick(parent, view, position, id);
		Intent mIntent= new Intent(UyiAttentionChatroomActivity.this,ChatroomActivity.class);
		mIntent.putExtra("chatroomRs", mAttendChatroomRsQueue.get(position));
		startActivity(mIntent);

	}

	/**
	 * Requests the chatroom list.
	 */
	private  synchronized void  requestChatroomList(){
		// Both page and param are sent with fixed values; the reply is matched by the tag 10029.
		ChatroomListRq chatroomListRq= new ChatroomListRq();
		chatroomListRq.page= "0-1";
		chatroomListRq.param="123456";
		chatroomListRq.channelID =LocalInformation.getChannelId(this);
		chatroomListRq.version=UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(mHandler,10029,chatroomListRq);
	}

	/**
	 * Despite the parameter name, true means "show the list" and false means "show the network
	 * error". Either way the loading panel is hidden.
	 */
	private void nodatashow(boolean isdata) {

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
	protected void onDestroy() {
		super.onDestroy();
	}

	class AttentionChatroomLogic extends AsyncTask<ArrayList<ChatroomRsEntity>, Void, String>{

		private ArrayList<ChatroomRsEntity> mFilteredList;

		@Override
		protected String doInBackground(ArrayList<ChatroomRsEntity>... params) {
			// Runs off the UI thread, so it only touches the static shared queue and the filter
			// logic, not views.
			ArrayList<ChatroomRsEntity> allChatroomRsList = params[0];

			// Passing the list to its own removeAll empties it. The shared queue thus ends up
			// holding exactly the full server list, not the filtered one.
			MainLiveRoomActivity1.mChatroomRsQueue.removeAll(MainLiveRoomActivity1.mChatroomRsQueue);
			MainLiveRoomActivity1.mChatroomRsQueue.addAll(allChatroomRsList);

			// Without a logged-in user id, mFilteredList stays null and the displayed list is left
			// as it was.
			if (mLoginEntity != null && !TextUtils.isEmpty(mLoginEntity.userid)) {
				mFilteredList = UyiFriendInfoServiceManagerLogic.getInstance(UyiAttentionChatroomActivity.this).getChatroomRsList(
						mLoginEntity.userid, allChatroomRsList);

			}
			// The return value carries nothing; the result travels through mFilteredList.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The list is refilled in place so that mAttendChatroomRsQueue keeps the same object
			// and onItemClick positions still line up.
			if (mFilteredList != null) {
				mAttendChatroomRsQueue.removeAll(mAttendChatroomRsQueue);
				mAttendChatroomRsQueue.addAll(mFilteredList);
			}
			if (mUyiAttentionChatroomAdapter != null) {
				mUyiAttentionChatroomAdapter.notifyDataSetChanged();
			}
			nodatashow(true);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
