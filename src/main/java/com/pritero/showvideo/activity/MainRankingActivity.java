/*
 * Shows a fixed menu of five ranking categories, each with an image, a title and a description,
 * and registers itself with MyApplication. Tapping a row opens RankingTypeActivity with a type
 * string taken from rankingOrder for that position.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvideo.adapter.RankingListShowAdapter;

public class MainRankingActivity extends MyMainAcitvity
{
	private RankingListShowAdapter adapter = null;
	
	private TextView titleTextView;
	private Button leftBtn;
	private Button rightBtn;
	
	private ListView listView;
	/**
	 * Maps a list position to a ranking type as rankingOrder[position] + 1. Position 0 gives "2",
	 * position 2 gives "1" and position 4 gives "5".
	 */
	private int[] rankingOrder = {1, 2, 0, 3, 4};
	
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		setContentView( R.layout.activity_ranking);
		
		MyApplication myApplication = (MyApplication) this.getApplication();
		myApplication.setActivity( MainRankingActivity.this);
		init();
	}
	
	public void init()
	{
		topInit();
		centerInit();
	}
	
	//顶部部分的初始化
	private void topInit()
	{
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText( getString( R.string.ranking_version));
		
		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setVisibility( View.GONE);
		
		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility( View.GONE);
	}
	
	
	//中间部分的初始化
	private void centerInit()
	{
		// Each row is {drawable id as a string, title, description}, and the row order must match
		// rankingOrder.
		String[][] rankings = new String[][]{
				{String.valueOf( R.drawable.ranking_community_stars), getResources().getString( R.string.ranking_community_stars_title), 
					getResources().getString( R.string.ranking_community_stars_content)
				},
				{String.valueOf( R.drawable.ranking_community_regal), getResources().getString( R.string.ranking_community_regal_title),
					getResources().getString( R.string.ranking_community_regal_content)
				},
				{String.valueOf( R.drawable.ranking_popular_room), getResources().getString( R.string.ranking_popular_room_title),
					getResources().getString( R.string.ranking_popular_room_content)
				},
				{String.valueOf( R.drawable.ranking_gifts_stars), getResources().getString( R.string.ranking_gifts_stars_title),
					getResources().getString( R.string.ranking_gifts_stars_content)
				},	
				{String.valueOf( R.drawable.ranking_gifts_manager), getResources().getString( R.string.ranking_gifts_manager_title),
					getResources().getString( R.string.ranking_gifts_manager_content)
				}				
		};
		listView = (ListView) findViewById(R.id.listView);
		adapter = new RankingListShowAdapter(MainRankingActivity.this, rankings);
		listView.setAdapter( adapter);
		// The activity is the listener, and its onItemClick override calls super before starting
		// the ranking screen.
		listView.setOnItemClickListener( this);
		listView.setCacheColorHint(Color.WHITE); 
		listView.setDivider(null);
	}
	
	@Override
	public void onItemClick( AdapterView<?> parent,  View view,  int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		
		Intent intent = new Intent( MainRankingActivity.this, RankingTypeActivity.class);
		// The type is sent as a string, for example "4" for position 3.
		intent.putExtra("type", String.valueOf(rankingOrder[position] + 1));
		startActivity( intent);
	}
}
