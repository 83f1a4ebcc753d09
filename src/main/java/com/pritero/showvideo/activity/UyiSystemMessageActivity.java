/*
 * Shows the stored system messages in a list. init builds the views with the loading layout
 * visible and starts RequestSystemMessageDB, which in the background marks messages read through
 * SystemMessageManageLogic and then reads the list from SystemMessageService. On the UI thread the
 * result replaces the contents of mSysMessageList, the same list the adapter was built with.
 * nodatashow then switches between the list and the empty view and hides the loading layout.
 */
package com.pritero.showvideo.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvideo.adapter.SystemMessageAdapter;
import com.pritero.showvideo.function.logic.SystemMessageManageLogic;
import com.pritero.showvideo.util.SystemControllerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class UyiSystemMessageActivity extends MyAcitvity {
	private Button leftBtn,rightBtn;
	private TextView titleTextView,mNodata_textview;
	private ListView mListView;
	/**
	 * Shared with the adapter, so it is updated in place and never reassigned.
	 */
	private ArrayList<SystemMessageEntity> mSysMessageList=new ArrayList<SystemMessageEntity>();
	private SystemMessageAdapter mSysMessageAdapter=null;
	private RelativeLayout mNodata_layout=null;
	private LinearLayout mLoading_layout=null;
	private SystemMessageService mSysMessageService=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_ranking layout, so every id looked up below must exist in it.
		setContentView(R.layout.activity_ranking);
		mSysMessageService=new SystemMessageService();
		init();
	}
	
	public void init(){
		topInit();
		centerInit();
		new RequestSystemMessageDB().execute();
	}
	
	private void topInit(){
		titleTextView=(TextView)findViewById(R.id.topTitle);
		titleTextView.setText(this.getString(R.string.systemmessage_res_sysmessage));
		leftBtn=(Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
		rightBtn=(Button)findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
	}

	private void centerInit(){
		mNodata_layout=(RelativeLayout)findViewById(R.id.nodata_layout);
		mNodata_textview=(TextView)findViewById(R.id.nodata_textview);
		mLoading_layout=(LinearLayout)findViewById(R.id.loading_layout);
		mLoading_layout.setVisibility(View.VISIBLE);
		mListView=(ListView)findViewById(R.id.listView);
	    mSysMessageAdapter=new SystemMessageAdapter(this,mSysMessageList);
		mListView.setAdapter(mSysMessageAdapter);
		mListView.setCacheColorHint(Color.WHITE);
		mListView.setDivider(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.leftBtn:SystemControllerUtil.getInstance(this).shutdownKeybroad(leftBtn);finish();break;
		default:break;
		}
	}
	
	/**
	 * Both branches hide the loading layout, so it shows only until the first result arrives.
	 */
	private void nodatashow(boolean isdata){//true:有数据，展示ListView；false：无数据，展示无数据界面
		if(isdata){
			mNodata_layout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			mListView.setVisibility(View.GONE);
			mNodata_layout.setVisibility(View.VISIBLE);
			mNodata_textview.setText(getString(R.string.systemmessage_res_nomessage));
		}
		mLoading_layout.setVisibility(View.GONE);
	}

	class RequestSystemMessageDB extends AsyncTask<Void, Void, List<SystemMessageEntity>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<SystemMessageEntity> doInBackground(Void... params) {
			// Marks messages read before the list is fetched, and both steps run off the UI
			// thread.
			SystemMessageManageLogic.getIntance().setSysMessageRead();
			return mSysMessageService.getSystemMessageList(null);
		}
		@Override
		protected void onPostExecute(List<SystemMessageEntity> result) {
			super.onPostExecute(result);
			if(result!=null&&result.size()>0){
				// Passing the list to its own removeAll empties it while keeping the instance the
				// adapter holds; notifyDataSetChanged then redraws the rows.
				mSysMessageList.removeAll(mSysMessageList);
				mSysMessageList.addAll(result);
				if(mSysMessageList.size()> 0){
					nodatashow(true);
				}else{
					nodatashow(false);
				}
				mSysMessageAdapter.notifyDataSetChanged();
			}else{
				nodatashow(false);
			}
		}
	}
}
