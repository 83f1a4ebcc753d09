/*
 * Shows a user profile screen that serves both the signed-in user's own page and another user's
 * page, chosen on each resume from the stored login record and an optional "friendid" extra.
 * onResume loads the login record and binds views into UserInfoHolder through centerInit.
 * updateUserInfo then draws local data (the login record or the stored friend record) and asks the
 * server for fresh data under message code 1003. The handler takes that reply, writes it to the
 * local store and redraws through initLoginEntityData or initFriendInfoData. Clicks open other
 * screens, start follow or unfollow requests, or enter the user's live room, while flags such as
 * isPersonalInfo, isOnline and isAddFriend carry state between these steps.
 */
package com.pritero.showvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.ChatroomUtil;
import com.pritero.showvideo.function.logic.RankingTypeLogic;
import com.pritero.showvideo.function.logic.RqLogic;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.function.logic.UyiAttentionManageLogic;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.UserInfoRsEntity;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.pic.UploadImage;
import com.pritero.showvideo.util.CommonData;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

/**
 * Extends MyMainAcitvity, whose onClick runs first inside this class's onClick and which supplies
 * the imageLoader used for the avatar.
 */
public class MainMyInfoActivity extends MyMainAcitvity{
	private LoginService loginService=null;
	private MyApplication myApplication=null;
	private UserInfoHolder userInfoHolder=null;
	/**
	 * Avatar image options, cached in memory and on disk and decoded as RGB_565; built once in
	 * onCreate and reused for every load.
	 */
	private DisplayImageOptions options;
	/**
	 * True when the screen shows the signed-in user's own profile. isPersonalInfoMethod recomputes
	 * it on each resume while logged in, and most display methods read it to choose the own or
	 * friend layout.
	 */
	private boolean isPersonalInfo=false;
	private UploadImage uploadImage;
	/**
	 * Request code used when opening UserinfoModifyActivity; onActivityResult handles every OK
	 * result except code 1000.
	 */
	private int requestcode=3;
	private Button leftBtn;
	/**
	 * Id of the profile being shown. It comes from the "friendid" extra, or is the own user id in
	 * personal mode, and is passed on to the follow and fan list screens.
	 */
	private String friendid="";
	private Bitmap bitmap=null;
	private MyDialog myDialog=null;
	private TextView titleTextView;
	private FriendInfoService friendInfoService=null;
	private LoginEntity loginEntity=null;
	/**
	 * Set once a server reply for another user has been drawn; later resumes then skip the friend
	 * request and its progress dialog.
	 */
	private boolean isInitFriendInfo=false;
	private FriendInfoEntity friendInfoEntity=null;
	/**
	 * Parsed numbers behind the level-progress texts. nextTalent and consumeIntegral are written
	 * by both the talent and the experience setters, so they hold whichever of the two ran last.
	 */
	private long nextRichesValue=0;
	private long consumeGoldValue=0;
	private long consumeIntegral=0;
	private long nextTalent=0;
	/**
	 * Mirrors whether the shown user's room is live, as set by setRoomisonline; clicking the
	 * online row opens the room only when this is true.
	 */
	private boolean isOnline=false;
	/**
	 * Set just before the screen finishes through the back button or the back key.
	 */
	private boolean isExitActivity=false;
	/**
	 * Blocks overlapping follow or unfollow requests. It is set when a request starts and cleared
	 * in that request's callback, whatever the result.
	 */
	private boolean isAddFriend=false;
	/**
	 * Creates helpers that live as long as the activity; the screen contents are built in
	 * onResume, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		loginService=new LoginService();
		myApplication=((MyApplication)getApplication());
		myApplication.setActivity(this);
		uploadImage=new UploadImage(this);
		myDialog=MyDialog.getInstance();
		friendInfoService=new FriendInfoService();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * Runs on every return to the screen, so logging in or out elsewhere switches between the two
	 * scroll views. The login record is reloaded first because init, isPersonalInfoMethod and the
	 * data setters all read it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loginEntity=DB_CommonData.getLoginInfo(this);
		// init runs before isPersonalInfo is recomputed below, so topInit sees the value from the
		// previous resume (false on the first one). The data methods set the back button again
		// once the mode is known.
		init();
		if (loginEntity!=null) {
			//登陆
			userInfoHolder.myinfo_unlogin_scrollview.setVisibility(View.GONE);
			userInfoHolder.myinfo_login_scrollview.setVisibility(View.VISIBLE);
			// Must run before updateUserInfo, which branches on this flag and uses the friendid
			// set here.
			isPersonalInfo=isPersonalInfoMethod();
			updateUserInfo();
		}else{
			//未登陆
			userInfoHolder.myinfo_unlogin_scrollview.setVisibility(View.VISIBLE);
			userInfoHolder.myinfo_login_scrollview.setVisibility(View.GONE);
		}
	}
	
	/**更新用户信息**/
	private void updateUserInfo() {
		// Draws whatever is stored locally first so the screen is filled while the request is
		// pending, then always asks the server for fresh data; the reply redraws through the
		// handler.
		if (isPersonalInfo) {
			//个人信息
			if (loginEntity!=null&&!KOStringUtil.getInstance().isNull(loginEntity.userid)) {
				initLoginEntityData(loginEntity);
			}
		}else{
			//好友信息
			if (!KOStringUtil.getInstance().isNull(friendid)) {
				// A friend that was never stored gives null, and nothing is drawn until the server
				// reply arrives.
				friendInfoEntity=friendInfoService.getFriendInfo(friendid);
				if (friendInfoEntity!=null) {
					initFriendInfoData(friendInfoEntity);
				}
			}
		}
		getUserinfo();
	}
	
	/**判断是个人信息还是好友信息**/
	private boolean isPersonalInfoMethod() {
		// Three outcomes. No extras, or an empty "friendid", gives personal mode with the own id.
		// A "friendid" equal to the own id also gives personal mode. Any other id gives friend
		// mode and keeps that id. The branches that copy loginEntity.userid need a non-null login
		// record, which onResume guarantees by calling this only when logged in.
		Bundle bundle=getIntent().getExtras();
		boolean isPersonal=false;
		if (bundle!=null) {
			friendid=bundle.getString("friendid");
			if (!KOStringUtil.getInstance().isNull(friendid)) {
				if (loginEntity!=null&&!KOStringUtil.getInstance().isNull(loginEntity.userid)) {
					// Example: with own id "100", an extra of "100" returns true, while an extra
					// of "200" returns false and friendid stays "200".
					if (friendid.equals(loginEntity.userid)) {
						isPersonal=true;
						friendid=loginEntity.userid;
					}
				}
			}else{
				isPersonal=true;
				friendid=loginEntity.userid;
			}
		}else{
			isPersonal=true;
			friendid=loginEntity.userid;
		}
		return isPersonal;
	}
	
	/**初始化**/
	private void init() {
		// Top bar first, then the view holder, since the later setters use both.
		topInit();
		centerInit();
	}
	
	/**顶部标题栏**/
	private void topInit() {
		titleTextView=(TextView) findViewById(R.id.topTitle);
		leftBtn=(Button) findViewById(R.id.leftBtn);
		if (isPersonalInfo) {
			leftBtn.setVisibility(View.GONE);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(R.drawable.top_btn_back);
			leftBtn.setOnClickListener(this);
		}
		// Only the logged-out case sets the title here. When logged in, initLoginEntityData sets
		// the same text, or initFriendInfoData sets the friend's name.
		if (loginEntity==null) {
			titleTextView.setText(getString(R.string.main_act_bottom_tab_me));
		}
	}
	
	/**获取用户信息**/
	private void getUserinfo() {
		// Both branches send the same request with reply code 1003 to the handler. They differ
		// only in which id field carries the user: a friend lookup puts "0" in userid, and an own
		// lookup puts "0" in friendid.
		UserInfoRq userInfoRq=new UserInfoRq();
		if (!isPersonalInfo) {
			//不是个人信息
			userInfoRq.userid="0";
			userInfoRq.friendid=friendid;
			userInfoRq.version=UpdataVersionLogic.mCurrentVersion;
			// Friend data is fetched only until one reply has been drawn. The handler closes the
			// progress dialog on both the success and the failure path.
			if (!isInitFriendInfo) {
				myDialog.getProgressDialog(this, null);
				new HttpMessage(handler,1003,	userInfoRq);
			}
		}else{
			//是个人信息
			userInfoRq.userid=loginEntity.userid;
			userInfoRq.friendid="0";
			userInfoRq.version=UpdataVersionLogic.mCurrentVersion;
			// The own-profile refresh shows no progress dialog and is skipped when the login
			// record has no user id.
			if (loginEntity!=null&&!TextUtils.isEmpty(loginEntity.userid)) {
				new HttpMessage(handler,1003,	userInfoRq);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first; then the view id picks this screen's action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_reg_submit: {
			Intent intent=new Intent(this.getApplicationContext(), RegActivity.class);
			intent.putExtra("LoginActivity","LoginActivity");
			startActivity(intent);
			break;
		}
		case R.id.user_login:
			final Intent loginIntent=new Intent(this.getApplicationContext(), LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.modify_userinfo_imageview:				//修改个人资料
			Intent img=new Intent(this,UserinfoModifyActivity.class);
			startActivityForResult(img,requestcode);
			break;
		// relation 1 or 2 means the shown user is already followed, so the click unfollows (1011);
		// any other value follows (1010). addAttentionHandler makes this button visible only in
		// friend mode.
		case R.id.add_attention_layout:
			//判断是否登陆
			if (loginEntity!=null) {
				if (friendInfoEntity.relation==1||friendInfoEntity.relation==2) {
					httpRequest(1011);
				}else{
					httpRequest(1010);
				}
			}else{
				myDialog.getToast(this, getString(R.string.userinfo_res_unlogin));
			}
			break;
		// All three level rows open the same level screen, and the "type" extra chooses the level:
		// "0" for wealth, "1" for talent, "2" for experience.
		case R.id.userwealthlever_layout:
			Intent userWealthLeverIntent=new Intent(this.getApplicationContext(), UserLevelActivity.class);
			userWealthLeverIntent.putExtra("type", "0");
			startActivity(userWealthLeverIntent);
			break;
		case R.id.usertalentlevel_layout:
			Intent userTalentLeverIntent=new Intent(this.getApplicationContext(), UserLevelActivity.class);
			userTalentLeverIntent.putExtra("type", "1");
			startActivity(userTalentLeverIntent);
			break;
		case R.id.userexperience_layout:
			Intent userExperienceIntent=new Intent(this.getApplicationContext(), UserLevelActivity.class);
			userExperienceIntent.putExtra("type", "2");
			startActivity(userExperienceIntent);
			break;
		case R.id.mygoldcorn_textview:
			startActivity(new Intent(this, PayStyleActivity.class));
			break;
		case R.id.myjifen_textview:
			startActivity(new Intent(this, IntegralMallActivity.class));
			break;
		case R.id.game_textview:
			startActivity(new Intent(this, UyiGameCoinChangeActivity.class));
			break;
		// The follow and fan rows open the same list screen for the shown profile; "type" "1" is
		// the follow list and "0" the fan list.
		case R.id.attention_layout:
			Intent attentionIntent=new Intent(this, UserListActivity.class);
			attentionIntent.putExtra("friendid",friendid);
			attentionIntent.putExtra("type", "1");
			startActivity(attentionIntent);
			break;
		case R.id.fensi_layout:
			Intent fansIntent=new Intent(this, UserListActivity.class);
			fansIntent.putExtra("friendid",friendid);
			fansIntent.putExtra("type", "0");
			startActivity(fansIntent);
			break;
		case R.id.online_layout:
			// Entering a room first closes any open chatroom screen. It then converts the shown
			// user's record into a room entity, refreshes the visitor count and popularity from
			// the live room lists, and passes the result as "chatroomRs".
			if (isOnline) {
				//进入房间
				if (!isPersonalInfo) {
					if (friendInfoEntity!=null) {
						MyApplication.getInstance().finishChatroomActivity();
						Intent intent = new Intent(MainMyInfoActivity.this,ChatroomActivity.class);
						ChatroomRsEntity chatroomRsEntity=CommonData.getInstance().friendinfo2ChatroomRsTransform(friendInfoEntity);
						chatroomRsEntity=resetChatroomRsEntity(chatroomRsEntity);
						intent.putExtra("chatroomRs", chatroomRsEntity);
						startActivity(intent);
					}
				}else{
					MyApplication.getInstance().finishChatroomActivity();
					Intent intent = new Intent(MainMyInfoActivity.this,ChatroomActivity.class);
					ChatroomRsEntity chatroomRsEntity=CommonData.getInstance().login2ChatroomRsTransform(loginEntity);
					chatroomRsEntity=resetChatroomRsEntity(chatroomRsEntity);
					intent.putExtra("chatroomRs", chatroomRsEntity);
					startActivity(intent);
				}
			}else{
				myDialog.getToast(this, getString(R.string.chatroom_res_not_living));
			}
			break;
		case R.id.sendmsg_btn:
			Intent sendMsgIntent=new Intent(this.getApplicationContext(), UyiChattingActivity.class);
			// initFriendInfoData makes the message button visible only in friend view, and
			// initLoginEntityData hides it in the own view.
			sendMsgIntent.putExtra("friendid",friendInfoEntity.userid);
			startActivity(sendMsgIntent);
			break;
		case R.id.leftBtn:
			isExitActivity=true;
			finish();
			break;
		default:
			break;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the screen and returns false. Repeat events from a held back
		// key, and all other keys, go to the superclass.
		boolean isStart=false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isExitActivity=true;
			finish();
		}else{
			isStart=super.onKeyDown(keyCode, event);
		}
		return isStart;
	}
	
	/**请求关注、取消关注**/
	public void httpRequest(int requestCode){
		switch (requestCode) {
		case 1010:
			setCancelAttentionStatus();
			if (!isAddFriend) {
				isAddFriend=true;
				UyiAttentionManageLogic.getIntance(this).httpRequest(new UyiAttentionManageLogic.UyiAttentionCallback() {
					@Override
					public void addAttentionResult(boolean result) {
						if (result) {
							//添加关注成功
							friendInfoEntity.relation=1;
							// On success the relation becomes 1 and the record is saved. A chat
							// packet is then sent to the followed user with a message built from
							// the own username; a failed send is only logged.
							friendInfoService.saveSingleFriendInfo(friendInfoEntity,1);
							setCancelAttentionStatus();
							myDialog.getToast(MainMyInfoActivity.this, getString(R.string.userinfo_res_attention_success));
							try {
								RqLogic.getInstance().sendPacketResults(MainMyInfoActivity.this, friendInfoEntity.userid, 
										String.format(getString(R.string.userinfo_res_attentionme), loginEntity.username)
										, CommonData.getInstance().getMsgTime(System.currentTimeMillis()), "1");
							} catch (XMPPException e) {
								Log.i("MainMyInfoActivity", "send attendtion fail");
							}
						}else{
							//添加关注失败
							setAddAttentionStatus();
							myDialog.getToast(MainMyInfoActivity.this, getString(R.string.userinfo_res_attention_fail));
						}
						isAddFriend=false;
					}
				}, 1010, friendInfoEntity.my_id, friendInfoEntity.friend_id);
			}
			break;
		case 1011:
			setAddAttentionStatus();
			if (!isAddFriend) {
				isAddFriend=true;
				UyiAttentionManageLogic.getIntance(this).httpRequest(new UyiAttentionManageLogic.UyiAttentionCallback() {
					@Override
					public void addAttentionResult(boolean result) {
						// A successful unfollow maps relation 2 to 0 and relation 1 to 6; any
						// other value stays as it is before the record is updated.
						if (result) {
							//取消关注成功
							if (friendInfoEntity.relation==2) {
								friendInfoEntity.relation=0;
							}else if (friendInfoEntity.relation==1) {
								friendInfoEntity.relation=6;
							}
							friendInfoService.update(friendInfoEntity);
							setAddAttentionStatus();
							myDialog.getToast(MainMyInfoActivity.this, getString(R.string.userinfo_res_cancelattention_success));
						}else{
							//取消关注失败
							setCancelAttentionStatus();
							myDialog.getToast(MainMyInfoActivity.this, getString(R.string.userinfo_res_cancelattention_fail));
						}
						isAddFriend=false;
					}
				}, 1011, friendInfoEntity.my_id, friendInfoEntity.friend_id);
			}
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only OK results are handled, and code 1000 is skipped. The returned image goes through
		// uploadImage, and because bitmap is cleared first, any error leaves it null.
		if (resultCode==RESULT_OK&&requestCode!=1000) {
			try {
				bitmap=null;
				bitmap=uploadImage.resultPhoto(requestCode, data);
			} catch (Exception e) {}
		}
	}
	
	/**用户信息显示**/
	private void initLoginEntityData(LoginEntity loginEntity) {
		// The room count comes from the login record after it is refreshed against the live room
		// lists. A failure in this step is ignored so the rest of the profile still draws.
		try {
			ChatroomRsEntity chatroomRsEntity=CommonData.getInstance().login2ChatroomRsTransform(loginEntity);
			chatroomRsEntity=resetChatroomRsEntity(chatroomRsEntity);
			setChatroomCount(chatroomRsEntity.count);
		} catch (Exception e) {
		}
		
		if (isPersonalInfo) {
			leftBtn.setVisibility(View.GONE);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(R.drawable.top_btn_back);
			leftBtn.setOnClickListener(this);
		}
		titleTextView.setText(getString(R.string.main_act_bottom_tab_me));
		setListItemClick();
		setLastGiftStatus(loginEntity.userid);
		setHeaderImageView(loginEntity.headiconurl, loginEntity.sex);
		setUserName(loginEntity.username);
		setUserId(loginEntity.userid);
		setUserAge(loginEntity.age);
		setAgeBg(loginEntity.sex);
		setUserAddress(loginEntity.address);
		setUserRole(loginEntity.role);
		addAttentionHandler();
		// Each level number is mapped to its badge drawable by ChatroomUtil.
		userInfoHolder.userwealthlever_imageview.setImageResource(ChatroomUtil.getUserLevelDrawableID(loginEntity.richeslevel));
		userInfoHolder.usertalentlevel_imageview.setImageResource(ChatroomUtil.getTalentLevelDrawableID(loginEntity.talentlevel));
		userInfoHolder.userexperience_imageview.setImageResource(ChatroomUtil.getExperienceLevelDrawableID(loginEntity.experiencelevel));
		// Gold and points show "0" when missing, but an empty game bean value leaves that text as
		// it was.
		if (!KOStringUtil.getInstance().isNull(loginEntity.myGold)) {
			userInfoHolder.userinfo_myxiubi_textview.setText(loginEntity.myGold+getString(R.string.userinfo_res_bi));
		}else{
			userInfoHolder.userinfo_myxiubi_textview.setText("0"+getString(R.string.userinfo_res_bi));
		}
		if (!KOStringUtil.getInstance().isNull(loginEntity.myIntegral)) {
			userInfoHolder.userinfo_myxiudou_textview.setText(loginEntity.myIntegral+getString(R.string.userinfo_res_jifen));
		}else{
			userInfoHolder.userinfo_myxiudou_textview.setText("0"+getString(R.string.userinfo_res_jifen));
		}
		if(!TextUtils.isEmpty(loginEntity.myGameBean)){
			userInfoHolder.userinfo_game_textview.setText(loginEntity.myGameBean+getString(R.string.userinfo_res_bean));
		}
		// Each call shows how far the user is from the next level in that category.
		setRichlevelRate(loginEntity.consumeGold, loginEntity.nextRiches);
		setTalentleverRate(loginEntity.consumeIntegral, loginEntity.nextTalent);
		setExperienceleverRate(loginEntity.currentexperience, loginEntity.nextexperience);
		if (!TextUtils.isEmpty(loginEntity.attentioncount)) {
			userInfoHolder.userinfo_attentioncount_textview.setText(loginEntity.attentioncount+getString(R.string.userinfo_res_geunit));
		}
		if (!TextUtils.isEmpty(loginEntity.fanscount)) {
			userInfoHolder.userinfo_fensicount_textview.setText(loginEntity.fanscount+getString(R.string.userinfo_res_geunit));
		}
		// Passing null hides the online row and sets isOnline false, so after this method the own
		// profile offers no room entry.
		setRoomisonline(null);
		// Shows the account rows (gold, points, game) and hides the message button; both apply
		// only to the own profile.
		setUserAccount(true);
		userInfoHolder.sendmsg_btn.setVisibility(View.GONE);
	}
	
	/**关注按钮的判断**/
	private void addAttentionHandler(){
		// The own profile shows the edit icon instead of the follow button. In friend mode the
		// button's look follows friendInfoEntity.relation, where 1 or 2 count as already followed.
		if (isPersonalInfo) {
			userInfoHolder.modify_userinfo_imageview.setVisibility(View.VISIBLE);
			userInfoHolder.add_attention_layout.setVisibility(View.GONE);
		} else {
			userInfoHolder.modify_userinfo_imageview.setVisibility(View.GONE);
			userInfoHolder.add_attention_layout.setVisibility(View.VISIBLE);
			if (friendInfoEntity.relation==1||friendInfoEntity.relation==2) {
				setCancelAttentionStatus();
			}else{
				setAddAttentionStatus();
			}
		}
	}
	/**添加关注的状态**/
	private void setAddAttentionStatus(){
		userInfoHolder.add_attention_layout.setBackgroundResource(R.drawable.ue_myinfo_attention_bg);
		userInfoHolder.add_attention_imageview.setBackgroundResource(R.drawable.attention_image);
		userInfoHolder.add_attention_textview.setTextColor(getResources().getColorStateList(R.color.ue_myinfo_address_color));
		userInfoHolder.add_attention_textview.setText(getString(R.string.userinfo_res_add_attention));
	}
	
	/**取消关注的状态**/
	private void setCancelAttentionStatus(){
		userInfoHolder.add_attention_layout.setBackgroundResource(R.drawable.ue_myinfo_cancleattention_bg);
		userInfoHolder.add_attention_imageview.setBackgroundResource(R.drawable.cancelattention_image);
		userInfoHolder.add_attention_textview.setTextColor(getResources().getColorStateList(R.color.ue_first_cancelattention_bg));
		userInfoHolder.add_attention_textview.setText(getString(R.string.userinfo_res_cancle_attention));
	}
	
	/**好友信息显示**/
	private void initFriendInfoData(FriendInfoEntity friendInfoEntity) {
		// Same room-count step as for the login record, with failures ignored so the rest of the
		// profile still draws.
		try {
			ChatroomRsEntity chatroomRsEntity=CommonData.getInstance().friendinfo2ChatroomRsTransform(friendInfoEntity);
			chatroomRsEntity=resetChatroomRsEntity(chatroomRsEntity);
			setChatroomCount(chatroomRsEntity.count);
		} catch (Exception e) {
		}
		
		if (isPersonalInfo) {
			leftBtn.setVisibility(View.GONE);
		} else {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setBackgroundResource(R.drawable.top_btn_back);
			leftBtn.setOnClickListener(this);
		}
		// In friend view the title bar shows the friend's name instead of the fixed tab title.
		titleTextView.setText(friendInfoEntity.username);
		setListItemClick();
		setLastGiftStatus(friendInfoEntity.userid);
		setHeaderImageView(friendInfoEntity.headiconurl, friendInfoEntity.sex);
		setUserName(friendInfoEntity.username);
		setUserId(friendInfoEntity.userid);
		setUserAge(friendInfoEntity.age);
		setAgeBg(friendInfoEntity.sex);
		setUserAddress(friendInfoEntity.address);
		addAttentionHandler();
		setUserRole(friendInfoEntity.role);
		userInfoHolder.userwealthlever_imageview.setImageResource(ChatroomUtil.getUserLevelDrawableID(friendInfoEntity.richeslevel));
		userInfoHolder.usertalentlevel_imageview.setImageResource(ChatroomUtil.getTalentLevelDrawableID(friendInfoEntity.talentlevel));
		userInfoHolder.userexperience_imageview.setImageResource(ChatroomUtil.getExperienceLevelDrawableID(friendInfoEntity.experiencelevel));
		setRichlevelRate(friendInfoEntity.consumeGold, friendInfoEntity.nextRiches);
		setTalentleverRate(friendInfoEntity.consumeIntegral, friendInfoEntity.nextTalent);
		setExperienceleverRate(friendInfoEntity.currentexperience, friendInfoEntity.nextexperience);
		// The room row appears only when roomisonline is "1".
		setRoomisonline(friendInfoEntity.roomisonline);
		// Hides the account rows, since gold, points and game balance belong only to the own
		// profile.
		setUserAccount(false);
		userInfoHolder.sendmsg_btn.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(friendInfoEntity.attentioncount)) {
			userInfoHolder.userinfo_attentioncount_textview.setText(friendInfoEntity.attentioncount+getString(R.string.userinfo_res_geunit));
		}
		if (!TextUtils.isEmpty(friendInfoEntity.fanscount)) {
			userInfoHolder.userinfo_fensicount_textview.setText(friendInfoEntity.fanscount+getString(R.string.userinfo_res_geunit));
		}
	}
	
	
	/**控件初始化**/
	private void centerInit() {
		// The holder object is kept across resumes, but every view reference is looked up again on
		// each call.
		if (userInfoHolder==null) {
			userInfoHolder=new UserInfoHolder();
		}
		
		//未登陆
		userInfoHolder.myinfo_unlogin_scrollview=(ScrollView)findViewById(R.id.myinfo_unlogin_scrollview);
		//已登陆
		userInfoHolder.myinfo_login_scrollview=(ScrollView) findViewById(R.id.myinfo_login_scrollview);
		//注册
		userInfoHolder.user_reg_submit=(Button)findViewById(R.id.user_reg_submit);
		// The register and login buttons get their listeners here because they belong to the
		// logged-out view, where no data method runs.
		userInfoHolder.user_reg_submit.setOnClickListener(this);
		//登陆 
		userInfoHolder.user_login=(Button)findViewById(R.id.user_login);
		userInfoHolder.user_login.setOnClickListener(this);
		
		userInfoHolder.sendmsg_btn=(Button) findViewById(R.id.sendmsg_btn);
		userInfoHolder.sendmsg_btn.setOnClickListener(this);
		//排名
		userInfoHolder.rankingtype_imageview=(ImageView) findViewById(R.id.rankingtype_imageview);
		//修改个人资料
		userInfoHolder.modify_userinfo_imageview=(ImageView) findViewById(R.id.modify_userinfo_imageview);
		userInfoHolder.modify_userinfo_imageview.setOnClickListener(this);
		//头像
		userInfoHolder.userinfo_header_imageview=(ImageView) findViewById(R.id.userinfo_header_imageview);
		//用户名
		userInfoHolder.userinfo_username_textview=(TextView) findViewById(R.id.userinfo_username_textview);
		//ID
		userInfoHolder.userinfo_userid_textview=(TextView) findViewById(R.id.userinfo_userid_textview);
		//年龄
		userInfoHolder.userinfo_age_textview=(TextView) findViewById(R.id.userinfo_age_textview);
		//住址
		userInfoHolder.userinfo_address_textview=(TextView) findViewById(R.id.userinfo_address_textview);
		//用户财富等级
		userInfoHolder.userwealthlever_imageview=(ImageView) findViewById(R.id.userwealthlever_imageview);
		//用户才华等级
		userInfoHolder.usertalentlevel_imageview=(ImageView) findViewById(R.id.usertalentlevel_imageview);
		//用户经验等级
		userInfoHolder.userexperience_imageview=(ImageView) findViewById(R.id.userexperience_imageview);
		//我的金币
		userInfoHolder.userinfo_myxiubi_textview=(TextView) findViewById(R.id.userinfo_myxiubi_textview);
		//我的积分
		userInfoHolder.userinfo_myxiudou_textview=(TextView) findViewById(R.id.userinfo_myxiudou_textview);
		//用户财富等级布局
		userInfoHolder.userwealthlever_layout=(LinearLayout) findViewById(R.id.userwealthlever_layout);
		//用户才华等级布局
		userInfoHolder.usertalentlevel_layout=(LinearLayout) findViewById(R.id.usertalentlevel_layout);
		//用户经验等级布局
		userInfoHolder.userexperience_layout=(LinearLayout) findViewById(R.id.userexperience_layout);
		//我的金币
		userInfoHolder.mygoldcorn_textview=(TextView) findViewById(R.id.mygoldcorn_textview);
		//我的积分
		userInfoHolder.myjifen_textview=(TextView) findViewById(R.id.myjifen_textview);
		//游戏平台
		userInfoHolder.userinfo_game_textview=(TextView) findViewById(R.id.userinfo_game_textview);
		userInfoHolder.game_textview=(TextView) findViewById(R.id.game_textview);
		userInfoHolder.game_textview.setOnClickListener(this);
		//关注人数布局
		userInfoHolder.attention_layout=(LinearLayout) findViewById(R.id.attention_layout);
		//粉丝人数布局
		userInfoHolder.fensi_layout=(LinearLayout) findViewById(R.id.fensi_layout);
		//关注人数
		userInfoHolder.userinfo_attentioncount_textview=(TextView) findViewById(R.id.userinfo_attentioncount_textview);
		//粉丝人数
		userInfoHolder.userinfo_fensicount_textview=(TextView) findViewById(R.id.userinfo_fensicount_textview);
		//添加关注布局
		userInfoHolder.add_attention_layout=(LinearLayout) findViewById(R.id.add_attention_layout);
		userInfoHolder.add_attention_layout.setOnClickListener(this);
		//添加关注图片
		userInfoHolder.add_attention_imageview=(ImageView) findViewById(R.id.add_attention_imageview);
		userInfoHolder.add_attention_layout.setOnClickListener(this);
		//添加关注文字
		userInfoHolder.add_attention_textview=(TextView) findViewById(R.id.add_attention_textview);
		//在线布局
		userInfoHolder.online_layout=(LinearLayout) findViewById(R.id.online_layout);
		//在线文字
		userInfoHolder.userinfo_chatroomcount_textview=(TextView) findViewById(R.id.userinfo_chatroomcount_textview);
		//财富等级
		userInfoHolder.userwealthlever_textview=(TextView) findViewById(R.id.userwealthlever_textview);
		//才华等级
		userInfoHolder.usertalentlevel_textview=(TextView) findViewById(R.id.usertalentlevel_textview);
		//经验等级
		userInfoHolder.userexperience_textview=(TextView) findViewById(R.id.userexperience_textview);
		//用户身份
		userInfoHolder.userinfo_useridentity_imageview=(ImageView) findViewById(R.id.userinfo_useridentity_imageview);
		
		
	}
	
	/**最后一次送礼标记**/
	private void setLastGiftStatus(String userid) {
		// Mark 4 and mark 5 each select a badge, and mark 0 hides the badge; any other value
		// leaves the badge as it was.
		int mType=RankingTypeLogic.getInstance(this).getLastGiftMark(userid);
		if (mType==4) {
			userInfoHolder.rankingtype_imageview.setBackgroundResource(R.drawable.person_liwuzhixing_image);
			userInfoHolder.rankingtype_imageview.setVisibility(View.VISIBLE);
		}else if (mType==5) {
			userInfoHolder.rankingtype_imageview.setBackgroundResource(R.drawable.person_liwudaren_image);
			userInfoHolder.rankingtype_imageview.setVisibility(View.VISIBLE);
		}else if (mType==0) {
			userInfoHolder.rankingtype_imageview.setVisibility(View.GONE);
		}
	}
	
	/**头像**/
	private void setHeaderImageView(String headiconurl,final String sex){
		// With a URL, the inherited imageLoader loads the image with the cached options, and the
		// sex-based default is set as the background when loading starts so something shows in the
		// meantime. Without a URL, only the default is shown.
		if (!TextUtils.isEmpty(headiconurl)) {
			imageLoader.displayImage(headiconurl,userInfoHolder.userinfo_header_imageview,options,
					new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					setDefaultHeaderIcon(sex,userInfoHolder.userinfo_header_imageview);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}else{
			setDefaultHeaderIcon(sex,userInfoHolder.userinfo_header_imageview);
		}
	}
	
	/**用户名**/
	private void setUserName(String userName){
		if (!TextUtils.isEmpty(userName)) {
			userInfoHolder.userinfo_username_textview.setText(userName);
		}else{
			userInfoHolder.userinfo_username_textview.setText("");
		}
	}
	
	/**UserID**/
	private void setUserId(String userid){
		// Example: "12345" is shown as "(12345)"; an empty id clears the text.
		if (!TextUtils.isEmpty(userid)) {
			userInfoHolder.userinfo_userid_textview.setText("("+userid+")");
		}else{
			userInfoHolder.userinfo_userid_textview.setText("");
		}
	}
	
	/**年龄**/
	private void setUserAge(String age){
		// An empty age shows "0" rather than blank.
		if (!TextUtils.isEmpty(age)) {
			userInfoHolder.userinfo_age_textview.setText(age);
		}else{
			userInfoHolder.userinfo_age_textview.setText("0");
		}
	}
	
	/**年龄 背景**/
	private void setAgeBg(String sex){
		// "1" selects the female background and "0" the male one; any other value keeps the
		// previous background.
		if (!TextUtils.isEmpty(sex)) {
			if ("1".equals(sex)) {
				userInfoHolder.userinfo_age_textview.setBackgroundResource(R.drawable.userinfo_women);
			}else if("0".equals(sex)){
				userInfoHolder.userinfo_age_textview.setBackgroundResource(R.drawable.userinfo_man_bg);
			}
		}
	}
	
	/**地址**/
	private void setUserAddress(String address){
		// An empty address leaves the previous text in place.
		if (!TextUtils.isEmpty(address)) {
			userInfoHolder.userinfo_address_textview.setText(address);
		}
	}
	
	/**经验级别进度**/
	private void setExperienceleverRate(String currentexperience,String nextexperience){
		//经验等级
		if (TextUtils.isEmpty(currentexperience)||"null".equals(currentexperience)
				||TextUtils.isEmpty(nextexperience)||"null".equals(nextexperience)) {
			// A missing value or the literal string "null" in either field shows a gap of 0.
			userInfoHolder.userexperience_textview.setText(String.format(getString(R.string.userinfo_res_userexperience_difference),String.valueOf(0)));
		}else{
			// The shown gap is next minus current; for example, current "300" and next "1000" show
			// 700. The parsed numbers go into nextTalent and consumeIntegral, the same fields the
			// talent setter uses.
			nextTalent=Long.parseLong(nextexperience);
			consumeIntegral=Long.parseLong(currentexperience);
			userInfoHolder.userexperience_textview.setText(String.format(getString(R.string.userinfo_res_userexperience_difference),String.valueOf(nextTalent-consumeIntegral)));
		}
	}
	
	/**财富等级进度**/
	private void setRichlevelRate(String consumeGold,String nextRiches){
		//财富等级
		if (!TextUtils.isEmpty(consumeGold)) {
			// Only consumeGold is tested before both strings are parsed as long. Example:
			// consumeGold "250" and nextRiches "400" put 150 in the wealth text. An empty
			// consumeGold leaves the text unchanged.
			nextRichesValue=Long.parseLong(nextRiches);
			consumeGoldValue=Long.parseLong(consumeGold);
			userInfoHolder.userwealthlever_textview.setText(String.format(getString(R.string.userinfo_res_userwealthlever_difference),String.valueOf(nextRichesValue-consumeGoldValue)));
		}
	}
	
	/**才华等级进度**/
	private void setTalentleverRate(String consumeIntegralRate,String nextTalentRate){
		//才华等级
		if (!TextUtils.isEmpty(consumeIntegralRate)) {
			// Same rule as the wealth setter: only the current value is tested before parsing.
			// Example: "40" and "100" show 60.
			nextTalent=Long.parseLong(nextTalentRate);
			consumeIntegral=Long.parseLong(consumeIntegralRate);
			userInfoHolder.usertalentlevel_textview.setText(String.format(getString(R.string.userinfo_res_usertalentlevel_difference),String.valueOf(nextTalent-consumeIntegral)));
		}
	}
	
	/**用户身份**/
	private void setUserRole(String roleEntity){
		// -1 from the identity lookup means no badge, so the view is hidden; any other value is
		// used directly as the drawable id.
		int role=ChatroomUtil.getIdentityDrawableID(roleEntity);
		if (role!=-1) {
			userInfoHolder.userinfo_useridentity_imageview.setVisibility(View.VISIBLE);
			userInfoHolder.userinfo_useridentity_imageview.setBackgroundResource(role);
		}else{
			userInfoHolder.userinfo_useridentity_imageview.setVisibility(View.GONE);
		}
	}
	
	/**房间人数**/
	private void setChatroomCount(String count){
		// A missing count shows as "0" followed by the visitor unit text.
		if (!TextUtils.isEmpty(count)) {
			userInfoHolder.userinfo_chatroomcount_textview.setText(count+getString(R.string.chatroom_res_visitor_person));
		}else{
			userInfoHolder.userinfo_chatroomcount_textview.setText("0"+getString(R.string.chatroom_res_visitor_person));
		}
	}
	
	/**
	 * Listeners for the level, account, follow, fan and online rows are attached each time profile
	 * data is drawn, not in centerInit.
	 */
	private void setListItemClick(){
		//财富等级
		userInfoHolder.userwealthlever_layout.setOnClickListener(this);
		//才华等级
		userInfoHolder.usertalentlevel_layout.setOnClickListener(this);
		//经验等级
		userInfoHolder.userexperience_layout.setOnClickListener(this);
		//我的金币
		userInfoHolder.mygoldcorn_textview.setOnClickListener(this);
		//我的积分
		userInfoHolder.myjifen_textview.setOnClickListener(this);
		//关注
		userInfoHolder.attention_layout.setOnClickListener(this);
		//粉丝
		userInfoHolder.fensi_layout.setOnClickListener(this);
		//在线布局
		userInfoHolder.online_layout.setOnClickListener(this);
	}
	
	/**默认头像**/
	private void setDefaultHeaderIcon(String sex,ImageView img){
		// "1" selects the female default and "0" the male default; anything else, including null,
		// gets the generic image, because the comparisons call equals on the constant.
		if ("1".equals(sex)) {
			img.setBackgroundResource(R.drawable.default_wenmen);
		}else if("0".equals(sex)){
			img.setBackgroundResource(R.drawable.default_men);
		}else{
			img.setBackgroundResource(R.drawable.default_showimage);
		}
	}
	
	/**
	 * Holds the views this screen updates; centerInit fills it, and every setter reads from it.
	 */
	class UserInfoHolder{
		/**未登陆**/
		ScrollView myinfo_unlogin_scrollview;
		/**已登陆**/
		ScrollView myinfo_login_scrollview;
		/**注册**/
		Button user_reg_submit;
		/**登陆**/
		Button user_login;
		/**私聊**/
		Button sendmsg_btn;
		/**送礼标记**/
		ImageView rankingtype_imageview;
		/**修改个人资料**/
		ImageView modify_userinfo_imageview;
		/**头像**/
		ImageView userinfo_header_imageview;
		/**用户名**/
		TextView userinfo_username_textview;
		/**UserID**/
		TextView userinfo_userid_textview;
		/**年龄**/
		TextView userinfo_age_textview;
		/**地址**/
		TextView userinfo_address_textview;
		/**用户财富级别**/
		ImageView userwealthlever_imageview;
		/**用户才华级别**/
		ImageView usertalentlevel_imageview;
		/**用户经验级别**/
		ImageView userexperience_imageview;
		/**我的金币**/
		TextView userinfo_myxiubi_textview;
		/**我的积分**/
		TextView userinfo_myxiudou_textview;
		/**财富等级布局**/
		LinearLayout userwealthlever_layout;
		/**
		 * Experience level row; its click opens the level screen with type "2".
		 */
		LinearLayout userexperience_layout;
		/**才华等级布局**/
		LinearLayout usertalentlevel_layout;
		/**我的金币**/
		TextView mygoldcorn_textview;
		/**我的积分**/
		TextView myjifen_textview;
		/**游戏平台**/
		TextView userinfo_game_textview;
		/**
		 * Game account entry; its click opens UyiGameCoinChangeActivity.
		 */
		TextView game_textview;
		/**关注布局**/
		LinearLayout attention_layout;
		/**粉丝布局**/
		LinearLayout fensi_layout;
		/**关注人数**/
		TextView userinfo_attentioncount_textview;
		/**粉丝人数**/
		TextView userinfo_fensicount_textview;
		/**添加关注 取消关注布局**/
		LinearLayout add_attention_layout;
		/**添加关注 取消关注图片**/
		ImageView add_attention_imageview;
		/**添加关注 取消关注文字**/
		TextView add_attention_textview;
		/**在线布局**/
		LinearLayout online_layout;
		/**在线文字**/
		TextView userinfo_chatroomcount_textview;
		/**财富等级**/
		TextView userwealthlever_textview;
		/**才华等级**/
		TextView usertalentlevel_textview;
		/**经验等级**/
		TextView userexperience_textview;
		/**用户身份**/
		ImageView userinfo_useridentity_imageview;
	}
	
	/**
	 * 
	 * Description: 重新设置房间人数及人气值
	 */
	private ChatroomRsEntity resetChatroomRsEntity(ChatroomRsEntity beanEntity){
		// Looks the room up by roomid in three static lists of the live room screen, in this
		// order: the main room list, today's list, then each nested latest-online list. Every
		// match overwrites userpopular and count, so a match in a later list wins over an earlier
		// one.
		try {
			if (MainLiveRoomActivity1.chatroomList!=null&&MainLiveRoomActivity1.chatroomList.size()>0) {
				for (int i = 0; i < MainLiveRoomActivity1.chatroomList.size(); i++) {
					if (MainLiveRoomActivity1.chatroomList.get(i).roomid.equals(beanEntity.roomid)) {
						beanEntity.userpopular=MainLiveRoomActivity1.chatroomList.get(i).userpopular;
						beanEntity.count=MainLiveRoomActivity1.chatroomList.get(i).count;
					}
				}
			}
			if (MainLiveRoomActivity1.mTodayCommandLists!=null&&MainLiveRoomActivity1.mTodayCommandLists.size()>0) {
				for (int i = 0; i < MainLiveRoomActivity1.mTodayCommandLists.size(); i++) {
					if (MainLiveRoomActivity1.mTodayCommandLists.get(i).roomid.equals(beanEntity.roomid)) {
						beanEntity.userpopular=MainLiveRoomActivity1.mTodayCommandLists.get(i).userpopular;
						beanEntity.count=MainLiveRoomActivity1.mTodayCommandLists.get(i).count;
					}
				}
			}
			if (MainLiveRoomActivity1.mLatestOnlineLists!=null&&MainLiveRoomActivity1.mLatestOnlineLists.size()>0) {
				for (int i = 0; i < MainLiveRoomActivity1.mLatestOnlineLists.size(); i++) {
					List<ChatroomRsEntity> mLatesLists=MainLiveRoomActivity1.mLatestOnlineLists.get(i);
					if (mLatesLists!=null&&mLatesLists.size()>0) {
						for (int j = 0; j < mLatesLists.size(); j++) {
							if (mLatesLists.get(j).roomid.equals(beanEntity.roomid)) {
								beanEntity.userpopular=mLatesLists.get(j).userpopular;
								beanEntity.count=mLatesLists.get(j).count;
							}
						}
						
					}
				}
			}
			
		} catch (Exception e) {
			// Any exception is printed, and the entity is returned with whatever updates were made
			// before it.
			e.printStackTrace();
		}
		return beanEntity;
	}
	/**
	 * Only the string "1" counts as live. It shows the online section, its divider and the row,
	 * and sets isOnline, which the row's click checks.
	 */
	private void setRoomisonline(String roomisonline) {
		if (!TextUtils.isEmpty(roomisonline)&&"1".equals(roomisonline)) {
			isOnline=true;
			findViewById(R.id.chatroom_isonline_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.chatroom_line_layout).setVisibility(View.VISIBLE);
			userInfoHolder.online_layout.setVisibility(View.VISIBLE);
		}else{
			isOnline=false;
			findViewById(R.id.chatroom_isonline_layout).setVisibility(View.GONE);
			findViewById(R.id.chatroom_line_layout).setVisibility(View.GONE);
			userInfoHolder.online_layout.setVisibility(View.GONE);
		}
	}
	/**设置账户**/
	private void setUserAccount(boolean isPersonal){
		// Toggles the account header, its divider and the gold, points and game rows together.
		if (isPersonal) {
			/**账户**/
			findViewById(R.id.account_layout).setVisibility(View.VISIBLE);
			/**账户灰线**/
			findViewById(R.id.account_line_layout).setVisibility(View.VISIBLE);
			/**我的金币**/
			findViewById(R.id.mygoldcorn_layout).setVisibility(View.VISIBLE);
			/**我的积分**/
			findViewById(R.id.myjifen_layout).setVisibility(View.VISIBLE);
			/**游戏账户**/
			findViewById(R.id.game_layout).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.account_layout).setVisibility(View.GONE);
			findViewById(R.id.account_line_layout).setVisibility(View.GONE);
			findViewById(R.id.mygoldcorn_layout).setVisibility(View.GONE);
			findViewById(R.id.myjifen_layout).setVisibility(View.GONE);
			findViewById(R.id.game_layout).setVisibility(View.GONE);
		}
	}
	/**
	 * Bound to the thread that creates the activity. For code 1003, the parcelable "result" holds
	 * the reply, result "1" marks success, and the first list entry is taken as the user.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {			
			switch (msg.what) {
			case 1003:
				UserInfoRs userInfoRs=msg.getData().getParcelable("result");
				if (userInfoRs!=null&&"1".equals(userInfoRs.result)) {
					ArrayList<UserInfoRsEntity> userInfoRsEntityList=userInfoRs.list;
					UserInfoRsEntity userInfoRsEntity=null;
					if (userInfoRsEntityList!=null&&userInfoRsEntityList.size()>0) {
						userInfoRsEntity=userInfoRsEntityList.get(0);
					}
					//如果返回的信息是个人信息则修改本地数据库
					if(loginEntity!=null&&userInfoRsEntity!=null&&userInfoRsEntity.userid.equals(loginEntity.userid)){
						String myID="";
						String myPsd="";
						if (loginEntity!=null&&!KOStringUtil.getInstance().isNull(loginEntity.userid)) {
							myID=loginEntity.userid;
							myPsd=loginEntity.password;
						}
						LoginEntity oneLoginEntity=CommonData.getInstance().userTransform(userInfoRsEntity,myID,myPsd);
						loginService.saveOrUpdateLoginInfo(oneLoginEntity);
						initLoginEntityData(oneLoginEntity);
						myApplication.setGetUserInfo(true);
					}else {
						String myID="";
						if (loginEntity!=null) {
							myID=loginEntity.userid;
						}
						friendInfoEntity=CommonData.getInstance().friendInfoTransform(userInfoRsEntity,myID);
						if (friendInfoEntity!=null) {
							if (!TextUtils.isEmpty(myID)) {
								friendInfoService.save(friendInfoEntity);
							}
							initFriendInfoData(friendInfoEntity);
							isInitFriendInfo=true;
						}
					}
					// The progress dialog is closed on both paths, including for own-profile
					// requests that never opened it.
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}else{
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}
				break;
			default:
				break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
	});
}
