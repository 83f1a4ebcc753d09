/*
 * Turns incoming chatroom broadcast bodies into animated float banners and builds or sends
 * outgoing broadcast bodies over an XMPP connection. Every body is a list of fields joined by
 * "@userid", and field 0 is the message type. A message listener registered in the constructor
 * splits each body, inflates a banner for types 3, 4, 6 or 7, adds it to one of two queues and
 * posts a wake-up to a main-looper handler. The handler shows the head of a queue only when that
 * queue's container is empty, and the animation's end clears the container and posts again, so
 * banners play one after another. Type 6 banners go to a separate layout that the user can dismiss
 * once or mute for the rest of the day through the shared-preference key "sendbroadcasttime".
 * Clicking a clickable banner asks for confirmation and then passes a ChatroomRsEntity built from
 * the body's fields to the callback.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvideo.callback.UyiChatroomFloatCallBack;
import com.pritero.showvideo.emoji.SwitcheSpan;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.GoodsListRsEntity;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.listener.UyiMessageListener;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SharePreferenceSave;
import com.pritero.showvideo.xmpp.core.XmppManager;
import com.pritero.showvideo.xmpp.service.ChatMessageService;

import java.util.ArrayList;
import java.util.Date;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Created through getInstance or the constructor, each with an activity whose layout already holds
 * the float views; it also handles clicks on the broadcast delete icon.
 */
public class UyiChatroomFloatLogic implements View.OnClickListener {

    /**
     * Source of every view lookup, inflater, string and resource used here; all banner views are
     * inflated against it.
     */
    private Activity mActivity = null;
    /**
     * Receives the room chosen from a banner's confirm dialog; it may be null, and every use
     * checks for that first.
     */
    private UyiChatroomFloatCallBack mCallBack = null;
    /**
     * Stays null unless the shared connection was connected and authenticated at construction
     * time; sendBroadcast returns false while it is null.
     */
    private XMPPConnection mConnection = null;
    /**
     * Animation for the current system float; it is reloaded for each banner, so it only refers to
     * the one playing now.
     */
    private Animation mAnim;
    /**
     * Animation for the current user broadcast banner; hideChatroomBroadcast cancels it when the
     * user closes the banner.
     */
    private Animation mUserAnim;
    /**
     * FIFO queue of banners for types 3, 4 and 7; checkList takes element 0, and onAnimationEnd
     * checks its size to decide whether to hide the float area.
     */
    private ArrayList<View> mViewList = new ArrayList<View>();
    private Handler mUIHandler = null;
    /**
     * Container for system floats; holding a child means a banner is playing, which is what stops
     * checkList from starting another one.
     */
    private HorizontalScrollView mScrollView = null;
    /**
     * Local product lookup used to turn a gift body's product id into its icon, name and value.
     */
    private GoodsListService goodsListService = null;
    /**
     * Set when a system float starts and cleared once its queue is empty at an animation's end;
     * setIsShowScrollView uses it so that showing the area again only happens while a float is in
     * progress.
     */
    private boolean isShowScrollView = false;
    /**
     * Outer layout of the user broadcast banner, including the delete icon; it is hidden when the
     * banner is closed or the user queue is judged empty.
     */
    private LinearLayout mShowSendBroadcastLayout = null;
    /**
     * Container for user broadcast banners; as with mScrollView, having a child blocks
     * checkUserMessageList from starting the next one.
     */
    private HorizontalScrollView mShowSendBroadcastScrollView = null;
    private ImageView mDeleteBroadcast = null;
    private SharePreferenceSave mSave = null;
    private CommonData mCommonData = null;

    /**
     * Runs the queue checks on whatever looper it is given. The constructor gives it the main
     * looper, so view changes happen on the UI thread no matter which thread posted the wake-up.
     */
    private class RefreshHandler extends Handler {

        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what 1 wakes the system float queue and what 2 wakes the user broadcast queue; any
            // other value is ignored.
            switch (msg.what) {
                case 1:
                    checkList();
                    break;
                case 2:
                    checkUserMessageList();
                    break;
            }
        }

    }

    /**
     * Looks up all float views straight from the activity, so setContentView must already have run
     * with a layout holding these ids, or the lookups return null and later calls on them fail.
     */
    public UyiChatroomFloatLogic(Activity activity, UyiChatroomFloatCallBack callBack) {
        this.mActivity = activity;
        this.mCallBack = callBack;
        if (this.mSave == null) {
            this.mSave = SharePreferenceSave.getInstance(this.mActivity);
        }
        if (mCommonData == null) {
            this.mCommonData = CommonData.getInstance();
        }
        this.goodsListService = new GoodsListService();
        this.mScrollView = (HorizontalScrollView) activity.findViewById(R.id.chatroom_msgfloat_layout);
        Looper looper = Looper.getMainLooper();
        mUIHandler = new RefreshHandler(looper);
        // The connection is read only once. If it is missing, not connected or not authenticated
        // at this moment, mConnection stays null for the life of this object.
        XMPPConnection conn = XmppManager.getInstance().getConnection();
        if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
            mConnection = conn;
        }
        mShowSendBroadcastLayout = (LinearLayout) mActivity.findViewById(R.id.showsendbroadcast_layout);
        mShowSendBroadcastScrollView = (HorizontalScrollView) mActivity
                .findViewById(R.id.showsendbroadcast_scrollview);
        mDeleteBroadcast = (ImageView) mActivity.findViewById(R.id.delete_showsendbroadcast_imageview);
        mDeleteBroadcast.setOnClickListener(this);
        // Registers a listener with ChatMessageService. Each new instance registers its own
        // listener, so the banners go to whichever instance set one on that service.
        ChatMessageService.setUyiMessageListener(new UyiMessageListener() {

            @Override
            public void messageCallback(String body) {

                // the first field of a broadcast body is its message type
                String[] bodys = body.split("@userid");
                // Each branch builds the banner first, adds it to its queue and only then posts
                // the wake-up, so the handler always finds the new view in the queue. Unknown
                // types are dropped.
                if ("3".equals(bodys[0])) {
                    mViewList.add(creatLuckyGoodsTextView(body));
                    mUIHandler.sendEmptyMessage(1);
                } else if ("4".equals(bodys[0])) {
                    mViewList.add(createWinThousandView(body));
                    mUIHandler.sendEmptyMessage(1);
                } else if ("6".equals(bodys[0])) {
                    // A type 6 banner is dropped entirely while the user has muted broadcasts for
                    // today; otherwise any earlier stored day is replaced with a placeholder
                    // before the banner is queued.
                    if (!isCloseToday()) {
                        mSave.saveOnlyParameters("sendbroadcasttime", "0000-00-00");
                        mUserViewList.add(createSendBroadcastView(body));
                        mUIHandler.sendEmptyMessage(2);
                    }
                } else if ("7".equals(bodys[0])) {
                    mViewList.add(createSendRedEnvelopes(body));
                    mUIHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Shows at most one system float at a time: it does nothing while a banner is still in
     * mScrollView or the queue is empty. Any exception is printed and swallowed, so one bad view
     * does not stop later calls.
     */
    private synchronized void checkList() {
        try {
            if (mScrollView.getChildCount() == 0 && !mViewList.isEmpty()) {
                // Set before the view is shown so that setIsShowScrollView(true) can bring the
                // area back while this banner plays.
                isShowScrollView = true;
                newMSG(mViewList.remove(0));
                View userinfo_layout = mActivity.findViewById(R.id.userinfo_layout);
                // Visibility 0 is View.VISIBLE. While the user info layout covers the screen, the
                // banner still plays and its animation still ends, but the float area stays
                // hidden; isShowScrollView remains true so it can be shown again later.
                if (userinfo_layout.getVisibility() == 0) {
                    mScrollView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same one-at-a-time rule as checkList, but for the user broadcast container and queue; there
     * is no try block here.
     */
    private synchronized void checkUserMessageList() {
        if (mShowSendBroadcastScrollView.getChildCount() == 0 && !mUserViewList.isEmpty()) {
            newUserMessage(mUserViewList.remove(0));
        }
    }

    /**
     * Puts one user banner in its container, copies the banner's own badge background into the
     * layout's side icon, and plays broadcast_scroll. The end callback empties the container and
     * posts what 2, which drives the next checkUserMessageList.
     */
    private void newUserMessage(View tv) {
        mShowSendBroadcastLayout.setVisibility(View.VISIBLE);
        mShowSendBroadcastScrollView.addView(tv);

        mActivity.findViewById(R.id.showsendbroadcast_imageview).setBackgroundDrawable(
                tv.findViewById(R.id.chatroomfloat_imageview).getBackground());

        // 加载动画
        mUserAnim = AnimationUtils.loadAnimation(mActivity, R.anim.broadcast_scroll);

        mUserAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the finished banner empties the container, which is the condition
                // checkUserMessageList needs before it can show the next one.
                mShowSendBroadcastScrollView.removeAllViews();
                // This reads the size of the system float queue, not mUserViewList, when deciding
                // whether to hide the layout.
                if (mViewList.size() == 0) {
                    mShowSendBroadcastLayout.setVisibility(View.GONE);
                }
                mUIHandler.sendEmptyMessage(2);
            }
        });
        // The animation is started and attached to the banner just added; with a repeat count of 0
        // it plays once, so onAnimationEnd runs once per banner and the chain moves forward by one
        // item.
        mUserAnim.start();
        mUserAnim.setRepeatCount(0);// 动画的重复次数
        tv.setAnimation(mUserAnim);// 开始动画
    }

    /**
     * Shows one system float. It copies the banner's badge background into the fixed side image,
     * shows the float area, adds the banner and plays msg_scroll; the end callback clears the
     * container and posts what 1 to pull the next queued banner.
     */
    private void newMSG(View tv) {
        ImageView chatroom_msgfloat_imageview = (ImageView) mActivity.findViewById(R.id.chatroom_msgfloat_imageview);
        chatroom_msgfloat_imageview.setBackgroundDrawable(tv.findViewById(R.id.chatroomfloat_imageview)
                .getBackground());
        chatroom_msgfloat_imageview.setVisibility(View.VISIBLE);

        mScrollView.setVisibility(View.VISIBLE);
        mScrollView.addView(tv);

        // 加载动画
        mAnim = AnimationUtils.loadAnimation(mActivity, R.anim.msg_scroll);

        mAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Emptying the container before posting what 1 is what lets checkList pick the
                // next item; without it the queue would stall after the first banner.
                mScrollView.removeAllViews();
                // When nothing else is queued, both the float area and its side image are hidden
                // and the in-progress flag is cleared. Otherwise they stay visible for the next
                // banner.
                if (mViewList.size() == 0) {
                    mScrollView.setVisibility(View.GONE);
                    mActivity.findViewById(R.id.chatroom_msgfloat_imageview).setVisibility(View.GONE);
                    isShowScrollView = false;
                }
                mUIHandler.sendEmptyMessage(1);
            }
        });
        mAnim.start();
        mAnim.setRepeatCount(0);// 动画的重复次数
        tv.setAnimation(mAnim);// 开始动画
    }

    /**
     * Not a singleton: every call builds a new instance, which looks up its views again and
     * registers a new message listener.
     */
    public static UyiChatroomFloatLogic getInstance(Activity activity, UyiChatroomFloatCallBack callBack) {
        return new UyiChatroomFloatLogic(activity, callBack);
    }

    /**
     * Sends the raw body as a single message to "all@broadcast." plus the server's service name.
     * It returns true only when a packet was handed to the connection, and false when no
     * authenticated connection was captured or the session has since lost authentication.
     */
    public boolean sendBroadcast(String msg) {
        boolean flag = false;
        if (mConnection != null && mConnection.isAuthenticated()) {
            Message m = new Message("all@broadcast." + mConnection.getServiceName());
            m.setBody(msg);
            mConnection.sendPacket(m);
            flag = true;
        }
        return flag;
    }

    /**
     * Type 4 banner: shows the nicknames from fields 1 and 7 in two colours and hides the badges,
     * product icon, link and room label. It has no click action. Any exception, such as a body
     * with fewer than 8 fields, is swallowed and leaves a partly filled banner.
     */
    private View createWinThousandView(String message) {
        View textview = LayoutInflater.from(mActivity).inflate(R.layout.chatroom_giftfloat, null);
        try {
            if (!TextUtils.isEmpty(message)) {
                // The limit -1 keeps trailing empty fields, so field positions stay fixed even
                // when the last values are empty.
                String[] messages = message.split("@userid", -1);
                ImageView chatroomfloat_imageview = (ImageView) textview.findViewById(R.id.chatroomfloat_imageview);
                // The background is set even though the image is hidden, because newMSG copies
                // this view's background into the visible side image.
                chatroomfloat_imageview.setBackgroundResource(R.drawable.broadcast_img1);
                chatroomfloat_imageview.setVisibility(View.GONE);

                TextView chatroom_link_textview = (TextView) textview.findViewById(R.id.chatroom_link_textview);

                ImageView level1_imageview = (ImageView) textview.findViewById(R.id.level1_imageview);
                ImageView level2_imageview = (ImageView) textview.findViewById(R.id.level2_imageview);
                ImageView product_imageview = (ImageView) textview.findViewById(R.id.product_imageview);
                TextView nickname1_textview = (TextView) textview.findViewById(R.id.nickname1_textview);
                TextView nickname2_textview = (TextView) textview.findViewById(R.id.nickname2_textview);
                TextView enterroom_textview = (TextView) textview.findViewById(R.id.enterroom_textview);
                nickname1_textview.setTextColor(mActivity.getResources().getColorStateList(
                        R.color.ue_chatroom_giftfloat_nickname_bg));
                nickname1_textview.setText(messages[1]);
                nickname2_textview.setTextColor(mActivity.getResources().getColorStateList(
                        R.color.ue_chatroom_winfloat_message_bg));
                nickname2_textview.setText(messages[7]);
                chatroom_link_textview.setVisibility(View.GONE);
                level1_imageview.setVisibility(View.GONE);
                level2_imageview.setVisibility(View.GONE);
                product_imageview.setVisibility(View.GONE);
                enterroom_textview.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
        return textview;
    }

    /**
     * Type 3 gift banner. Field 14 is the product id, field 13 the gift count, 1 and 7 the two
     * nicknames, and 2 and 8 their user ids, each compared with field 19 to pick a badge style.
     * Any exception, such as an unknown product id or a non-numeric count, is swallowed and
     * returns the partly filled layout.
     */
    private View creatLuckyGoodsTextView(String title) {
        View textview = LayoutInflater.from(mActivity).inflate(R.layout.chatroom_giftfloat, null);
        try {
            if (!TextUtils.isEmpty(title)) {
                String[] messages = title.split("@userid", -1);
                GoodsListRsEntity goodsListRsEntity = goodsListService.getGoodsByProductid(messages[14]);

                ImageView chatroomfloat_imageview = (ImageView) textview.findViewById(R.id.chatroomfloat_imageview);
                chatroomfloat_imageview.setVisibility(View.GONE);

                ImageView level1_imageview = (ImageView) textview.findViewById(R.id.level1_imageview);
                ImageView level2_imageview = (ImageView) textview.findViewById(R.id.level2_imageview);
                ImageView product_imageview = (ImageView) textview.findViewById(R.id.product_imageview);
                TextView nickname1_textview = (TextView) textview.findViewById(R.id.nickname1_textview);
                TextView nickname2_textview = (TextView) textview.findViewById(R.id.nickname2_textview);
                TextView enterroom_textview = (TextView) textview.findViewById(R.id.enterroom_textview);

                // Two badge sizes: 45x18 dp for user-level badges and 27x18 dp for talent badges.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DipUtils.dip2px(mActivity, 45),
                        DipUtils.dip2px(mActivity, 18));

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DipUtils.dip2px(mActivity, 27),
                        DipUtils.dip2px(mActivity, 18));

                // When the sender's id (field 2) equals field 19, the talent badge from field 3 is
                // shown at the narrow size; otherwise the user-level badge from field 4 is shown
                // at the wide size. Fields 8, 9 and 10 do the same for the receiver.
                if (messages[19].equals(messages[2])) {
                    level1_imageview.setLayoutParams(params2);
                    level1_imageview.setBackgroundResource(ChatroomUtil.getTalentLevelDrawableID(messages[3]));
                } else {
                    level1_imageview.setLayoutParams(params1);
                    level1_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(messages[4]));
                }

                if (messages[19].equals(messages[8])) {
                    level2_imageview.setLayoutParams(params2);
                    level2_imageview.setBackgroundResource(ChatroomUtil.getTalentLevelDrawableID(messages[9]));
                } else {
                    level2_imageview.setLayoutParams(params1);
                    level2_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(messages[10]));
                }
                product_imageview.setBackgroundResource(ChatroomUtil.getGiftsDrawable(ChatroomUtil
                        .getGiftsMessage(goodsListRsEntity.icourl)));

                // The total value decides the style. For example, 5 gifts worth 2000 give 10000,
                // which reaches the threshold and gets the pink clickable banner with a room
                // label; 9 gifts worth 1000 give 9000, which gets the plain green banner with no
                // click action. A product value that does not parse throws and is swallowed above.
                if (Integer.parseInt(messages[13]) * Integer.parseInt(goodsListRsEntity.productvalue) >= 10000) {
                    enterroom_textview.setVisibility(View.VISIBLE);
                    // The room label combines field 20 with field 15 in brackets, and the confirm
                    // dialog below uses the same two fields.
                    enterroom_textview.setText("〖" + messages[20] + "(" + messages[15] + ")" + "〗");
                    enterroom_textview.setTextColor(mActivity.getResources().getColorStateList(
                            R.color.ue_chatroom_giftfloat_nickname_bg));
                    // Nicknames are HTML-encoded before Html.fromHtml, so markup inside a name
                    // shows as text and only the added font tags take effect.
                    nickname1_textview.setText(Html.fromHtml(new StringBuilder(TextUtils.htmlEncode(messages[1])).append(
                            "<font color='#f748fd'>送给</font>").toString()));
                    nickname2_textview.setText(Html.fromHtml(new StringBuilder(TextUtils.htmlEncode(messages[7])).append(
                            "</font><font color='#f748fd'>").append(messages[13]).append("个").append(
                            goodsListRsEntity.productname).append("</font>").toString()));
                    chatroomfloat_imageview.setBackgroundResource(R.drawable.broadcast_img5);
                    textview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String enterroomCode = String.format(
                                    mActivity.getString(R.string.chatroom_res_confirm_enterchatroom), "〖" + messages[20]
                                            + "(" + messages[15] + ")" + "〗");
                            new AlertDialog.Builder(mActivity).setTitle(mActivity.getString(R.string.util_tips))
                                    .setMessage(enterroomCode)
                                    .setPositiveButton(mActivity.getString(R.string.util_ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (mCallBack != null) {
                                                // The callback gets a room entity built from fields
                                                // 15 to 28 and a null second argument; only red
                                                // envelope banners pass their raw body there.
                                                mCallBack.chatroomBroadcastCallBack(getChatroomRsEntity(messages), null);
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(mActivity.getString(R.string.util_cancel), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    });
                } else {
                    enterroom_textview.setVisibility(View.GONE);
                    nickname1_textview.setText(Html.fromHtml(new StringBuilder(TextUtils.htmlEncode(messages[1])).append(
                            "<font color='#70cc14'>送给</font>").toString()));
                    nickname2_textview.setText(Html.fromHtml(new StringBuilder(TextUtils.htmlEncode(messages[7])).append(
                            "</font><font color='#70cc14'>").append(messages[13]).append("个").append(
                            goodsListRsEntity.productname).append("</font>").toString()));
                    chatroomfloat_imageview.setBackgroundResource(R.drawable.broadcast_img2);
                }
            }
        } catch (Exception e) {}
        return textview;
    }

    /**
     * Type 6 user broadcast banner. It converts smiley codes before splitting, shows the
     * user-level badge from field 4, the nickname from field 1 and the text from field 22 with
     * inline images. Field 21 decides whether the banner links to a room.
     */
    private View createSendBroadcastView(String message) {
        View textview = LayoutInflater.from(mActivity).inflate(R.layout.chatroom_giftfloat, null);
        if (!TextUtils.isEmpty(message)) {
            // Smiley conversion runs on the whole body before the split, so the field indices
            // below refer to the converted text.
            String[] messages = SwitcheSpan.getSmileUniCode(message).split("@userid", -1);
            ImageView chatroomfloat_imageview = (ImageView) textview.findViewById(R.id.chatroomfloat_imageview);
            chatroomfloat_imageview.setVisibility(View.GONE);
            ImageView level1_imageview = (ImageView) textview.findViewById(R.id.level1_imageview);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DipUtils.dip2px(mActivity, 45),
                    DipUtils.dip2px(mActivity, 18));
            level1_imageview.setLayoutParams(params1);
            level1_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(messages[4]));
            TextView nickname1_textview = (TextView) textview.findViewById(R.id.nickname1_textview);
            nickname1_textview.setTextColor(mActivity.getResources().getColorStateList(
                    R.color.ue_chatroom_giftfloat_nickname_bg));
            nickname1_textview.setText(messages[1]);
            TextView nickname2_textview = (TextView) textview.findViewById(R.id.nickname2_textview);
            // The content goes through SwitcheSpan.getTextStr and then Html.fromHtml with
            // imageGetter, so every img source in it must be a numeric drawable id.
            nickname2_textview.setText(Html.fromHtml(new StringBuilder(mActivity
                    .getString(R.string.chatroom_res_say1)).append(SwitcheSpan.getTextStr(mActivity, messages[22]))
                    .toString(), imageGetter, null));
            ImageView level2_imageview = (ImageView) textview.findViewById(R.id.level2_imageview);
            ImageView product_imageview = (ImageView) textview.findViewById(R.id.product_imageview);
            TextView enterroom_textview = (TextView) textview.findViewById(R.id.enterroom_textview);
            level2_imageview.setVisibility(View.GONE);
            product_imageview.setVisibility(View.GONE);
            level1_imageview.setVisibility(View.VISIBLE);
            // Only when field 21 is "2" does the banner show a room label from fields 12 and 7 and
            // open a confirm dialog on click. Any other value gives a plain, non-clickable banner
            // with a different colour and badge.
            if ("2".equals(messages[21])) {
                enterroom_textview.setText("〖" + messages[12] + "(" + messages[7] + ")" + "〗");
                enterroom_textview.setTextColor(mActivity.getResources().getColorStateList(
                        R.color.ue_chatroom_giftfloat_nickname_bg));
                enterroom_textview.setVisibility(View.VISIBLE);
                chatroomfloat_imageview.setBackgroundResource(R.drawable.broadcast_img3);
                nickname2_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_main_bg));
                textview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String enterroomCode = String.format(mActivity
                                .getString(R.string.chatroom_res_confirm_enterchatroom), "〖" + messages[12] + "("
                                + messages[7] + ")" + "〗");
                        new AlertDialog.Builder(mActivity).setTitle(mActivity.getString(R.string.util_tips))
                                .setMessage(enterroomCode)
                                .setPositiveButton(mActivity.getString(R.string.util_ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mCallBack != null) {
                                            // The room entity is built from fields 7 to 20 through
                                            // getUserChatroomRsEntity, and the second callback
                                            // argument is null.
                                            mCallBack.chatroomBroadcastCallBack(getUserChatroomRsEntity(messages), null);
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(mActivity.getString(R.string.util_cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                });
            } else {
                enterroom_textview.setVisibility(View.GONE);
                nickname2_textview.setTextColor(mActivity.getResources().getColorStateList(
                        R.color.ue_setting_textview_color));
                chatroomfloat_imageview.setBackgroundResource(R.drawable.broadcast_img4);
            }
        }
        return textview;
    }

    /**
     * Type 7 red envelope banner. It shows the sender from field 1, the envelope count from field
     * 23 and a room label from fields 12 and 7, and it is always clickable. Confirming passes both
     * the room entity and the raw body to the callback, so the receiver can read the envelope
     * details itself.
     */
    private View createSendRedEnvelopes(final String message) {
        View textview = LayoutInflater.from(mActivity).inflate(R.layout.chatroom_giftfloat, null);
        if (!TextUtils.isEmpty(message)) {
            final String[] messages = message.split("@userid", -1);
            ImageView chatroomfloat_imageview = (ImageView) textview.findViewById(R.id.chatroomfloat_imageview);
            // As in the other builders, the badge background is set on a hidden image so that
            // newMSG can copy it into the visible side image.
            chatroomfloat_imageview.setBackgroundResource(R.drawable.small_redenvelopes);
            chatroomfloat_imageview.setVisibility(View.GONE);
            TextView chatroom_link_textview = (TextView) textview.findViewById(R.id.chatroom_link_textview);
            chatroom_link_textview.setText("");
            ImageView level1_imageview = (ImageView) textview.findViewById(R.id.level1_imageview);
            level1_imageview.setVisibility(View.GONE);
            TextView nickname1_textview = (TextView) textview.findViewById(R.id.nickname1_textview);
            nickname1_textview.setTextColor(mActivity.getResources().getColorStateList(
                    R.color.ue_chatroom_giftfloat_nickname_bg));
            nickname1_textview.setText(messages[1]);
            TextView nickname2_textview = (TextView) textview.findViewById(R.id.nickname2_textview);
            nickname2_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_redenvelopestest_bg));
            nickname2_textview.setText("送出" + messages[23] + "个红包，邀请小伙伴来抢！");
            ImageView level2_imageview = (ImageView) textview.findViewById(R.id.level2_imageview);
            ImageView product_imageview = (ImageView) textview.findViewById(R.id.product_imageview);
            TextView enterroom_textview = (TextView) textview.findViewById(R.id.enterroom_textview);
            enterroom_textview.setText("〖" + messages[12] + "(" + messages[7] + ")" + "〗");
            enterroom_textview.setTextColor(mActivity.getResources().getColorStateList(
                    R.color.ue_chatroom_giftfloat_nickname_bg));
            level2_imageview.setVisibility(View.GONE);
            product_imageview.setVisibility(View.GONE);
            textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String enterroomCode = String.format(
                            mActivity.getString(R.string.chatroom_res_confirm_enterchatroom), "〖" + messages[12] + "("
                                    + messages[7] + ")" + "〗");
                    new AlertDialog.Builder(mActivity).setTitle(mActivity.getString(R.string.util_tips)).setMessage(
                            enterroomCode).setPositiveButton(mActivity.getString(R.string.util_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mCallBack != null) {
                                        // Unlike the other banners, the raw body is forwarded as
                                        // the second argument to the callback.
                                        mCallBack.chatroomBroadcastCallBack(getUserChatroomRsEntity(messages), message);
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(mActivity.getString(R.string.util_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        }
        return textview;
    }

    // Builds a type "3" gift message; fields are separated by "@userid".
    public String sendGiftFloatMessage(String myNickName, String sendTo, int giftCount, String productId,
            ChatroomRsEntity entity) {
        String msg = "3@userid";
        msg += myNickName + "@userid";
        msg += sendTo + "@userid";
        msg += giftCount + "@userid";
        msg += productId + "@userid";
        msg += entity.roomid + "@userid";
        msg += entity.roomimage + "@userid";
        msg += entity.roomVedioLink + "@userid";
        msg += entity.roomisonline + "@userid";
        msg += entity.userid + "@userid";
        msg += entity.username + "@userid";
        msg += entity.usertalentlevel + "@userid";
        msg += entity.userwealthlever + "@userid";
        msg += entity.userpopular + "@userid";
        msg += entity.useralbums + "@userid";
        msg += entity.useronlinetime + "@userid";
        msg += entity.userimage + "@userid";
        msg += entity.useridentity + "@userid";
        msg += entity.count;
        return msg;
    }

    // Builds a type "6" user broadcast message; fields are separated by "@userid".
    public String userSendBroadcastMessage(String myNickName, ChatroomRsEntity entity, String broadcastContent) {
        String msg = "6@userid";
        msg += myNickName + "@userid";
        msg += entity.roomid + "@userid";
        msg += entity.roomimage + "@userid";
        msg += entity.roomVedioLink + "@userid";
        msg += entity.roomisonline + "@userid";
        msg += entity.userid + "@userid";
        msg += entity.username + "@userid";
        msg += entity.usertalentlevel + "@userid";
        msg += entity.userwealthlever + "@userid";
        msg += entity.userpopular + "@userid";
        msg += entity.useralbums + "@userid";
        msg += entity.useronlinetime + "@userid";
        msg += entity.userimage + "@userid";
        msg += entity.useridentity + "@userid";
        msg += entity.count + "@userid";
        msg += broadcastContent;
        return msg;
    }

    // Builds a type "7" red envelope message; fields are separated by "@userid".
    public String sendRedEnevlopesMessage(String myNickName, ChatroomRsEntity entity, String totalCoin, String count,
            String sign) {
        String msg = "7@userid";
        msg += myNickName + "@userid";
        msg += entity.roomid + "@userid";
        msg += entity.roomimage + "@userid";
        msg += entity.roomVedioLink + "@userid";
        msg += entity.roomisonline + "@userid";
        msg += entity.userid + "@userid";
        msg += entity.username + "@userid";
        msg += entity.usertalentlevel + "@userid";
        msg += entity.userwealthlever + "@userid";
        msg += entity.userpopular + "@userid";
        msg += entity.useralbums + "@userid";
        msg += entity.useronlinetime + "@userid";
        msg += entity.userimage + "@userid";
        msg += entity.useridentity + "@userid";
        msg += entity.count + "@userid";
        msg += sign + "@userid";
        msg += totalCoin + "@userid";
        msg += count + "@userid";
        return msg;
    }

    /**
     * Hiding always hides the float area and its side image. Showing only restores them while a
     * system float is in progress, so it never brings back an empty area.
     */
    public void setIsShowScrollView(boolean isShow) {
        if (isShow) {
            if (isShowScrollView) {
                mScrollView.setVisibility(View.VISIBLE);
                mActivity.findViewById(R.id.chatroom_msgfloat_imageview).setVisibility(View.VISIBLE);
            }
        } else {
            mScrollView.setVisibility(View.GONE);
            mActivity.findViewById(R.id.chatroom_msgfloat_imageview).setVisibility(View.GONE);
        }
    }

    /**
     * Maps fields 15 to 28 of a type 3 body, in order, onto the room and user fields of a new
     * entity; a shorter body throws ArrayIndexOutOfBoundsException.
     */
    private ChatroomRsEntity getChatroomRsEntity(String[] messages) {
        ChatroomRsEntity entity = new ChatroomRsEntity();
        entity.roomid = messages[15];
        entity.roomimage = messages[16];
        entity.roomVedioLink = messages[17];
        entity.roomisonline = messages[18];
        entity.userid = messages[19];
        entity.username = messages[20];
        entity.usertalentlevel = messages[21];
        entity.userwealthlever = messages[22];
        entity.userpopular = messages[23];
        entity.useralbums = messages[24];
        entity.useronlinetime = messages[25];
        entity.userimage = messages[26];
        entity.useridentity = messages[27];
        entity.count = messages[28];
        return entity;
    }

    /**
     * Maps fields 7 to 20, in order, onto the same entity fields; used by the type 6 and type 7
     * banners.
     */
    private ChatroomRsEntity getUserChatroomRsEntity(String[] messages) {
        ChatroomRsEntity entity = new ChatroomRsEntity();
        entity.roomid = messages[7];
        entity.roomimage = messages[8];
        entity.roomVedioLink = messages[9];
        entity.roomisonline = messages[10];
        entity.userid = messages[11];
        entity.username = messages[12];
        entity.usertalentlevel = messages[13];
        entity.userwealthlever = messages[14];
        entity.userpopular = messages[15];
        entity.useralbums = messages[16];
        entity.useronlinetime = messages[17];
        entity.userimage = messages[18];
        entity.useridentity = messages[19];
        entity.count = messages[20];
        return entity;
    }

    /**
     * Resolves img sources in broadcast text by parsing them as drawable resource ids and sizing
     * each image to a 20 dp square so it sits inline with the text.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // The parse runs outside the try block. Only a parsed id with no matching resource
            // falls back to the launcher icon below.
            int id = Integer.parseInt(source);
            Drawable d;
            int imageSize = DipUtils.dip2px(mActivity, 20f);
            try {
                d = mActivity.getResources().getDrawable(id);
                d.setBounds(0, 0, imageSize, imageSize);
            } catch (Resources.NotFoundException e) {
                d = mActivity.getResources().getDrawable(R.drawable.ic_launche);
                d.setBounds(0, 0, imageSize, imageSize);
            }
            return d;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_showsendbroadcast_imageview:
                String[] mItems = new String[] {
                        mActivity.getString(R.string.chatroom_res_deletethistime),
                        mActivity.getString(R.string.chatroom_res_deletetoday)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setItems(mItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list dialog is dismissed right after the confirmation dialog is
                        // shown, so only the confirmation stays on screen.
                        if (which == 1) {
                            new AlertDialog.Builder(mActivity).setTitle(mActivity.getString(R.string.util_tips))
                                    .setMessage(mActivity.getString(R.string.chatroom_res_closetodaybroadcast))
                                    .setPositiveButton(mActivity.getString(R.string.util_ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface confirmDialog, int confirmWhich) {
                                            // Storing today's date string under
                                            // "sendbroadcasttime" makes isCloseToday return true,
                                            // so the listener drops type 6 bodies for the rest of
                                            // that day.
                                            mSave.saveOnlyParameters("sendbroadcasttime", mCommonData
                                                    .getDayTime(new Date()));
                                            hideChatroomBroadcast();
                                            confirmDialog.dismiss();
                                        }
                                    }).setNegativeButton(mActivity.getString(R.string.util_cancel), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            hideChatroomBroadcast();
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;

        }
    }

    /**
     * Empties the user banner container, hides its layout and cancels the running animation. It
     * does not clear mUserViewList, so banners still queued can be shown by a later what 2.
     */
    private void hideChatroomBroadcast() {
        mShowSendBroadcastScrollView.removeAllViews();
        mShowSendBroadcastLayout.setVisibility(View.GONE);
        if (mUserAnim != null) {
            mUserAnim.cancel();
        }
    }

    /**
     * Returns true only when the stored value is not null by KOStringUtil's test and equals
     * getDayTime of the current date. Both sides use the same formatter, so the match holds for
     * exactly one calendar day.
     */
    private boolean isCloseToday() {
        String sendBroadcastTime = mSave.getParameterSharePreference("sendbroadcasttime");
        if (!KOStringUtil.getInstance().isNull(sendBroadcastTime)) {
            if (sendBroadcastTime.equals(mCommonData.getDayTime(new Date()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Declared after the constructor, but as a field initializer it is set before the constructor
     * body runs, so the listener registered there never finds it null.
     */
    private ArrayList<View> mUserViewList = new ArrayList<View>();

}
