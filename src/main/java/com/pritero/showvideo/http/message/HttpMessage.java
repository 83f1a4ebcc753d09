/*
 * Runs one numbered server request on its own background thread and hands the outcome back to a
 * caller's Handler as a Message whose what equals the request code. The constructor stores the
 * Handler, code and request, then starts a thread that calls run. run calls sendQueryResult, which
 * calls result. result switches on the code, casts baseRequest to the matching request type, sends
 * its parameter map by POST through HttpConnectionUtil (or uploads an image), and parses the reply
 * with Gson or HttpPostContentUtil. The parsed object goes under the Bundle key "result" with
 * "isNetWork" set true; any exception along the way instead yields a Message carrying only
 * "isNetWork" false. Each instance serves exactly one request, since its fields are set once
 * before its thread starts.
 */
package com.pritero.showvideo.http.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.pritero.showvideo.http.core.HttpConnectionUtil;
import com.pritero.showvideo.http.entity.AddChatBlackRq;
import com.pritero.showvideo.http.entity.AddChatBlackRs;
import com.pritero.showvideo.http.entity.AddFriendRq;
import com.pritero.showvideo.http.entity.AddFriendRs;
import com.pritero.showvideo.http.entity.BaseRequest;
import com.pritero.showvideo.http.entity.BindingEmailRq;
import com.pritero.showvideo.http.entity.BindingEmailRs;
import com.pritero.showvideo.http.entity.CancelFriendRq;
import com.pritero.showvideo.http.entity.CancelFriendRs;
import com.pritero.showvideo.http.entity.ChatroomListRq;
import com.pritero.showvideo.http.entity.ChatroomRs;
import com.pritero.showvideo.http.entity.CheckPhoneRq;
import com.pritero.showvideo.http.entity.DevoteListRq;
import com.pritero.showvideo.http.entity.DevoteListRs;
import com.pritero.showvideo.http.entity.DropEggGameRq;
import com.pritero.showvideo.http.entity.DropEggGameRs;
import com.pritero.showvideo.http.entity.FeedbackRq;
import com.pritero.showvideo.http.entity.FeedbackRs;
import com.pritero.showvideo.http.entity.ForgetPasswordRq;
import com.pritero.showvideo.http.entity.ForgetPasswordRs;
import com.pritero.showvideo.http.entity.GameCoinChangeRq;
import com.pritero.showvideo.http.entity.GameCoinChangeRs;
import com.pritero.showvideo.http.entity.GetChatBlackListRq;
import com.pritero.showvideo.http.entity.GetChatBlackListRs;
import com.pritero.showvideo.http.entity.GetHonorListRq;
import com.pritero.showvideo.http.entity.GetHonorListRs;
import com.pritero.showvideo.http.entity.GetKeyWordsRq;
import com.pritero.showvideo.http.entity.GetKeyWordsRs;
import com.pritero.showvideo.http.entity.GetNewDevoteListRq;
import com.pritero.showvideo.http.entity.GetNewDevoteListRs;
import com.pritero.showvideo.http.entity.GetRankingListRq;
import com.pritero.showvideo.http.entity.GetReceiveGiftRq;
import com.pritero.showvideo.http.entity.GetReceiveGiftRs;
import com.pritero.showvideo.http.entity.IntegralDiscountRq;
import com.pritero.showvideo.http.entity.IntegralDiscountRs;
import com.pritero.showvideo.http.entity.IntegralExchangeRq;
import com.pritero.showvideo.http.entity.IntegralExchangeRs;
import com.pritero.showvideo.http.entity.IsEnterChatroomRq;
import com.pritero.showvideo.http.entity.IsEnterChatroomRs;
import com.pritero.showvideo.http.entity.IsKickBanChatRq;
import com.pritero.showvideo.http.entity.IsKickBanChatRs;
import com.pritero.showvideo.http.entity.KnockRedEnvelopeRq;
import com.pritero.showvideo.http.entity.KnockRedEnvelopeRs;
import com.pritero.showvideo.http.entity.OrderPayRq;
import com.pritero.showvideo.http.entity.OrderPayRs;
import com.pritero.showvideo.http.entity.RegRq;
import com.pritero.showvideo.http.entity.RequestFriendListRq;
import com.pritero.showvideo.http.entity.ResetPassWordRq;
import com.pritero.showvideo.http.entity.SendCommonGoodRq;
import com.pritero.showvideo.http.entity.SendCommonGoodRs;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRq;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRs;
import com.pritero.showvideo.http.entity.SendPopularLoveRq;
import com.pritero.showvideo.http.entity.SendPopularLoveRs;
import com.pritero.showvideo.http.entity.SendRedEnvelopeRq;
import com.pritero.showvideo.http.entity.SendRedEnvelopeRs;
import com.pritero.showvideo.http.entity.ServerResponseRs;
import com.pritero.showvideo.http.entity.SetHeadImgRq;
import com.pritero.showvideo.http.entity.SetHeadImgRs;
import com.pritero.showvideo.http.entity.SetPassRq;
import com.pritero.showvideo.http.entity.SetPassRs;
import com.pritero.showvideo.http.entity.ShenZhouFuOrderPayRq;
import com.pritero.showvideo.http.entity.SmsCodeRq;
import com.pritero.showvideo.http.entity.SystemNoticeRq;
import com.pritero.showvideo.http.entity.SystemNoticeRs;
import com.pritero.showvideo.http.entity.UnionPayRq;
import com.pritero.showvideo.http.entity.UpdateVersionRq;
import com.pritero.showvideo.http.entity.UpdateVersionRs;
import com.pritero.showvideo.http.entity.UploadImgRq;
import com.pritero.showvideo.http.entity.UploadImgRs;
import com.pritero.showvideo.http.entity.UserInfoRq;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.UserInfoUpdateRq;
import com.pritero.showvideo.http.entity.UserInfoUpdateRs;
import com.pritero.showvideo.http.entity.ValidateLoginRq;
import com.pritero.showvideo.http.entity.ValidateLoginRs;
import com.pritero.showvideo.http.entity.ValidateSendBroadcastRq;
import com.pritero.showvideo.http.entity.ValidateSendBroadcastRs;
import com.pritero.showvideo.http.util.HttpPostContentUtil;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.http.util.UploadImage;

/**
 * Implements Runnable so the instance itself is the body of the worker thread it creates, and a
 * request is fired just by constructing it and then waiting for the Handler callback.
 */
public class HttpMessage implements Runnable {
	/**
	 * The worker thread running this instance's run method, one per HttpMessage, created and
	 * started in the constructor.
	 */
	private Thread thread = null;
	/**
	 * Receiver of the single reply Message; sendMessage queues it on the Handler's looper, so the
	 * callback runs on that looper's thread and not on the worker thread.
	 */
	private Handler mHandler = null;
	/**
	 * Request payload; result() casts it to the concrete type matching code, so a mismatched type
	 * makes the cast throw ClassCastException, which run reports as isNetWork false before any
	 * connection is made.
	 */
	private BaseRequest baseRequest = null;
	/**
	 * Selects both the endpoint in result() and the Message.what of the reply; the default -1
	 * makes sendQueryResult send nothing.
	 */
	private int code = -1;

	/**
	 * Precondition: handler must be non-null, because both the success and the failure path call
	 * sendMessage on it; with a null handler the failure path itself throws inside run and the
	 * exception escapes the worker thread uncaught, with nobody notified.
	 */
	public HttpMessage(Handler handler, int code, BaseRequest baseRequest) {
		mHandler = handler;
		this.code = code;
		this.baseRequest = baseRequest;
		// The three fields are assigned before start, and Thread.start happens-before everything
		// in the started thread, so run is guaranteed to see them; moving these assignments after
		// start would let run read a null handler or request, or code -1.
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Entry point of the worker thread. Any exception from the cast, the network call, JSON
	 * parsing or building the Bundle is caught here, so for any code other than -1 the caller
	 * always receives exactly one Message, either the full reply or the failure marker.
	 */
	@Override
	public void run() {
		try {
			sendQueryResult();
		} catch (Exception e) {
			// The failure reply uses the same what value as a success, so the receiver tells the
			// two apart only by the isNetWork flag, not by the message code.
			Message m = new Message();
			m.what = code;
			Bundle data = new Bundle();
			// Only isNetWork is set; there is no result key, so getParcelable("result") on this
			// Bundle returns null. The flag is false for every exception, including parse and cast
			// errors, not only lost connectivity.
			data.putBoolean("isNetWork", false);
			m.setData(data);
			mHandler.sendMessage(m);
			// Logs with the full stack trace after the failure Message has been queued, so the
			// caller is notified before logging runs.
			Log.e("HttpMessage", e.getMessage(), e);
		}
	}

	/**
	 * Builds and dispatches the success reply on the worker thread. result() blocks for the whole
	 * round trip, so the Message is sent only once the reply has been received and parsed.
	 */
	private void sendQueryResult() throws Exception {
		// A code of -1 means no request is made and no Message is sent at all, so a caller that
		// passes -1 never receives a callback of either kind.
		if (code != -1) {
			Message m = new Message();
			m.what = code;
			// If result() throws, this Message is discarded and sendMessage below is never
			// reached; run sends the failure Message instead.
			m.setData(result());
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Performs the blocking call for code and returns a new Bundle. Nearly every case follows one
	 * pattern: cast baseRequest, send its getMap() parameters by POST to the case's endpoint,
	 * parse a usable reply into the case's response class, and store it under "result" with
	 * isNetWork true. The result is null whenever the reply text was empty or null, so isNetWork
	 * true does not guarantee a result object.
	 */
	private Bundle result() throws Exception {
		Bundle data = new Bundle();
		String res = "";
		// Handled codes are 1003 to 1028 and 10001 to 10045 except 10044. There is no default
		// branch, so an unhandled code such as 1000 returns an empty Bundle, and the Handler still
		// receives a Message with neither result nor isNetWork.
		switch (code) {
		// User info: the UserInfoRq map goes to the userInfo action and the reply is parsed as
		// UserInfoRs.
		case 1003:
			UserInfoRs userInfoRs = null;
			res = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/userInfo.action",
					((UserInfoRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			// The parsed object stays null unless KOStringUtil.isNull rejects the reply text; text
			// that is present but not valid JSON for the class makes Gson throw, which run turns
			// into isNetWork false.
			if (!KOStringUtil.getInstance().isNull(res)) {
				Gson attionListGson = new Gson();
				userInfoRs = attionListGson.fromJson(res, UserInfoRs.class);
			}
			// Bundle accepts a null Parcelable, so an empty reply still produces a Bundle whose
			// result is null.
			data.putParcelable("result", userInfoRs);
			// True here only records that the call and any parsing finished without an exception.
			data.putBoolean("isNetWork", true);
			break;
		// Image upload is the one case that bypasses HttpConnectionUtil: UploadImage.uploadFile
		// receives the userid and bitmap fields of UploadImgRq directly instead of a parameter
		// map.
		case 1004:
			UploadImgRs imgRs = null;
			UploadImgRq imgRq = (UploadImgRq) baseRequest;
			// Runs synchronously on this worker thread like every other call, so the Handler hears
			// nothing until the upload finishes or throws.
			res = new UploadImage().uploadFile(imgRq.userid, imgRq.bitmap);
			if (!KOStringUtil.getInstance().isNull(res)) {
				Gson attionListGson = new Gson();
				imgRs = attionListGson.fromJson(res, UploadImgRs.class);
			}
			data.putParcelable("result", imgRs);
			data.putBoolean("isNetWork", true);
			break;
		// Profile update: same pattern as 1003, but the reply text is held in its own local
		// instead of res, which keeps its initial empty string for this and most later cases.
		case 1005:
			UserInfoUpdateRs userInfoUpdateRs = null;
			String userInfoUpdateRes = HttpConnectionUtil.getInstance()
					.syncConnect(
							"http://api.service.example/app/modifyUserinfo.action",
							((UserInfoUpdateRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(userInfoUpdateRes)) {
				Gson attionListGson = new Gson();
				userInfoUpdateRs = attionListGson.fromJson(userInfoUpdateRes,
						UserInfoUpdateRs.class);
			}
			data.putParcelable("result", userInfoUpdateRs);
			data.putBoolean("isNetWork", true);
			break;
		// Example: new HttpMessage(handler, 1006, setPassRq) posts the SetPassRq map to the
		// modifyPass action and delivers a Message with what 1006 whose result is a SetPassRs, or
		// null if the reply text was empty.
		case 1006:
			SetPassRs setPassRs = null;
			String setPassRes = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/modifyPass.action",
					((SetPassRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(setPassRes)) {
				Gson attionListGson = new Gson();
				setPassRs = attionListGson.fromJson(setPassRes, SetPassRs.class);
			}
			data.putParcelable("result", setPassRs);
			data.putBoolean("isNetWork", true);
			break;
		// Feedback submission. The cast sits in the argument list, so a wrong request type throws
		// before syncConnect is called and no traffic is sent.
		case 1007:
			FeedbackRs feedbackRs = null;
			String feedbackRes = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/feedback.action",
					((FeedbackRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(feedbackRes)) {
				Gson attionListGson = new Gson();
				feedbackRs = attionListGson.fromJson(feedbackRes,
						FeedbackRs.class);
			}
			data.putParcelable("result", feedbackRs);
			data.putBoolean("isNetWork", true);
			break;
		// Common gift send; the reply is parsed as SendCommonGoodRs.
		case 1008:
			SendCommonGoodRs costGoodRs = null;
			String costGoodRes = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/sendCommomGood.action",
					((SendCommonGoodRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(costGoodRes)) {
				Gson attionListGson = new Gson();
				costGoodRs = attionListGson.fromJson(costGoodRes,
						SendCommonGoodRs.class);
			}
			data.putParcelable("result", costGoodRs);
			data.putBoolean("isNetWork", true);
			break;
		// Lucky gift send; SendLuckyGoogsRq and SendLuckyGoogsRs are used with their names as
		// declared.
		case 1009:
			SendLuckyGoogsRs luckyGoogsRs = null;
			String luckygoodsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/sendLuckyGood.action",
							((SendLuckyGoogsRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(luckygoodsRes)) {
				Gson attionListGson = new Gson();
				luckyGoogsRs = attionListGson.fromJson(luckygoodsRes,
						SendLuckyGoogsRs.class);
			}
			data.putParcelable("result", luckyGoogsRs);
			data.putBoolean("isNetWork", true);
			break;
		// Add friend; the reply is parsed as AddFriendRs.
		case 1010:
			AddFriendRs addFriendRs = null;
			String addFriendRes = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/addFriend.action",
					((AddFriendRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(addFriendRes)) {
				Gson attionListGson = new Gson();
				addFriendRs = attionListGson.fromJson(addFriendRes,
						AddFriendRs.class);
			}
			data.putParcelable("result", addFriendRs);
			data.putBoolean("isNetWork", true);
			break;
		// Cancel friend; the request goes to the cancleFriend action and the reply is parsed as
		// CancelFriendRs.
		case 1011:
			CancelFriendRs cancelFriendRs = null;
			String cancelFriendRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/cancleFriend.action",
							((CancelFriendRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(cancelFriendRes)) {
				Gson attionListGson = new Gson();
				cancelFriendRs = attionListGson.fromJson(cancelFriendRes,
						CancelFriendRs.class);
			}
			data.putParcelable("result", cancelFriendRs);
			data.putBoolean("isNetWork", true);
			break;
		// The friend list reply is parsed into UserInfoRs, the same class as 1003, so a receiver
		// of 1012 reads it from a UserInfoRs rather than from a dedicated list type.
		case 1012:
			UserInfoRs friend_UserInfoRs = null;
			String attionListRes = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/getNewFriendList.action",
					((RequestFriendListRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(attionListRes)) {
				Gson attionListGson = new Gson();
				friend_UserInfoRs = attionListGson.fromJson(attionListRes,
						UserInfoRs.class);
			}
			data.putParcelable("result", friend_UserInfoRs);
			data.putBoolean("isNetWork", true);
			break;
		// Sends to the sendPopularLove3 action; the reply is parsed as SendPopularLoveRs.
		case 1013:
			SendPopularLoveRs sendPopularLoveRs = null;
			String sendPopularLoveRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/sendPopularLove3.action",
							((SendPopularLoveRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(sendPopularLoveRes)) {
				Gson attionListGson = new Gson();
				sendPopularLoveRs = attionListGson.fromJson(sendPopularLoveRes,
						SendPopularLoveRs.class);
			}
			data.putParcelable("result", sendPopularLoveRs);
			data.putBoolean("isNetWork", true);
			break;
		// Head icon update; this endpoint path ends in .do, while all the others end in .action.
		case 1014:
			SetHeadImgRs headImgRs = null;
			String headImgRes = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/setheadicon.do",
					((SetHeadImgRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(headImgRes)) {
				Gson attionListGson = new Gson();
				headImgRs = attionListGson.fromJson(headImgRes,
						SetHeadImgRs.class);
			}
			data.putParcelable("result", headImgRs);
			data.putBoolean("isNetWork", true);
			break;
		// Honor list, parsed as GetHonorListRs.
		case 1015:
			GetHonorListRs getHonorListRs = null;
			String getHonorListRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getHonorList.action",
							((GetHonorListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(getHonorListRsRes)) {
				Gson attionListGson = new Gson();
				getHonorListRs = attionListGson.fromJson(getHonorListRsRes,
						GetHonorListRs.class);
			}
			data.putParcelable("result", getHonorListRs);
			data.putBoolean("isNetWork", true);
			break;
		// Received gifts list, parsed as GetReceiveGiftRs.
		case 1016:
			GetReceiveGiftRs getReceiveGiftRs = null;
			String getReceiveGiftRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getReceiveGift.action",
							((GetReceiveGiftRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(getReceiveGiftRes)) {
				Gson attionListGson = new Gson();
				getReceiveGiftRs = attionListGson.fromJson(getReceiveGiftRes,
						GetReceiveGiftRs.class);
			}
			data.putParcelable("result", getReceiveGiftRs);
			data.putBoolean("isNetWork", true);
			break;
		// Previous ranking list. It shares GetRankingListRq and UserInfoRs with 1022, which
		// differs only in endpoint, so the same request object can drive either code.
		case 1017:
			UserInfoRs ranking_UserInfoRs = null;
			String rankingListRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getLastRankingList.action",
							((GetRankingListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(rankingListRes)) {
				Gson attionListGson = new Gson();
				ranking_UserInfoRs = attionListGson.fromJson(rankingListRes,
						UserInfoRs.class);
			}
			data.putParcelable("result", ranking_UserInfoRs);
			data.putBoolean("isNetWork", true);
			break;
		// The request and reply types are BindingEmailRq and BindingEmailRs, while the request
		// goes to the bindingPhone action.
		case 1018:
			BindingEmailRs bindingEmailRs = null;
			String bindingEmailRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/bindingPhone.action",
							((BindingEmailRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(bindingEmailRes)) {
				Gson attionListGson = new Gson();
				bindingEmailRs = attionListGson.fromJson(bindingEmailRes,
						BindingEmailRs.class);
			}
			data.putParcelable("result", bindingEmailRs);
			data.putBoolean("isNetWork", true);
			break;
		// Forgot-password request, parsed as ForgetPasswordRs.
		case 1019:
			ForgetPasswordRs rorgetPasswordRs = null;
			String forgetPasswordRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/forgetPassword.action",
							((ForgetPasswordRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(forgetPasswordRsRes)) {
				Gson attionListGson = new Gson();
				rorgetPasswordRs = attionListGson.fromJson(forgetPasswordRsRes,
						ForgetPasswordRs.class);
			}
			data.putParcelable("result", rorgetPasswordRs);
			data.putBoolean("isNetWork", true);
			break;
		// Order payment. Codes 1023 and 10033 also parse into OrderPayRs, so a receiver handling
		// several payment codes can read each reply with one type.
		case 1020:
			OrderPayRs orderPayRs = null;
			String orderPayRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/orderPay.action",
							((OrderPayRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(orderPayRsRes)) {
				Gson orderPayGson = new Gson();
				orderPayRs = orderPayGson.fromJson(orderPayRsRes,
						OrderPayRs.class);
			}
			data.putParcelable("result", orderPayRs);
			data.putBoolean("isNetWork", true);
			break;
		// Version update query, parsed as UpdateVersionRs.
		case 1021:
			UpdateVersionRs updateVersionRs = null;
			String updateVersionRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getVersionUpdate.action",
							((UpdateVersionRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(updateVersionRsRes)) {
				Gson updateVersionGson = new Gson();
				updateVersionRs = updateVersionGson.fromJson(
						updateVersionRsRes, UpdateVersionRs.class);
			}
			data.putParcelable("result", updateVersionRs);
			data.putBoolean("isNetWork", true);
			break;
		// Current ranking list: same request and reply classes as 1017, different endpoint.
		case 1022:
			UserInfoRs thisRanking_UserInfoRs = null;
			String thisRankingListRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getThisRankingList.action",
							((GetRankingListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(thisRankingListRes)) {
				Gson attionListGson = new Gson();
				thisRanking_UserInfoRs = attionListGson.fromJson(
						thisRankingListRes, UserInfoRs.class);
			}
			data.putParcelable("result", thisRanking_UserInfoRs);
			data.putBoolean("isNetWork", true);
			break;
		// Takes a ShenZhouFuOrderPayRq as the request, but the reply type is OrderPayRs, shared
		// with 1020.
		case 1023:
			OrderPayRs shenZhouFuOrderPayRs = null;
			String shenZhouFuorderPayRsOrderPayRsRes = HttpConnectionUtil
					.getInstance().syncConnect(
							"http://api.service.example/app/shenzhoufuOrderPay.action",
							((ShenZhouFuOrderPayRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(
					shenZhouFuorderPayRsOrderPayRsRes)) {
				Gson orderPayGson = new Gson();
				shenZhouFuOrderPayRs = orderPayGson.fromJson(
						shenZhouFuorderPayRsOrderPayRsRes, OrderPayRs.class);
			}
			data.putParcelable("result", shenZhouFuOrderPayRs);
			data.putBoolean("isNetWork", true);
			break;
		// Chatroom entry check, parsed as IsEnterChatroomRs.
		case 1024:
			IsEnterChatroomRs isEnterChatroomRs = null;
			String isEnterChatroomRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/isEnterChatroom.action",
							((IsEnterChatroomRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(isEnterChatroomRsRes)) {
				Gson mGson = new Gson();
				isEnterChatroomRs = mGson.fromJson(isEnterChatroomRsRes,
						IsEnterChatroomRs.class);
			}
			data.putParcelable("result", isEnterChatroomRs);
			data.putBoolean("isNetWork", true);
			break;
		// Kick or ban check in chat, parsed as IsKickBanChatRs.
		case 1025:
			IsKickBanChatRs isKickBanChatRs = null;
			String isKickBanChatRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/isKickBanChat.action",
							((IsKickBanChatRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(isKickBanChatRsRes)) {
				Gson mGson = new Gson();
				isKickBanChatRs = mGson.fromJson(isKickBanChatRsRes,
						IsKickBanChatRs.class);
			}
			data.putParcelable("result", isKickBanChatRs);
			data.putBoolean("isNetWork", true);
			break;
		// Adds to the chat black list; the reply is parsed as AddChatBlackRs.
		case 1026:
			AddChatBlackRs addChatBlackRs = null;
			String addChatBlackRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/addChatBlack.action",
							((AddChatBlackRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(addChatBlackRsRes)) {
				Gson mGson = new Gson();
				addChatBlackRs = mGson.fromJson(addChatBlackRsRes,
						AddChatBlackRs.class);
			}
			data.putParcelable("result", addChatBlackRs);
			data.putBoolean("isNetWork", true);
			break;
		// Fetches the chat black list, parsed as GetChatBlackListRs.
		case 1027:
			GetChatBlackListRs getChatBlackListRs = null;
			String getChatBlackListRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getChatBlackList.action",
							((GetChatBlackListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(getChatBlackListRsRes)) {
				Gson mGson = new Gson();
				getChatBlackListRs = mGson.fromJson(getChatBlackListRsRes,
						GetChatBlackListRs.class);
			}
			data.putParcelable("result", getChatBlackListRs);
			data.putBoolean("isNetWork", true);
			break;
		// System notice, parsed as SystemNoticeRs; this is the last code of the 1003 to 1028
		// block.
		case 1028:
			SystemNoticeRs systemNoticeRs = null;
			String systemNoticeRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getSystemNotice.action",
							((SystemNoticeRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(systemNoticeRsRes)) {
				Gson mGson = new Gson();
				systemNoticeRs = mGson.fromJson(systemNoticeRsRes,
						SystemNoticeRs.class);
			}
			data.putParcelable("result", systemNoticeRs);
			data.putBoolean("isNetWork", true);
			break;
		// Registration, like 10034 to 10036, parses the reply with HttpPostContentUtil.getJSONData
		// into a ServerResponseRs instead of using Gson.
		case 10001:
			ServerResponseRs regActionResponseRs = null;
			res = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/register.action",
							((RegRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			// This guard tests only for null, not KOStringUtil.isNull, so any non-null text,
			// including an empty string, is passed on to getJSONData.
			if (res != null)
				regActionResponseRs = HttpPostContentUtil.getInstance()
						.getJSONData(res);
			data.putParcelable("result", regActionResponseRs);
			data.putBoolean("isNetWork", true);
			break;

		// Room list. This code and 10029 both take a ChatroomListRq and return ChatroomRs; they
		// differ only in endpoint, newRoomList versus allRoomList.
		case 10002:
			ChatroomRs chatRoomListRs = null;
			String chatroomListRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/newRoomList.action",
							((ChatroomListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(chatroomListRes)) {
				Gson attionListGson = new Gson();

				chatRoomListRs = attionListGson.fromJson(chatroomListRes,
						ChatroomRs.class);
			}
			data.putParcelable("result", chatRoomListRs);
			data.putBoolean("isNetWork", true);
			break;
		// Same request and reply classes as 10002, sent to the allRoomList action.
		case 10029:
			ChatroomRs allChatRoomListRs = null;
			String allChatRoomListRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/allRoomList.action",
							((ChatroomListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(allChatRoomListRsRes)) {
				Gson attionListGson = new Gson();

				allChatRoomListRs = attionListGson.fromJson(
						allChatRoomListRsRes, ChatroomRs.class);
			}
			data.putParcelable("result", allChatRoomListRs);
			data.putBoolean("isNetWork", true);
			break;
		// Integral discount query, parsed as IntegralDiscountRs.
		case 10030:
			IntegralDiscountRs mIntegralDiscountRs = null;
			String mIntegralDiscountRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getIntegralDiscount.action",
							((IntegralDiscountRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mIntegralDiscountRsRes)) {
				Gson attionListGson = new Gson();

				mIntegralDiscountRs = attionListGson.fromJson(
						mIntegralDiscountRsRes, IntegralDiscountRs.class);
			}
			data.putParcelable("result", mIntegralDiscountRs);
			data.putBoolean("isNetWork", true);
			break;
		// Integral exchange, parsed as IntegralExchangeRs.
		case 10031:
			IntegralExchangeRs mIntegralExchangeRs = null;
			String mIntegralExchangeRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getIntegralExchange.action",
							((IntegralExchangeRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mIntegralExchangeRsRes)) {
				Gson attionListGson = new Gson();

				mIntegralExchangeRs = attionListGson.fromJson(
						mIntegralExchangeRsRes, IntegralExchangeRs.class);
			}
			data.putParcelable("result", mIntegralExchangeRs);
			data.putBoolean("isNetWork", true);
			break;
		// Devote list, parsed as DevoteListRs; 10042 uses separate request and reply classes for
		// its own endpoint.
		case 10032:
			DevoteListRs mDevoteListRs = null;
			String mDevoteListRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getDevoteList.action",
							((DevoteListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mDevoteListRsRes)) {
				Gson attionListGson = new Gson();
				mDevoteListRs = attionListGson.fromJson(mDevoteListRsRes,
						DevoteListRs.class);
			}
			data.putParcelable("result", mDevoteListRs);
			data.putBoolean("isNetWork", true);
			break;
		// Takes a UnionPayRq, with the reply in OrderPayRs like 1020 and 1023.
		case 10033:
			OrderPayRs mOrderPayRs = null;
			String mOrderPayRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getUnionPay.action",
							((UnionPayRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mOrderPayRsRes)) {
				Gson orderPayGson = new Gson();
				mOrderPayRs = orderPayGson.fromJson(mOrderPayRsRes,
						OrderPayRs.class);
			}
			data.putParcelable("result", mOrderPayRs);
			data.putBoolean("isNetWork", true);
			break;
		// Phone check: the ServerResponseRs path with a null-only guard, as in 10001.
		case 10034:
			ServerResponseRs checkPhoneRs = null;
			res = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/getCheckPhone.action",
					((CheckPhoneRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (res != null)
				checkPhoneRs = HttpPostContentUtil.getInstance()
						.getJSONData(res);
			data.putParcelable("result", checkPhoneRs);
			data.putBoolean("isNetWork", true);
			break;
		// SMS code request, parsed through getJSONData like 10001.
		case 10035:
			ServerResponseRs smsCodeRs = null;
			res = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/getSmsCode.action",
					((SmsCodeRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (res != null)
				smsCodeRs = HttpPostContentUtil.getInstance().getJSONData(res);
			data.putParcelable("result", smsCodeRs);
			data.putBoolean("isNetWork", true);
			break;
		// Password reset, the last of the getJSONData cases.
		case 10036:
			ServerResponseRs resetPassWordRs = null;
			res = HttpConnectionUtil.getInstance().syncConnect(
					"http://api.service.example/app/resetPassWord.action",
					((ResetPassWordRq) baseRequest).getMap(),
					HttpConnectionUtil.HttpMethod.POST);
			if (res != null)
				resetPassWordRs = HttpPostContentUtil.getInstance().getJSONData(
						res);

			data.putParcelable("result", resetPassWordRs);
			data.putBoolean("isNetWork", true);
			break;
		// Login validation, parsed by Gson as ValidateLoginRs.
		case 10037:
			ValidateLoginRs mValidateLoginRs = null;
			String mValidateLoginRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/validateLogin.action",
							((ValidateLoginRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mValidateLoginRsRes)) {
				Gson orderPayGson = new Gson();
				mValidateLoginRs = orderPayGson.fromJson(mValidateLoginRsRes,
						ValidateLoginRs.class);
			}
			data.putParcelable("result", mValidateLoginRs);
			data.putBoolean("isNetWork", true);
			break;
		// Game coin change, parsed as GameCoinChangeRs.
		case 10038:
			GameCoinChangeRs mGameCoinChangeRs = null;
			String mGameCoinChangeRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/gameCoinChange.action",
							((GameCoinChangeRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mGameCoinChangeRsRes)) {
				Gson orderPayGson = new Gson();
				mGameCoinChangeRs = orderPayGson.fromJson(mGameCoinChangeRsRes,
						GameCoinChangeRs.class);
			}
			data.putParcelable("result", mGameCoinChangeRs);
			data.putBoolean("isNetWork", true);
			break;
		// Checks whether a broadcast may be sent, parsed as ValidateSendBroadcastRs.
		case 10039:
			ValidateSendBroadcastRs mValidateSendBroadcastRs = null;
			String mValidateSendBroadcastRsRes = HttpConnectionUtil
					.getInstance().syncConnect(
							"http://api.service.example/app/validateSendBroadcast.action",
							((ValidateSendBroadcastRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance()
					.isNull(mValidateSendBroadcastRsRes)) {
				Gson orderPayGson = new Gson();
				mValidateSendBroadcastRs = orderPayGson.fromJson(
						mValidateSendBroadcastRsRes,
						ValidateSendBroadcastRs.class);
			}
			data.putParcelable("result", mValidateSendBroadcastRs);
			data.putBoolean("isNetWork", true);
			break;
		// Keyword list, parsed as GetKeyWordsRs.
		case 10040:
			GetKeyWordsRs mGetKeyWordsRs = null;
			String mGetKeyWordsRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getKeyWords.action",
							((GetKeyWordsRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mGetKeyWordsRsRes)) {
				Gson orderPayGson = new Gson();
				mGetKeyWordsRs = orderPayGson.fromJson(mGetKeyWordsRsRes,
						GetKeyWordsRs.class);
			}
			data.putParcelable("result", mGetKeyWordsRs);
			data.putBoolean("isNetWork", true);
			break;
		// Sends a red envelope, parsed as SendRedEnvelopeRs.
		case 10041:
			SendRedEnvelopeRs mSendRedEnvelopeRs = null;
			String mSendRedEnvelopeRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/sendRedEnvelope.action",
							((SendRedEnvelopeRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mSendRedEnvelopeRsRes)) {
				Gson orderPayGson = new Gson();
				mSendRedEnvelopeRs = orderPayGson.fromJson(
						mSendRedEnvelopeRsRes, SendRedEnvelopeRs.class);
			}
			data.putParcelable("result", mSendRedEnvelopeRs);
			data.putBoolean("isNetWork", true);
			break;
		// New devote list, parsed as GetNewDevoteListRs.
		case 10042:
			GetNewDevoteListRs mGetNewDevoteListRs = null;
			String mGetNewDevoteListRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/getNewDevoteList.action",
							((GetNewDevoteListRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mGetNewDevoteListRsRes)) {
				Gson orderPayGson = new Gson();
				mGetNewDevoteListRs = orderPayGson.fromJson(
						mGetNewDevoteListRsRes, GetNewDevoteListRs.class);
			}
			data.putParcelable("result", mGetNewDevoteListRs);
			data.putBoolean("isNetWork", true);
			break;
		// Knocks a red envelope, parsed as KnockRedEnvelopeRs.
		case 10043:
			KnockRedEnvelopeRs mKnockRedEnvelopeRs = null;
			String mKnockRedEnvelopeRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/knockRedEnvelope.action",
							((KnockRedEnvelopeRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mKnockRedEnvelopeRsRes)) {
				Gson orderPayGson = new Gson();
				mKnockRedEnvelopeRs = orderPayGson.fromJson(
						mKnockRedEnvelopeRsRes, KnockRedEnvelopeRs.class);
			}
			data.putParcelable("result", mKnockRedEnvelopeRs);
			data.putBoolean("isNetWork", true);
			break;

		// Drop egg game, parsed as DropEggGameRs; it is the highest code handled.
		case 10045:
			DropEggGameRs mDropEggGameRs = null;
			String mDropEggGameRsRes = HttpConnectionUtil.getInstance()
					.syncConnect("http://api.service.example/app/dropEggGame.action",
							((DropEggGameRq) baseRequest).getMap(),
							HttpConnectionUtil.HttpMethod.POST);
			if (!KOStringUtil.getInstance().isNull(mDropEggGameRsRes)) {
				Gson orderPayGson = new Gson();
				mDropEggGameRs = orderPayGson.fromJson(
						mDropEggGameRsRes, DropEggGameRs.class);
			}
			data.putParcelable("result", mDropEggGameRs);
			data.putBoolean("isNetWork", true);
			break;
		}
		// Returned to sendQueryResult, which attaches it as the Message data. A new Bundle is
		// built on every call, so nothing is shared between requests.
		return data;
	}

}
