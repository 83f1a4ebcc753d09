/*
 * Shows the list of gifts received by the user whose id arrives in the friendid extra. onCreate
 * builds the views and the adapter over getReceiveGiftRsList first, then reads the extra and calls
 * requestFriendList2Server, which opens a progress dialog and sends a GetReceiveGiftRq with code
 * 1016 only when the id is not empty. The handler appends the returned entries to that list,
 * notifies the adapter and switches between the list and the empty-state layout through
 * nodatashow. When the network flag is false it shows an error toast instead.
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

import com.pritero.showvideo.adapter.GetgiftListShowAdapter;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.GetReceiveGiftRq;
import com.pritero.showvideo.http.entity.GetReceiveGiftRs;
import com.pritero.showvideo.http.entity.GetReceiveGiftRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;

import java.util.ArrayList;

/**
 * 我收到的礼物列表
 * <p>
 * 
 * 
 */
public class GetgiftListActivity extends MyAcitvity {

	private TextView titleTextView;
	private Button leftBtn;
	private ListView listView;

	/**
	 * Stays "" when no extra is given, and then no request is sent and no dialog is opened.
	 */
	private String friendid = "";

	private GetgiftListShowAdapter getgiftListShowAdapter = null;
	/**
	 * Filled by the handler and given to the adapter in centerInit; the handler calls
	 * notifyDataSetChanged after adding to it.
	 */
	private ArrayList<GetReceiveGiftRsEntity> getReceiveGiftRsList = new ArrayList<GetReceiveGiftRsEntity>();
	private RelativeLayout nodata_layout;
	private TextView nodata_textview;
	private MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity_ranking layout must contain topTitle, leftBtn, nodata_layout,
		// nodata_textview and listView, all looked up in init.
		setContentView(R.layout.activity_ranking);
		myDialog = MyDialog.getInstance();
		// Views are looked up before the request is sent so that nodatashow has them when the
		// reply arrives.
		init();
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			friendid = bd.getString("friendid");
		}
		requestFriendList2Server();
	}

	/**
	 * 布局初始化
	 * <p>
	 */
	public void init() {
		topInit();
		centerInit();
	}

	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.userinfo_res_getgift));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
	}

	private void centerInit() {
		nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
		nodata_textview = (TextView) findViewById(R.id.nodata_textview);
		listView = (ListView) findViewById(R.id.listView);
		getgiftListShowAdapter = new GetgiftListShowAdapter(this,
				getReceiveGiftRsList, mImageLoader);
		listView.setAdapter(getgiftListShowAdapter);
		// Item clicks go to this activity as the listener.
		listView.setOnItemClickListener(this);
		listView.setCacheColorHint(Color.WHITE);
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.getData().getBoolean("isNetWork")) {
				switch (msg.what) {
				case 1016:
					GetReceiveGiftRs getReceiveGiftRs = (GetReceiveGiftRs) msg
							.getData().getParcelable("result");
					// A null reply, a result of "0" and an empty list all show the empty state;
					// any other result leaves the views as they are, but the dialog is still
					// closed.
					if (getReceiveGiftRs == null) {
						nodatashow(false);
					} else if ("0".equals(getReceiveGiftRs.result)) {
						nodatashow(false);
					} else if ("1".equals(getReceiveGiftRs.result)) {
						if (getReceiveGiftRs.list != null
								&& getReceiveGiftRs.list.size() > 0) {
							// Entries are appended, not replaced, so a second reply would add to
							// the rows already shown.
							for (int i = 0; i < getReceiveGiftRs.list.size(); i++) {
								getReceiveGiftRsList
										.add((GetReceiveGiftRsEntity) getReceiveGiftRs.list.get(i));
							}
							if (getgiftListShowAdapter != null) {
								getgiftListShowAdapter.notifyDataSetChanged();
							}
							nodatashow(true);
						} else {
							nodatashow(false);
						}
					}
					myDialog.closeProgressDialog("CLOSE_DIALOG");
					break;
				}
			} else {
				myDialog.getToast(GetgiftListActivity.this,
						getString(R.string.error_network));
				myDialog.closeProgressDialog("CLOSE_DIALOG");
			}

			return false;
		}

	});

	/**
	 * 请求服务器获取收到礼物列表
	 */
	private void requestFriendList2Server() {
		// The dialog is opened only when a request is actually sent, which keeps it paired with
		// the close in the handler.
		if (!KOStringUtil.getInstance().isNull(friendid)) {
			myDialog.getProgressDialog(this, null);
			GetReceiveGiftRq getReceiveGiftRq = new GetReceiveGiftRq();
			getReceiveGiftRq.userid = friendid;
			new HttpMessage(handler, 1016, getReceiveGiftRq);
		}
	}

	/**
	 * 缺省页面显示
	 */
	private void nodatashow(boolean isdata) {
		// true shows the list and hides the empty view; false does the reverse and sets the
		// no-gift text.
		if (isdata) {
			nodata_layout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			nodata_textview
					.setText(getString(R.string.error_res_nogetreceivegift));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftBtn:
			// The back button only finishes; no request is cancelled.
			GetgiftListActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
