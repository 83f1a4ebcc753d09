/*
 * Sends one order-pay request when the activity is created and logs the replies that come back
 * through a shared Handler. onCreate fills an OrderPayRq and hands it, the handler and the code
 * 1020 to HttpMessage. Replies reach handleMessage as Messages: the what field picks a branch, and
 * the Bundle carries an isNetWork flag and a parcelable under "result". The regRs field is state
 * shared across replies: only the 10001 branch assigns it, and every other branch except 1020
 * reads its result and key.userid when logging.
 */
package com.example.showvideohttp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;

import com.pritero.showvideo.http.entity.AddFriendRs;
import com.pritero.showvideo.http.entity.CancelFriendRs;
import com.pritero.showvideo.http.entity.ChatroomRs;
import com.pritero.showvideo.http.entity.FeedbackRs;
import com.pritero.showvideo.http.entity.OrderPayRq;
import com.pritero.showvideo.http.entity.OrderPayRs;
import com.pritero.showvideo.http.entity.SendCommonGoodRs;
import com.pritero.showvideo.http.entity.SendLuckyGoogsRs;
import com.pritero.showvideo.http.entity.SendPopularLoveRs;
import com.pritero.showvideo.http.entity.ServerResponseRs;
import com.pritero.showvideo.http.entity.SetHeadImgRs;
import com.pritero.showvideo.http.entity.SetPassRs;
import com.pritero.showvideo.http.entity.UploadImgRs;
import com.pritero.showvideo.http.entity.UserInfoRs;
import com.pritero.showvideo.http.entity.UserInfoUpdateRs;
import com.pritero.showvideo.http.message.HttpMessage;

public class MainActivity extends Activity {
	private static final String TAG="MainActivity";
	private HttpMessage httpMessage = null;
	private ServerResponseRs regRs;
	/**
	 * The Handler is built without a Looper argument, so the callback runs on the thread that
	 * creates the activity, and regRs is read and written on that one thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Bundle.getBoolean returns false for a missing key, so any message without isNetWork
			// set to true skips every branch.
			if(msg.getData().getBoolean("isNetWork")){
				switch (msg.what) {
				// Each case unpacks the reply type for its code, but the local is not used; the
				// log line reports the stored registration reply rather than this one.
				case 1005:
					UserInfoUpdateRs uiu = msg.getData().getParcelable("result");					
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1006:
					SetPassRs spr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;				
					
				case 10002:
					ChatroomRs crp = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1014:
					SetHeadImgRs hiu = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1008:
					SendCommonGoodRs scgr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1009:
					SendLuckyGoogsRs sgr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1010:
					AddFriendRs afr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1011:
					CancelFriendRs cfr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1012:
					UserInfoRs uir = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1013:
					SendPopularLoveRs splr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1007:
					FeedbackRs fr = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1004:
					UploadImgRs uar = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				case 1020:
					OrderPayRs orderPayRs = msg
							.getData()
							.getParcelable(
									"result");
					// regRs is only set by a 10001 response, which may not have arrived yet
					Log.i(TAG,"10001="+(regRs != null ? regRs.result : null)+","+orderPayRs.key.m);
					break;
					
				case 10001:
					// Stored in the field so later replies can log it; a second 10001 replaces the
					// first.
					regRs = msg.getData().getParcelable("result");
					
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
				case 1003:
					UserInfoRs uic = msg.getData().getParcelable("result");
					Log.i(TAG,"10001="+regRs.result+","+regRs.key.userid);
					break;
					
				default:
					break;
				}
			}			
			// Returning false lets the Handler go on to its own handleMessage after this callback.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Fixed request values; the 1020 passed below is the what code of the branch that reads
		// the reply as OrderPayRs.
		OrderPayRq data = new OrderPayRq();
		data.userid = "102405";
		data.account = "1";
		data.paytype = "1";
		new HttpMessage(handler, 1020, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
