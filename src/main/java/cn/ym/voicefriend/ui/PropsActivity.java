/*
 * Lists prop entries built from string resource arrays, and reacts to taps by opening recharge or
 * store screens, signing in, or opening membership pages. The list is rebuilt on every onResume,
 * after checkRechargeCount has decided which pair of arrays to use. The activity observes
 * UserManager while it exists, re-reading the stored fast-recharge count on each notification.
 * Sign-in replies arrive as type 52 and are reported with toasts.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.PropsAdapter;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;
import cn.ym.voicefriend.common.MemberHelper;
import cn.ym.voicefriend.common.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class PropsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
							ActivityCallback, Observer{
	private Context context;
	private ListView listView;
	private PropsAdapter adapter;
	private UserManager userManager;
	
	private Resources resources;
	private String[] titles;
	private String[] summaries;
	
	/**
	 * Read from the stored "fast_recharge_count", defaulting to 0.
	 */
	private int fastRechargeCount;
	/**
	 * Chooses the vip arrays and their click mapping; checkRechargeCount sets it to false each
	 * time it runs.
	 */
	private boolean useAlternateList;
	
	/**
	 * Static, so it is shared by all instances; when true, every item click first broadcasts a
	 * push-message request.
	 */
	static boolean pushEnabled = false;
	
	/**
	 * Indexed by list position: in the regular list, position 0 opens recharge and position 1
	 * opens the store.
	 */
	private Class[] targetActivities = {RechargeActivity.class, StoreActivity.class};
	
	/**
	 * Titles and summaries pair by index, so buildItemList needs summaries at least as long as
	 * titles.
	 */
	private void initList() {
		if(useAlternateList) {
			titles = resources.getStringArray(R.array.props_names_vip);
			summaries = resources.getStringArray(R.array.props_summaries_vip);
		} else {
			titles = resources.getStringArray(R.array.props_names);
			summaries = resources.getStringArray(R.array.props_summaries);
		}
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		adapter = new PropsAdapter(this, buildItemList(), R.layout.props_item_layout,
				new String[]{"title", "summary"}, 
				new int[]{R.id.titleLabel, R.id.tv_description});
		listView.setAdapter(adapter);
	}
	
	private void checkRechargeCount() {
		fastRechargeCount = BUtils.get(context, "fast_recharge_count", 0);
		// A count of 2 or more turns fast recharge off in UserManager.
		if(fastRechargeCount >= 2) userManager.setFastRechargeEnabled(false);
		useAlternateList = false;
	}
	
	private ArrayList buildItemList() {
		// One map per entry, keyed "title" and "summary" to match the adapter's from keys.
		ArrayList list = new ArrayList(titles.length);
		for(int i = 0; i < titles.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			map.put("summary", summaries[i]);
			list.add(map);
		}
		return list;
	}
	
	@Override
	protected void showTitle() {
		findViewById(R.id.imgTab).setVisibility(View.GONE);
		findViewById(R.id.real_title_bar).setVisibility(View.VISIBLE);
		TextView titleView = (TextView)findViewById(R.id.titleLabel);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.PROPS_TITLE);
	}
	
	@Override
	public void onError(int type, int errorCode) {
		// Only sign-in failures are reported.
		if (type == 52) {
			Toast.makeText(context, R.string.sign_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onSuccess(int type, Object result) {
		if (type == 52) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>)result;
			// result_code 0 shows the server message, or the default success text when it is
			// empty; any other code means the user has already signed in.
			int code = (Integer)map.get("result_code");
			if (code == 0) {
				String msg = (String)map.get("msg");
				if(null == msg || msg.equals("")) {
					Toast.makeText(context, R.string.sign_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, R.string.already_sign, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.props_layout);
		context = this;
		userManager = UserManager.getInstance(this.getApplication());
		
		resources = getResources();
		// Paired with deleteObserver in onDestroy so UserManager holds no reference after the
		// activity ends.
		userManager.addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		userManager.deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(pushEnabled) {
			Intent intent = new Intent();  
			intent.setAction("com.broadcast.PUSHMSG");  
			intent.putExtra("com.broadcast.PUSHMSG_TYPE", 2);  
			context.sendBroadcast(intent);
			userManager.setPushMsgSent(true);
		}
		if(useAlternateList) {
			if(position == 0) MemberHelper.getInstance(context).openMember();
			else if(position == 1) MemberHelper.getInstance(context).openVip();
			else startActivity(new Intent(context, targetActivities[position - 2]));
		} else if(position == 2) {
			ApiClient.signIn(context, this);
		} else {
			startActivity(new Intent(context, targetActivities[position]));
		}
	}
	
	@Override
	public void onResume() {
		// Must run before initList, since it sets which arrays initList loads.
		checkRechargeCount();
		initList();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		checkRechargeCount();
	}
}
