/*
 * Shows a list of share targets, each row pairing a localized label with a fixed icon. onCreate
 * sets the layout and then calls initList, which loads the labels, builds one map per row and
 * binds them through a SimpleAdapter. Row taps come back to onItemClick with the row position.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ym.voicefriend.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private String[] titles;

	/**
	 * Icons are paired with labels by index in buildItems, so their order must match the label
	 * array, and that array must not have more than these five entries.
	 */
	private int[] icons = new int[] { R.drawable.sina_weibo_icon, R.drawable.qq_weibo_icon,
			R.drawable.renren_icon, R.drawable.weixin_icon, R.drawable.qq_zone_icon };
	private Context context;
	private ListView listView;

	
	private void initList() {
		titles = this.resources.getStringArray(R.array.array_share_labels);
		listView = (ListView) (this.findViewById(android.R.id.list));
		listView.setOnItemClickListener(this);

		// The "icon" and "title" keys are bound to item_icon and text_title, so they must match
		// the keys written in buildItems.
		SimpleAdapter adapter = new SimpleAdapter(this, buildItems(),
				R.layout.layout_item_money, // item view
				new String[] { "icon", "title" }, // key
				new int[] { R.id.item_icon, R.id.text_title }); // value ids
		listView.setAdapter(adapter);
	}

	
	/**
	 * Returns one map per label, in label order, and an empty label array gives an empty list.
	 */
	private ArrayList buildItems() {
		ArrayList data = new ArrayList(titles.length);

		HashMap item;
		for (int i = 0; i < titles.length; i++) {
			item = new HashMap();
			item.put("icon", icons[i]);
			item.put("title", titles[i]);
			data.add(item);
		}
		return data;
	}

	@Override
	protected void showTitle() {
		TextView titleText = (TextView) findViewById(R.id.text_title);
		titleText.setVisibility(View.GONE);
		TextView titleText2 = (TextView) findViewById(R.id.text_title2);
		titleText2.setVisibility(View.VISIBLE);
		titleText2.setText(R.string.share_bonus);
	}

	public void onBack(View v) {
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_config);
		context = this;
		initList();
	}

	// no share target is handled yet
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is the row index, so case 0 is the first label and its icon.
		switch (position) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		default:
			break;
		}
	}
}
