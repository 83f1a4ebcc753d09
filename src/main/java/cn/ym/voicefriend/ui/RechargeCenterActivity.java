/*
 * Lets the user choose how to pay for a recharge whose amount and kind (rose or hug, per the field
 * comments) arrive in the launching Intent. onCreate reads recharge_money and recharge_type, lets
 * saved state override them, and closes at once if there is no amount; otherwise it shows the
 * balance, the amount and the kind, and fills a list of payment channels. Tapping row 0 pays
 * directly through RechargeRequester, while any later row opens RechargeDetailActivity with the
 * row position as recharge_flag. money is shared state: its 元 suffix is removed on the first tap,
 * and it is saved across restarts.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;
import cn.ym.voicefriend.payment.RechargeRequester;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 充值中心，选择充值类型。
 */
public class RechargeCenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TextView moneyText;
	private TextView cardText;
	private TextView typeText;
	private ListView listView;

	private Context context;
	/** 充值金额 */
	private String money = "10元";
	/** 充值类型：1 为玫瑰，否则为抱抱 */
	private int rechargeType;
	/** 充值类型 */
	private String[] typeNames;
	/** 充值类型对应的图片资源ID */
	private int[] iconResIds = new int[] { R.drawable.card_mobile_orange,
			R.drawable.qq_min, R.drawable.card_17173,
			R.drawable.card_ume };

	private Resources resources;

	/**
	 * Must run after resources is set in onCreate, since typeNames is read from it here and
	 * buildListData depends on typeNames.
	 */
	private void initViews() {
		typeNames = resources.getStringArray(R.array.recharge_type_text);

		listView = (ListView) findViewById(android.R.id.list);
		moneyText = (TextView) findViewById(R.id.recharge_account);
		moneyText.setText(String.format(getString(R.string.text_account_yuan),
				UserManager.getInstance(getApplication()).getBalance()));
		cardText = (TextView) findViewById(R.id.recharge_card);
		// money still carries its unit here, e.g. 10元, because the suffix is only removed on item
		// click.
		cardText.setText(BUtils.strFormat(this, R.string.text_money_tip, money));
		typeText = (TextView) findViewById(R.id.recharge_money);
		typeText.setText(BUtils.strFormat(this, R.string.text_type_recharge,
				rechargeType == 1 ? "玫瑰" : "抱抱"));
		listView.setOnItemClickListener(this);
		listView.setAdapter(new SimpleAdapter(this, buildListData(),
				R.layout.list_item_layout, new String[] { "icon", "title" },
				new int[] { R.id.dateicon, R.id.dateText }));
	}

	/**
	 * Builds one map per payment type, pairing typeNames[i] with iconResIds[i]; the loop runs over
	 * typeNames, so the string array may hold at most four entries, or iconResIds[i] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private ArrayList buildListData() {
		ArrayList data = new ArrayList(typeNames.length);
		for (int i = 0; i < typeNames.length; ++i) {
			HashMap item = new HashMap();
			item.put("icon", Integer.valueOf(this.iconResIds[i]));
			item.put("title", this.typeNames[i]);
			data.add(item);
		}
		return data;
	}

	@Override
	protected void showTitle() {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.title_recharge);
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_main_layout);
		this.context = this;
		// Type defaults to 1 when the extra is missing; money has no default and is null if
		// absent.
		rechargeType = getIntent().getIntExtra("recharge_type", 1);
		money = getIntent().getStringExtra("recharge_money");
		// A restored instance replaces the Intent values with those written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			money = savedInstanceState.getString("money");
			rechargeType = savedInstanceState.getInt("type");
		}
		// Without an amount there is nothing to pay, so the screen closes before any view is set
		// up.
		if (TextUtils.isEmpty(money)) {
			finish();
		} else {
			resources = getResources();
			initViews();
		}
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, int position, long arg3) {

		// Strips the unit so the amount can be parsed, e.g. 10元 becomes 10; because money is
		// updated in place, later taps and saved state see the bare number.
		if (money.contains("元")) {
			money = money.substring(0, money.lastIndexOf("元"));
		}

		// Position 0 pays directly; positions 1 and above go to card entry, and the position
		// becomes recharge_flag, which RechargeDetailActivity maps to card rules 1 to 3.
		if (position > 0) {
			Intent rechargeDetailIntent = new Intent(context,
					RechargeDetailActivity.class);
			rechargeDetailIntent.putExtra("recharge_type", rechargeType);
			// Integer.parseInt throws NumberFormatException if money is not a plain integer after
			// stripping, e.g. 10.5.
			rechargeDetailIntent.putExtra("recharge_money",
					Integer.parseInt(money));
			rechargeDetailIntent.putExtra("recharge_flag", position);
			startActivity(rechargeDetailIntent);
		} else {
			RechargeRequester rechargeRequester = new RechargeRequester(this);
			rechargeRequester.pay(money, rechargeType);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The keys money and type must match the ones read back in onCreate.
		super.onSaveInstanceState(outState);
		outState.putString("money", money);
		outState.putInt("type", rechargeType);
	}
}
