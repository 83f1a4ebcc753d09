/*
 * Hosts four child activities in a TabHost and switches between them from a RadioGroup in a custom
 * header instead of the standard tab indicators. onCreate builds the tabs first and then the
 * header, so the TabHost exists before the radio listener can fire. onCheckedChanged maps each
 * radio id to the tag given to its tab, and the fourth tab is a web view whose URL comes from the
 * stored "indwapUrl" setting.
 */
package cn.ym.voicefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ben.utils.BUtils;
import cn.ym.voicefriend.R;

public class PlazaActivity extends BaseTabActivity implements
												RadioGroup.OnCheckedChangeListener{
	
	private Context context;
	private TabHost tabHost;
	private RadioGroup tabGroup;
	
	/**
	 * Swaps the regular title bar for the plaza bar; the title label gets its text but stays
	 * hidden.
	 */
	private void setupHeader() {
		findViewById(R.id.imgTab).setVisibility(View.GONE);
		findViewById(R.id.real_title_bar).setVisibility(View.GONE);
		findViewById(R.id.plaza_title_bar).setVisibility(View.VISIBLE);
		TextView pk = (TextView)findViewById(R.id.titleLabel);
		pk.setVisibility(View.GONE);
		pk.setText(R.string.NEARBY);
		tabGroup = (RadioGroup)findViewById(R.id.tab_group);
		tabGroup.setOnCheckedChangeListener(this);
	}
	
	private void setupTabs() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id needs setup() before tabs can be added.
		tabHost.setup();
		
		Intent nearbyListIntent = new Intent(context, NearbyListActivity.class);
		TabHost.TabSpec nearbyListTab = tabHost.newTabSpec("nearby")
	      .setIndicator("nearby")
	      .setContent(nearbyListIntent);
		tabHost.addTab(nearbyListTab);
		
		Intent recommendIntent = new Intent(context, RecommendGridActivity.class);
		TabHost.TabSpec recommendTab = tabHost.newTabSpec("recommend")
	      .setIndicator("recommend")
	      .setContent(recommendIntent);
		tabHost.addTab(recommendTab);
		
		Intent voiceIntent = new Intent(context, VoiceListActivity.class);
		TabHost.TabSpec voiceTab = tabHost.newTabSpec("voice")
	      .setIndicator("voice")
	      .setContent(voiceIntent);
		tabHost.addTab(voiceTab);
		
		Intent picIntent = new Intent(context, WebViewActivity.class);
		// Marks the web view as the picture tab and passes it the stored URL, which defaults to
		// empty.
		picIntent.putExtra("isPic", "yes");
		picIntent.putExtra("url", BUtils.get(context, "indwapUrl", ""));
		TabHost.TabSpec picTab = tabHost.newTabSpec("pic")
	      .setIndicator("pic")
	      .setContent(picIntent);
		tabHost.addTab(picTab);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		case R.id.nearby_list_tab:
			tabHost.setCurrentTabByTag("nearby");
			break;
		case R.id.recommend_tab:
			tabHost.setCurrentTabByTag("recommend");
			break;
		case R.id.voice_list_tab:
			tabHost.setCurrentTabByTag("voice");
			break;
		case R.id.pic_list_tab:
			tabHost.setCurrentTabByTag("pic");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.plaza_main);
		setupTabs();
		setupHeader();
	}
}
