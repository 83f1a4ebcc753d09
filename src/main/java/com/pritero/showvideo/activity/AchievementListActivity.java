/*
 * Shows a friend's honor list fetched from the server. onCreate binds the views and adapter, reads
 * the friend id from the intent, then sends request 1015 through HttpMessage. The reply arrives on
 * handler, which appends the entries to gethonorList, refreshes the adapter that shares that list,
 * and switches between the list and a no-data panel. The progress dialog opened before the request
 * is closed in the reply branch and in the network-error branch.
 */
package com.pritero.showvideo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.adapter.AchievementListShowAdapter;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.GetHonorListRq;
import com.pritero.showvideo.http.entity.GetHonorListRs;
import com.pritero.showvideo.http.entity.GetHonorListRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.ArrayList;

public class AchievementListActivity  extends MyAcitvity{
	private TextView titleTextView;
	private Button leftBtn;
	private  String friendid = "";
	private AchievementListShowAdapter achievementListShowAdapter = null;
	/**
	 * This activity owns the list and passes it by reference to the adapter, so adding entries
	 * here and then calling notifyDataSetChanged is how new rows appear.
	 */
	private ArrayList<GetHonorListRsEntity> gethonorList = new ArrayList<GetHonorListRsEntity>();
	private  RelativeLayout nodata_layout;
	private TextView  nodata_textview;
	private ListView listView;
	private  MyDialog myDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		 myDialog = MyDialog.getInstance();
		// The views must be bound before the request goes out, because a reply reaching nodatashow
		// uses listView and the no-data views.
		init();
		Bundle bundle=getIntent().getExtras();             
		if(bundle!=null){   
	        friendid = bundle.getString("friendid");
	    }
		requestFriendList2Server();
	}
	public void init() {
		topInit();
		centerInit();
		
	}
	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.userinfo_res_achievement));
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}
	private void centerInit() {
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);
		listView = (ListView)findViewById(R.id.listView);
		achievementListShowAdapter = new AchievementListShowAdapter(this, gethonorList, mImageLoader);
		listView.setAdapter(achievementListShowAdapter);
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(Color.WHITE);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())
		{
			case  R.id.leftBtn:
				finish();
			break;
		}
	}
	private void requestFriendList2Server() {
		// With no friend id the request is skipped entirely: no dialog opens and the screen keeps
		// its initial layout.
		if (!KOStringUtil.getInstance().isNull(friendid)) {
			myDialog.getProgressDialog(this, null);
			GetHonorListRq  getHonorListRq = new GetHonorListRq();
			getHonorListRq.userid = friendid;
			new HttpMessage(handler, 1015, getHonorListRq);
		}
	}
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// When the bundle's isNetWork flag is false, only a network-error toast is shown and
			// the dialog is closed; the list is left as it was.
			if (msg.getData().getBoolean("isNetWork")) {
				switch (msg.what) {
				case 1015:
					GetHonorListRs getHonorListRs = (GetHonorListRs) msg.getData()
							.getParcelable("result");
					if (getHonorListRs == null) {
						
						nodatashow(false);
					} else {
						// Result "0" shows the no-data panel. Result "1" with entries appends them
						// after any earlier rows instead of replacing them. Any other result
						// string changes no view and only closes the dialog.
						if ("0".equals(getHonorListRs.result)) {
							nodatashow(false);
						} else if ("1"
								.equals(getHonorListRs.result)) {
							if (getHonorListRs.list != null && getHonorListRs.list.size()>0) {
								for (int i = 0; i < getHonorListRs.list.size(); i++) {
									gethonorList.add(getHonorListRs.list.get(i));
								}
								if (achievementListShowAdapter != null) {
									achievementListShowAdapter.notifyDataSetChanged();
								}
								nodatashow(true);
							}else{
								nodatashow(false);
							}
						}
					}
					myDialog.closeProgressDialog("CLOSE_DIALOG");
					break;
				}
			} else {
				myDialog.getToast(AchievementListActivity.this, getString(R.string.error_network));
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			}
			return false;
		}
	});
	/**
	 * Passing true shows the list and hides the panel; false does the reverse and sets the panel's
	 * no-honor message.
	 */
	private void nodatashow(boolean isdata){
		if(isdata){
			nodata_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			nodata_textview.setText(getString(R.string.error_res_nogethonorlist));
		}
	}
}
