/*
 * Builds a settings screen for message sound tips and a user-level message filter, and keeps each
 * choice in shared preferences as string flags. Each resume reloads the login record and runs
 * init, which binds the views and restores their state from the saved flags. The checkbox
 * listeners, the click handler and setMessageSoundClose all write the same preference keys, so the
 * sound master flag and its three sub-flags change together. The filter level is stored under
 * FILTERUSERLEVEL, and "-1" means the filter is off.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.SaveBaseInfoToDB;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.util.SharePreferenceSave;

public class UyiMessageSettingActivity extends MyAcitvity{
	
	private TextView titleTextView;
	private Button   leftBtn;
	
	private LinearLayout   open_msgfilter_layout;
	private ImageView      message_filter_imageview;
	private ImageView      userlevel_imageview;
	private LinearLayout   messagesoundtip_layout;
	private CheckBox       privatemessage_checkbox;
	private CheckBox       playtip_checkbox;
	private CheckBox       systemmessage_checkbox;
	private LinearLayout   message_filter_layout;
	private ImageView      message_soundfilter_imageview;
	private LinearLayout   message_soundfilter_layout;
	
	private MyDialog        mMyDialog=null;
	private SharePreferenceSave mSave=null;
	/**
	 * Reloaded on every resume; handlerMessageFilter refuses to turn the filter on while this is
	 * null.
	 */
	private LoginEntity         mLoginEntity=null;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_message_filter);
		mMyDialog=MyDialog.getInstance();
		mSave=SharePreferenceSave.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLoginEntity=DB_CommonData.getLoginInfo(this);
		// init runs on every resume, not only once, so views are rebound and restored from
		// preferences each time the screen returns.
		init();
	}
	
	private void init() {
		topInit();
		centerInit();
	}
	
	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.system_setting_message_setting));
		leftBtn=(Button)findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		// The activity itself is the click listener, and onClick dispatches on the view id.
		leftBtn.setOnClickListener(this);
	}
	
	private void centerInit() {
		open_msgfilter_layout=(LinearLayout)findViewById(R.id.open_msgfilter_layout);
		open_msgfilter_layout.setOnClickListener(this);
		
		message_filter_imageview=(ImageView)findViewById(R.id.message_filter_imageview);
		message_filter_imageview.setOnClickListener(this);
		
		userlevel_imageview=(ImageView)findViewById(R.id.userlevel_imageview);
		// A stored level L maps to drawable index L-1. The lowest level the dialog can store is 2,
		// which gives index 1. An unparseable value is ignored, and the views keep their layout
		// defaults.
		String filter_userLevel=mSave.getParameterSharePreference("FILTERUSERLEVEL");
		if(KOStringUtil.getInstance().isNull(filter_userLevel)==false){
			try {
				int filterLevel=Integer.parseInt(filter_userLevel);
				if(filterLevel!=-1&&filterLevel>=1){
					open_msgfilter_layout.setVisibility(View.VISIBLE);
					message_filter_imageview.setBackgroundResource(R.drawable.message_filter_open);
					userlevel_imageview.setBackgroundResource(SaveBaseInfoToDB.mUserLevelsDrawable[filterLevel-1]);
				}
			} catch (NumberFormatException e) {
			}
		}
		
		messagesoundtip_layout=(LinearLayout)findViewById(R.id.messagesoundtip_layout);
		
		privatemessage_checkbox=(CheckBox)findViewById(R.id.privatemessage_checkbox);
		// Listeners are registered before the saved states are restored below. A restoring
		// setChecked that changes the box therefore also rewrites its flag and may trigger
		// setMessageSoundClose.
		privatemessage_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg0.isChecked()){
					mSave.saveOnlyParameters("saveprivatemessage", "1");
				}
				else{
					mSave.saveOnlyParameters("saveprivatemessage", "0");
				}
				// Unchecking the last of the three boxes turns the whole sound tip off.
				setMessageSoundClose();
			}
		});
		
		playtip_checkbox=(CheckBox)findViewById(R.id.playtip_checkbox);
		playtip_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg0.isChecked()){
					mSave.saveOnlyParameters("saveplaytip", "1");
				}
				else{
					mSave.saveOnlyParameters("saveplaytip", "0");
				}
				setMessageSoundClose();
			}
		});
		
		systemmessage_checkbox=(CheckBox)findViewById(R.id.systemmessage_checkbox);
		systemmessage_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg0.isChecked()){
					mSave.saveOnlyParameters("savesystemmessage", "1");
				}
				else{
					mSave.saveOnlyParameters("savesystemmessage", "0");
				}
				setMessageSoundClose();
			}
		});
		
		message_soundfilter_imageview=(ImageView)findViewById(R.id.message_soundfilter_imageview);
		message_soundfilter_imageview.setOnClickListener(this);
		
		// Absent flags get defaults: private message starts checked, while play tip and system
		// message start unchecked.
		String mMessageSoundTip=mSave.getParameterSharePreference("savemessagesoundtip");
		String mPrivateMessage=mSave.getParameterSharePreference("saveprivatemessage");
		String mPlayTip=mSave.getParameterSharePreference("saveplaytip");
		String mSystemMessage=mSave.getParameterSharePreference("savesystemmessage");
		
		// With no master flag saved, the layout keeps its XML visibility and the icon keeps its
		// default background.
		if(KOStringUtil.getInstance().isNull(mMessageSoundTip)==false){
			if("1".equals(mMessageSoundTip)){
				message_soundfilter_imageview.setBackgroundResource(R.drawable.message_filter_open);
			}
			else if("0".equals(mMessageSoundTip)){
				message_soundfilter_imageview.setBackgroundResource(R.drawable.message_filter_close);
				messagesoundtip_layout.setVisibility(View.GONE);
			}
		}
		
		if(KOStringUtil.getInstance().isNull(mPrivateMessage)==false){
			if("1".equals(mPrivateMessage)){
				// Calling setChecked with the box's current state fires no listener. Only a real
				// change rewrites the flag.
				privatemessage_checkbox.setChecked(true);
			}
			else{
				privatemessage_checkbox.setChecked(false);
			}
		}
		else{
			privatemessage_checkbox.setChecked(true);
		}
		
		if(KOStringUtil.getInstance().isNull(mPlayTip)==false){
			if("1".equals(mPlayTip)){
				playtip_checkbox.setChecked(true);
			}
			else{
				playtip_checkbox.setChecked(false);
			}
		}
		else{
			playtip_checkbox.setChecked(false);
		}
		
		if(KOStringUtil.getInstance().isNull(mSystemMessage)==false){
			if("1".equals(mSystemMessage)){
				systemmessage_checkbox.setChecked(true);
			}
			else{
				systemmessage_checkbox.setChecked(false);
			}
		}
		else{
			systemmessage_checkbox.setChecked(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.message_soundfilter_imageview:
			// An absent master flag matches neither branch, so the click changes nothing until
			// some other path has saved a "0" or "1".
			String mMessageSoundTip=mSave.getParameterSharePreference("savemessagesoundtip");
			if(KOStringUtil.getInstance().isNull(mMessageSoundTip)==false){
				if("1".equals(mMessageSoundTip)){
					
					mSave.saveOnlyParameters("savemessagesoundtip", "0");
					mSave.saveOnlyParameters("saveprivatemessage", "0");
					mSave.saveOnlyParameters("saveplaytip", "0");
					mSave.saveOnlyParameters("savesystemmessage", "0");
					
					messagesoundtip_layout.setVisibility(View.GONE);
					message_soundfilter_imageview.setBackgroundResource(R.drawable.message_filter_close);
					// Each setChecked here fires its listener, which saves "0" again and calls
					// setMessageSoundClose. Once all three boxes are clear, that repeats the same
					// zero writes.
					privatemessage_checkbox.setChecked(false);
					playtip_checkbox.setChecked(false);
					systemmessage_checkbox.setChecked(false);
				}
				else if("0".equals(mMessageSoundTip)){
					
					// Turning the tip back on restores a fixed state with only private message
					// enabled, not the earlier sub-flags.
					mSave.saveOnlyParameters("savemessagesoundtip", "1");
					mSave.saveOnlyParameters("saveprivatemessage", "1");
					mSave.saveOnlyParameters("saveplaytip", "0");
					mSave.saveOnlyParameters("savesystemmessage", "0");
					
					messagesoundtip_layout.setVisibility(View.VISIBLE);
					message_soundfilter_imageview.setBackgroundResource(R.drawable.message_filter_open);
					privatemessage_checkbox.setChecked(true);
					playtip_checkbox.setChecked(false);
					systemmessage_checkbox.setChecked(false);
				}
			}
			break;
		case R.id.message_filter_imageview:
			String filter_userLevel=mSave.getParameterSharePreference("FILTERUSERLEVEL");
			// A missing or unparseable level, like "-1", counts as filter off, so the click
			// switches it on. Any other number switches it off.
			if(KOStringUtil.getInstance().isNull(filter_userLevel)){
				handlerMessageFilter();
			}
			else{
				int filterLevel=-1;
				try {
					filterLevel=Integer.parseInt(filter_userLevel);
				} catch (NumberFormatException e) {
				}
				if(filterLevel==-1){
					handlerMessageFilter();
				}
				else{
					// Resets the preview to index 1, the image for the default level 2 that
					// handlerMessageFilter stores.
					userlevel_imageview.setBackgroundResource(SaveBaseInfoToDB.mUserLevelsDrawable[1]);
					mSave.saveOnlyParameters("FILTERUSERLEVEL", "-1");
					message_filter_imageview.setBackgroundResource(R.drawable.message_filter_close);
					open_msgfilter_layout.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.open_msgfilter_layout:
			// Item position decides the stored level, so reordering or inserting entries changes
			// the meaning of values already saved.
			final String mMyDatas[] ={"1级列兵", "2级列兵", "3级列兵","4级列兵","5级列兵","6级列兵","7级列兵","8级列兵","9级列兵","10级列兵",
			        				  "下士","中士", "上士","少尉", "中尉", "上尉","少校","中校","上校",
		                              "少将1", "少将2", "少将3", "少将4", "少将5", "中将1","中将2", "中将3", "中将4", "中将5", "上将1", "上将2","上将3", "上将4", "上将5","元帅"};
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setItems(mMyDatas, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// item "which" shows drawable which+1 and is stored as level which+2
							userlevel_imageview.setBackgroundResource(SaveBaseInfoToDB.mUserLevelsDrawable[which+1]);
							// For example, picking the fourteenth item gives which=13, so it
							// stores "14+1"="15" and shows drawable 14. The next init then
							// computes 15-1=14 and shows the same image. The drawable array needs
							// at least one entry more than the list has items.
							mSave.saveOnlyParameters("FILTERUSERLEVEL", String.valueOf(which+2));
						}
					});
			alertDialog.show();
			break;
		case R.id.leftBtn:
			finish();
			break;
		}
	}
	
	/**
	 * Called after every checkbox change. It acts only when none of the three boxes is checked,
	 * and then writes the same off state as the master toggle in onClick.
	 */
	private void setMessageSoundClose(){
		if(privatemessage_checkbox.isChecked()==false && playtip_checkbox.isChecked()==false && systemmessage_checkbox.isChecked()==false){
			mSave.saveOnlyParameters("savemessagesoundtip", "0");
			mSave.saveOnlyParameters("saveprivatemessage", "0");
			mSave.saveOnlyParameters("saveplaytip", "0");
			mSave.saveOnlyParameters("savesystemmessage", "0");
			
			messagesoundtip_layout.setVisibility(View.GONE);
			message_soundfilter_imageview.setBackgroundResource(R.drawable.message_filter_close);
			// These boxes are already unchecked, so these calls fire no listeners and cannot
			// recurse.
			privatemessage_checkbox.setChecked(false);
			playtip_checkbox.setChecked(false);
			systemmessage_checkbox.setChecked(false);
		}
	}
	
	private void handlerMessageFilter(){
		// Turning the filter on requires the login record loaded in onResume. Without it, only a
		// toast is shown and no flag is written.
		if(mLoginEntity!=null){
			// "2" is the level of the first dialog item, and centerInit reads it back as drawable
			// index 1.
			mSave.saveOnlyParameters("FILTERUSERLEVEL", "2");
			open_msgfilter_layout.setVisibility(View.VISIBLE);
			message_filter_imageview.setBackgroundResource(R.drawable.message_filter_open);
		}
		else{
			mMyDialog.getToast(this, getString(R.string.dialog_login));
		}
	}
}
