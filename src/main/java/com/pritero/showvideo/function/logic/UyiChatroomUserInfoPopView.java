/*
 * Shows a bottom popup of actions on a chat-room user picked from the chat: private chat, send
 * gift, view profile, ban from chat and kick out. showPopupWindow stores the room, login, callback
 * and the user's info string, splits that string on "@userid" into fields, and shows the popup.
 * Clicks check that the target is not the logged-in user, and for ban and kick also check
 * ChatroomUtil's authority test, before forwarding the info string or the user id to the
 * ChatroomAudienceCallBack. After each forwarded action, message 1 is posted to the main-thread
 * handler, which dismisses the popup.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.FriendInfoEntity;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.FriendInfoService;
import com.pritero.showvideo.callback.ChatroomAudienceCallBack;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.refresh.view.DipUtils;

// Other users in the chat room to speak or see a user to commit behavior
public class UyiChatroomUserInfoPopView extends View implements View.OnClickListener {
    
    private Context mContext = null;
    
    private Handler mHandler = null;
    
    /**
     * Created on the first successful showPopupWindow and reused by later calls on the same
     * instance.
     */
    private PopupWindow mPopupWindow = null;
    
    private View mView = null;
    // Record the current talk to bar, look at the user information
    private String mFriendInfo = null;
    
    /**
     * Indices: (0) user name, (1) user id, (2) talent level,
     * 	(3) riches level, (4) role, (5) head icon url
     */
    private String[] mFriendInfos = null;
    
    private LoginEntity mLoginEntity = null;
    
    private FriendInfoService mFriendInfoService = null;
    
    private ChatroomAudienceCallBack mCallBack = null;
    
    // Record the current chat room information, to facilitate verification of management operations
    private ChatroomRsEntity mChatroomRsEntity = null;
    
    public UyiChatroomUserInfoPopView(Context context){
        super(context);
        this.mContext = context;
        this.mFriendInfoService = new FriendInfoService();
        // Message 1 dismisses the popup; the click handlers post it instead of dismissing
        // directly.
        mHandler = new Handler(mContext.getMainLooper(), new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message arg0) {
                switch (arg0.what) {
                case 1:
                    mPopupWindow.dismiss();
                    break;

                default:
                    break;
                }
                return false;
            }
        });
    }
    
    /**
     * Returns a new instance on every call, so the popup is reused only within one instance.
     */
    public static UyiChatroomUserInfoPopView getInstance(Context ctx) {
        return new UyiChatroomUserInfoPopView(ctx);
    }

    /**
     * ApiExplain PopupWindow handling when chatting with the bar speaking to a user
     * return void 
     * param 
     */
    public void showPopupWindow(ChatroomRsEntity chatroomRsEntity, LoginEntity loginEntity, ChatroomAudienceCallBack callback, String friendInfo) {
        try {
            // A null or empty info string does nothing; the previously stored fields are kept.
            if (!TextUtils.isEmpty(friendInfo)) {
                this.mLoginEntity = loginEntity;
                this.mCallBack = callback;
                this.mFriendInfo = friendInfo;
                this.mChatroomRsEntity = chatroomRsEntity;
                // Example: "a@useridb" splits into ["a", "b"]. Setup needs at least two fields,
                // and private chat needs six.
                this.mFriendInfos = friendInfo.split("@userid");
                // Length is zero only when the string consists solely of separators, because
                // trailing empty strings are dropped.
                if (mFriendInfos.length > 0) {
                    // The view, including its name text, is built only on first creation; later
                    // calls update only the stored fields that the click handler reads.
                    if (mPopupWindow == null) {
                        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.chatroomuserinfo, null);
                        setCurrentView(mView);
                        // The popup is full width and 240 dp tall, shown at the bottom of the
                        // activity's decor view.
                        int y = DipUtils.dip2px(mContext, 240);
                        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.FILL_PARENT, y);
                    }
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimationVertical);
                    // Gives the popup a background, which older Android versions need before an
                    // outside touch or the back key can dismiss it.
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        } catch (Exception e) {
            // Errors here, such as an index error from a one-field split, are printed, and the
            // popup is not shown.
            e.printStackTrace();
        }
    }

    /**
     * Shows the user name and id and registers the action click listeners.
     */
    private void setCurrentView(View view) {
        TextView userinfoView = (TextView) view.findViewById(R.id.userinfo_textview);
        // Shows "name (id)" from fields 0 and 1.
        userinfoView.setText(mFriendInfos[0] + " (" + mFriendInfos[1] + ")");
        
        View privatechatView = (View) view.findViewById(R.id.privatechat_layout);
        privatechatView.setOnClickListener(this);
        
        View sendGiftView = (View) view.findViewById(R.id.sendgift_layout);
        sendGiftView.setOnClickListener(this);
        
        View personalInfoView = (View) view.findViewById(R.id.personalinfo_layout);
        personalInfoView.setOnClickListener(this);
        
        View banchatView = (View) view.findViewById(R.id.banchat_layout);
        banchatView.setOnClickListener(this);
        
        // Kick out of the chat room
        View tichuView = (View) view.findViewById(R.id.tichu_layout);
        tichuView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.privatechat_layout:
            // Private chat
            if (mLoginEntity != null && !mFriendInfos[1].equals(mLoginEntity.userid)) {
                // The friend record is saved only if none exists yet for this id; fields 2 to 5
                // must be present.
                if (mFriendInfoService.getFriendInfo(mFriendInfos[1]) == null) {
                    FriendInfoEntity entity = new FriendInfoEntity();
                    entity.username = mFriendInfos[0];
                    entity.friend_id = mFriendInfos[1];
                    entity.my_id = mLoginEntity.userid;
                    entity.talentlevel = mFriendInfos[2];
                    entity.richeslevel = mFriendInfos[3];
                    entity.role = mFriendInfos[4];
                    entity.headiconurl = mFriendInfos[5];
                    mFriendInfoService.save(entity);
                }
                
                mCallBack.audiencePrivateChat(mFriendInfo);
                // Dismisses the popup only after the callback has been invoked.
                mHandler.sendEmptyMessage(1);
            } else {
                MyDialog.getInstance().getToast(mContext, mContext.getString(R.string.chatroom_res_selectotheraudience));
            }
            break;
        case R.id.sendgift_layout:
            // Send a gift to this user
            if (mLoginEntity != null && !mFriendInfos[1].equals(mLoginEntity.userid)) {
                mCallBack.sendgift2themCallBack(mFriendInfo);
                mHandler.sendEmptyMessage(1);
            } else {
                MyDialog.getInstance().getToast(mContext, mContext.getString(R.string.chatroom_res_selectotheraudience));
            }
            break;
        case R.id.personalinfo_layout:
            // View the user's personal information
            mCallBack.checkUserInfo(mFriendInfos[1]);
            mHandler.sendEmptyMessage(1);
            break;
        case R.id.banchat_layout:
            // Ban from chatting
            if (ChatroomUtil.getInstance(mContext).isUserAuthority(mChatroomRsEntity, mFriendInfo)) {
                if (mLoginEntity != null && !mFriendInfos[1].equals(mLoginEntity.userid)) {
                    mCallBack.banchatCallBack(mFriendInfo);
                    mHandler.sendEmptyMessage(1);
                } else {
                    MyDialog.getInstance().getToast(mContext, mContext.getString(R.string.chatroom_res_nobanchatself));
                }
            }
            break;
        case R.id.tichu_layout:
            // Same rules as banning: authority first, then the self check, with its own toast.
            if (ChatroomUtil.getInstance(mContext).isUserAuthority(mChatroomRsEntity, mFriendInfo)) {
                if (mLoginEntity != null && !mFriendInfos[1].equals(mLoginEntity.userid)) {
                    mCallBack.tichuChatroomCallBack(mFriendInfo);
                    mHandler.sendEmptyMessage(1);
                } else {
                    MyDialog.getInstance().getToast(mContext, mContext.getString(R.string.chatroom_res_notichuchatroom));
                }
            }
            break;
        default:
            break;
        }
    }
}
