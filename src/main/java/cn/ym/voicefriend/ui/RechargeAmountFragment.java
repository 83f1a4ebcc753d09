/*
 * Lists the recharge amounts from resources; a tap opens the recharge center with this page's type
 * and the tapped amount text.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ym.voicefriend.R;

/**
 * 充值金额页：点一个金额（如 "10元"）打开充值中心，带上 recharge_type 和 recharge_money。
 */
public class RechargeAmountFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * The type goes in the arguments, which a rebuilt fragment keeps, rather than in a field.
	 */
	static RechargeAmountFragment newInstance(int rechargeType) {
		RechargeAmountFragment fragment = new RechargeAmountFragment();
		Bundle args = new Bundle();
		args.putInt("recharge_type", rechargeType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is built in code, so the inflater and container go unused.
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.recharge_amounts)));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), RechargeCenterActivity.class);
		intent.putExtra("recharge_type", getArguments().getInt("recharge_type"));
		// The label itself is sent, such as "10元", not a parsed number.
		intent.putExtra("recharge_money", (String) parent.getItemAtPosition(position));
		startActivity(intent);
	}
}
