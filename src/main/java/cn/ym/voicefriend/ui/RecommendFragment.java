/*
 * Builds a grid of recommended users for the sex in its arguments, and asks the server for them
 * each time its view is created. The reply fills the adapter, and a tap passes the tapped user's
 * map to TaInformationActivity.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.adapter.VoiceAdapter2;
import cn.ym.voicefriend.common.ActivityCallback;
import cn.ym.voicefriend.common.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One recommendation page: a grid of the recommended users of one sex (type 31); a tap opens the
 * user's profile.
 */
public class RecommendFragment extends Fragment implements ActivityCallback, AdapterView.OnItemClickListener {
	private VoiceAdapter2 adapter;
	private TextView emptyText;

	/**
	 * The sex goes in the arguments, so a rebuilt fragment still asks for the same list.
	 */
	static RecommendFragment newInstance(int sex) {
		RecommendFragment fragment = new RecommendFragment();
		Bundle args = new Bundle();
		args.putInt("sex", sex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recommend_grid, container, false);
		emptyText = (TextView) view.findViewById(R.id.recommend_empty);
		// Starts with no data; the three keys fill the head, nickname and age views, in that
		// order.
		adapter = new VoiceAdapter2(getActivity(), inflater, null, R.layout.recommend_grid_item, new String[] {
				"head_url", "nickname", "age" }, new int[] { R.id.user_head, R.id.user_nickname, R.id.user_age });
		GridView grid = (GridView) view.findViewById(R.id.recommend_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Requests page 1 with 30 rows, so only the first 30 recommendations show.
		ApiClient.getRecommendList(getActivity(), this, getArguments().getInt("sex"), 1, 30);
		return view;
	}

	@Override
	public void onSuccess(int type, Object result) {
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) ((HashMap) result).get("inner_list");
		adapter.setData(list);
		// A missing or empty list shows the empty text; any rows hide it.
		emptyText.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
		emptyText.setText("没有数据");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), TaInformationActivity.class);
		// The whole row map is sent as the who extra.
		intent.putExtra("who", (HashMap) adapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void onError(int type, int code) {
		// Code 100 gets the connection message and any other code the load-error one; only the
		// text changes here, not its visibility.
		emptyText.setText(code == 100 ? R.string.common_error_connection : R.string.data_load_error);
	}
}
