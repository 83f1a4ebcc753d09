/*
 * Drives a three-tab audience panel: one tab shows the audience ListView, and the other two fetch
 * gift and balloon contribution rankings and draw them into a ScrollView. handleAudienceListLogic
 * must be called first, because it looks up every view from the activity, stores the room and
 * callback, and selects the audience tab. Clicking a ranking tab sends a request through
 * HttpMessage, and the reply arrives on the main-thread handler as message 10042. The handler
 * draws today's and total rankings only when the reply's type still equals mCurrentType, which
 * tracks the selected tab. Tapping a ranking row passes that user's id to the callback.
 */
package com.pritero.showvideo.function.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.callback.UyiCommonCallback;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;
import com.pritero.showvideo.http.entity.DevoteListRsEntity;
import com.pritero.showvideo.http.entity.GetNewDevoteListRq;
import com.pritero.showvideo.http.entity.GetNewDevoteListRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.refresh.view.DipUtils;
import com.pritero.showvideo.util.LocalInformation;

import java.util.ArrayList;

public class UyiAudienceListLogic implements View.OnClickListener {

    private Activity mActivity = null;

    private ListView mListView = null;

    private ScrollView devotelist_scrollview = null;
    private TextView showaudiencelist_textview = null;
    private TextView showgiftdevotelist_textview = null;
    private TextView showballoondevotelist_textview = null;

    private LinearLayout loading_layout = null;
    private RelativeLayout nodata_layout = null;
    private TextView nodata_textview = null;

    /**
     * Selected tab: "0" for audience, "1" for gift ranking, "2" for balloon ranking; the same
     * value is sent as the request type and picks the row styling. It starts as "1", but
     * handleAudienceListLogic switches it to "0".
     */
    private String mCurrentType = "1";

    private ChatroomRsEntity mChatroomRs = null;

    private LoginEntity mLoginEntity = null;

    private Handler mHandler = null;

    /**
     * Holds the last inflated ranking container; once it is non-null, a new request clears the
     * scroll view before loading.
     */
    private View audienceItemView = null;

    private UyiCommonCallback mCallback = null;
    
    public UyiAudienceListLogic(Activity at) {
        this.mActivity = at;
        // Bound to the activity's main looper, so the view updates made on a reply run on the UI
        // thread.
        mHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
            
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case 10042:
                    // Get the data message from the server
                    GetNewDevoteListRs mDevoteListRs = msg.getData().getParcelable("result");
                    // A missing result is treated as a network error and shown in the no-data
                    // layout.
                    if (mDevoteListRs == null) {
                        nodatashow(false, mActivity.getString(R.string.error_network));
                        break;
                    }

                    // Result "0" means no data and "1" means success; any other value changes no
                    // layout, so a visible loading layout stays visible.
                    if ("0".equals(mDevoteListRs.result)) {
                        nodatashow(false, mActivity.getString(R.string.error_nodata));
                    } else if ("1".equals(mDevoteListRs.result)) {
                        if (!TextUtils.isEmpty(mDevoteListRs.type)) {
                            // Drops replies for a tab that is no longer selected. Example: the
                            // gift request is sent, the user switches to balloons (mCurrentType
                            // "2"), and the late gift reply with type "1" is ignored.
                            if (mCurrentType.equals(mDevoteListRs.type)) {
                                showDevoteData(mDevoteListRs);
                            }
                        }
                        // Runs even when a stale reply was ignored, so loading is hidden while the
                        // newer request may still be pending.
                        isLoadingLayout(false);
                    }
                    break;

                }
                return false;
            }
        });
    }
    
    /**
     * Returns a new instance on every call; nothing is shared between callers.
     */
    public static UyiAudienceListLogic getInstance(Activity at){
        return new UyiAudienceListLogic(at);
    }

    public void handleAudienceListLogic(ChatroomRsEntity chatroomRs,UyiCommonCallback callback) {
        this.mChatroomRs = chatroomRs;
        this.mCallback = callback;
        showaudiencelist_textview = (TextView) mActivity.findViewById(R.id.showaudiencelist_textview);
        showaudiencelist_textview.setOnClickListener(this);
        showgiftdevotelist_textview = (TextView) mActivity.findViewById(R.id.showgiftdevotelist_textview);
        showgiftdevotelist_textview.setOnClickListener(this);
        showballoondevotelist_textview = (TextView) mActivity.findViewById(R.id.showballoondevotelist_textview);
        showballoondevotelist_textview.setOnClickListener(this);

        loading_layout = (LinearLayout) mActivity.findViewById(R.id.audienceloading_layout);
        nodata_layout = (RelativeLayout) mActivity.findViewById(R.id.audiencenodata_layout);
        nodata_textview = (TextView) mActivity.findViewById(R.id.audiencennodata_textview);
        devotelist_scrollview = (ScrollView) mActivity.findViewById(R.id.devotelist_scrollview);
        mListView = (ListView) mActivity.findViewById(R.id.listView);
        
        // Starting on the audience tab sets mCurrentType to "0", so the first click on either
        // ranking tab differs from it and sends a request.
        selectListType(R.id.showaudiencelist_textview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.showaudiencelist_textview:
            selectListType(view.getId());
            break;
        case R.id.showgiftdevotelist_textview:
            // Get the list of gift to contribution
            requestGetNewDevoteList("1");
            selectListType(view.getId());
            break;

        case R.id.showballoondevotelist_textview:
            // Get the balloon contribution list
            requestGetNewDevoteList("2");
            selectListType(view.getId());
            break;
        default:
            break;
        }
    }

    /**
     * @ApiExplain<请求礼物和气球贡献排行榜>
     * @param type
     */
    private void requestGetNewDevoteList(String type) {
        // Compares references. Every value passed in or stored in mCurrentType here is a string
        // literal, and Java interns equal literals, so the request is skipped when the tab is
        // already selected.
        if (type != mCurrentType) {
            if (mLoginEntity == null) {
                // The login record is read once and cached for later requests.
                mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
            }
            // Without a room id no request is sent, and the network error text is shown instead.
            if (mChatroomRs == null || TextUtils.isEmpty(mChatroomRs.roomid)) {
                nodatashow(false, mActivity.getString(R.string.error_network));
            } else {
                isLoadingLayout(true);
                // Removes the previous ranking so that old rows are not visible while the new one
                // loads.
                if (audienceItemView != null) {
                    devotelist_scrollview.removeAllViews();
                }
                GetNewDevoteListRq mGetNewDevoteListRq = new GetNewDevoteListRq();
                if (mLoginEntity == null || TextUtils.isEmpty(mLoginEntity.userid)) {
                    // Fallback user id used when no one is logged in.
                    mGetNewDevoteListRq.userid = "10000";
                } else {
                    mGetNewDevoteListRq.userid = mLoginEntity.userid;
                }
                mGetNewDevoteListRq.roomid = mChatroomRs.roomid;
                mGetNewDevoteListRq.type = type;
                mGetNewDevoteListRq.version = UpdataVersionLogic.mCurrentVersion;
                mGetNewDevoteListRq.channelID = LocalInformation.getChannelId(mActivity);
                
                // The reply is handled by the constructor's handler under message 10042.
                new HttpMessage(mHandler, 10042, mGetNewDevoteListRq);
            }
        }
    }

    /**
     * @ApiExplain<排行榜切换>
     * @param id
     */
    @SuppressWarnings("deprecation")
    private void selectListType(int id) {
        // The chosen tab gets the ue_gift6_bg background and white text, and the other two get the
        // default colours. Only the audience case hides the loading layout; the ranking cases
        // leave loading and no-data state to requestGetNewDevoteList and the handler.
        switch (id) {
        case R.id.showaudiencelist_textview:
            isLoadingLayout(false);
            mCurrentType = "0";
            mListView.setVisibility(View.VISIBLE);
            devotelist_scrollview.setVisibility(View.GONE);

            showaudiencelist_textview.setBackgroundResource(R.color.ue_gift6_bg);
            showaudiencelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.white));
            showgiftdevotelist_textview.setBackgroundResource(R.color.ue_myinfo_bg);
            showgiftdevotelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_myinfo_address_color));
            showballoondevotelist_textview.setBackgroundResource(R.color.ue_myinfo_bg);
            showballoondevotelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_myinfo_address_color));
            break;
        case R.id.showgiftdevotelist_textview:
            mCurrentType = "1";
            mListView.setVisibility(View.GONE);
            devotelist_scrollview.setVisibility(View.VISIBLE);

            showaudiencelist_textview.setBackgroundResource(R.color.ue_myinfo_bg);
            showaudiencelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_myinfo_address_color));

            showgiftdevotelist_textview.setBackgroundResource(R.color.ue_gift6_bg);
            showgiftdevotelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.white));
            showballoondevotelist_textview.setBackgroundResource(R.color.ue_myinfo_bg);
            showballoondevotelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_myinfo_address_color));

            break;
        case R.id.showballoondevotelist_textview:
            mCurrentType = "2";
            mListView.setVisibility(View.GONE);
            devotelist_scrollview.setVisibility(View.VISIBLE);

            showaudiencelist_textview.setBackgroundResource(R.color.ue_myinfo_bg);
            showaudiencelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_myinfo_address_color));

            showgiftdevotelist_textview.setBackgroundResource(R.color.ue_myinfo_bg);
            showgiftdevotelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.ue_myinfo_address_color));

            showballoondevotelist_textview.setBackgroundResource(R.color.ue_gift6_bg);
            showballoondevotelist_textview.setTextColor(mActivity.getResources().getColorStateList(R.color.white));
            break;
        default:
            break;
        }
    }

    /**
     * ApiExplain Add dedication layout rankings
     * @param mDevoteListRs
     */
    private void showDevoteData(GetNewDevoteListRs mDevoteListRs) {
        // A fresh container is inflated for each reply, so rows from earlier replies are never
        // appended to.
        audienceItemView = LayoutInflater.from(mActivity).inflate(R.layout.audience_listview_giftballoonitem, null);
        LinearLayout todaydevote_layout = (LinearLayout) audienceItemView.findViewById(R.id.todaydevote_layout);
        LinearLayout totaldevote_layout = (LinearLayout) audienceItemView.findViewById(R.id.totaldevote_layout);

        getDevoteListView(todaydevote_layout,mDevoteListRs.todaylist);
        getDevoteListView(totaldevote_layout,mDevoteListRs.totallist);
        
        // A ScrollView accepts only one direct child, so the old content must be removed before
        // the new container is added.
        devotelist_scrollview.removeAllViews();
        devotelist_scrollview.addView(audienceItemView);
    }

    /**
     * Fills the layout with one row per ranking entry, or a "no data" text when the list is empty.
     */
    private LinearLayout getDevoteListView(LinearLayout layout, ArrayList<DevoteListRsEntity> list) {
        // A null or empty list gets a single no-data text instead of rows.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final DevoteListRsEntity entity = list.get(i);
                View showDevoteListView = LayoutInflater.from(mActivity).inflate(R.layout.devote_list_show_item, null);

                // Ranking ID
                ImageView devote_rank_imageview = (ImageView) showDevoteListView.findViewById(R.id.devote_rank_imageview);
                // User level icon
                ImageView userinfo_level_imageview = (ImageView) showDevoteListView.findViewById(R.id.userinfo_level_imageview);
                // User Name
                TextView userinfo_username_textview = (TextView) showDevoteListView.findViewById(R.id.userinfo_username_textview);
                // User ID
                TextView userinfo_userid_textview = (TextView) showDevoteListView.findViewById(R.id.userinfo_userid_textview);
                // Contribution value
                TextView count_textview = (TextView) showDevoteListView.findViewById(R.id.count_textview);

                // Positions 0 to 9 each get their own badge, and later rows reuse the tenth badge;
                // for example, index 12 shows rangking_ten_image.
                if (i == 0) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.imagejinpai);
                } else if (i == 1) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.imageyinpai);
                } else if (i == 2) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.imagetongpai);
                } else if (i == 3) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_four_image);
                } else if (i == 4) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_five_image);
                } else if (i == 5) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_six_image);
                } else if (i == 6) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_seleve_image);
                } else if (i == 7) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.ranking_eight_image);
                } else if (i == 8) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_nine_image);
                } else if (i == 9) {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_ten_image);
                } else {
                    devote_rank_imageview.setBackgroundResource(R.drawable.rangking_ten_image);
                }

                // Styling follows mCurrentType, which equals the reply's type because the handler
                // only draws matching replies.
                if ("1".equals(mCurrentType)) {
                    // Gift rows use a 45x18 dp user-level icon with a 5 dp left margin and append
                    // the R.string.userinfo_res_bi unit to the count.
                    LinearLayout.LayoutParams mDevoteParams = new LinearLayout.LayoutParams(DipUtils.dip2px(mActivity, 45), DipUtils.dip2px(mActivity, 18));
                    mDevoteParams.setMargins(DipUtils.dip2px(mActivity, 5), 0, 0, 0);
                    userinfo_level_imageview.setLayoutParams(mDevoteParams);
                    userinfo_level_imageview.setBackgroundResource(ChatroomUtil.getUserLevelDrawableID(entity.level));
                    // An empty count leaves the count view with its layout text.
                    if (!TextUtils.isEmpty(entity.count)) {
                        count_textview.setText(entity.count + mActivity.getString(R.string.userinfo_res_bi));
                    }
                } else if ("2".equals(mCurrentType)) {
                    // Balloon rows use a narrower 38 dp icon taken from the experience-level
                    // drawables and the R.string.userinfo_res_geunit unit.
                    LinearLayout.LayoutParams mBalloonParams = new LinearLayout.LayoutParams(DipUtils.dip2px(mActivity, 38), DipUtils.dip2px(mActivity, 18));
                    mBalloonParams.setMargins(DipUtils.dip2px(mActivity, 5), 0, 0, 0);
                    userinfo_level_imageview.setLayoutParams(mBalloonParams);
                    userinfo_level_imageview.setBackgroundResource(ChatroomUtil.getExperienceLevelDrawableID(entity.level));
                    if (!TextUtils.isEmpty(entity.count)) {
                        count_textview.setText(entity.count + mActivity.getString(R.string.userinfo_res_geunit));
                    }
                }
                
                if (!TextUtils.isEmpty(entity.username)) {
                    userinfo_username_textview.setText(entity.username);
                }
                if (!TextUtils.isEmpty(entity.userid)) {
                    userinfo_userid_textview.setText("(" + entity.userid + ")");
                }

                // entity is final so this listener can read it. A row click reports true, the
                // row's user id and null to the callback passed to handleAudienceListLogic.
                showDevoteListView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        mCallback.commonCallback(true, entity.userid, null);
                    }
                });
                layout.addView(showDevoteListView);
            }
            // Returns the layout it was given; showDevoteData ignores the return value.
            return layout;
        } else {
            // Placeholder: a full-width, 60 dp high, centred 14 sp text showing the no-data
            // string.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DipUtils.dip2px(mActivity, 60));
            TextView rootTextView = new TextView(mActivity);
            rootTextView.setTextColor(mActivity.getResources().getColor(R.color.ue_hava_nodata));
            rootTextView.setGravity(Gravity.CENTER);
            rootTextView.setTextSize(14);
            rootTextView.setText(R.string.error_nodata);
            rootTextView.setLayoutParams(params);
            layout.addView(rootTextView);
            return layout;
        }
    }

    /**
     * Hides the no-data layout and shows or hides the loading layout.
     */
    private void isLoadingLayout(boolean isLoading) {
        // The no-data layout is hidden whether loading is shown or hidden.
        nodata_layout.setVisibility(View.GONE);
        if (isLoading) {
            loading_layout.setVisibility(View.VISIBLE);
        } else {
            loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-data layout with the given message unless there is data, and hides the loading layout.
     */
    private void nodatashow(boolean isdata, String tipMsg) {
        if (isdata) {
            nodata_layout.setVisibility(View.GONE);
        } else {
            nodata_layout.setVisibility(View.VISIBLE);
            nodata_textview.setText(tipMsg);
        }
        // Loading is hidden in both branches; every shown caller passes false, so the message is
        // always displayed.
        loading_layout.setVisibility(View.GONE);
    }
}
