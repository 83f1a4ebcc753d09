/*
 * Screen where a logged-in user edits nickname, sex, age, address and avatar, then saves them.
 * onCreate loads the stored login entity and fills the views from it. Taps open a date picker, a
 * city list, a sex chooser or the image picker. Save validates the fields; if a new picture was
 * picked it is uploaded first (message 1004), and only on success is the profile update sent
 * (1005). The handler reads the current view texts back into loginEntity, persists it through
 * LoginService and closes the screen, so the views are the single source of the values that get
 * sent and stored.
 */
package com.pritero.showvideo.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ym.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.dialog.MyDialog;
import com.pritero.showvideo.function.logic.UpdataVersionLogic;
import com.pritero.showvideo.http.entity.UploadImgRq;
import com.pritero.showvideo.http.entity.UploadImgRs;
import com.pritero.showvideo.http.entity.UserInfoUpdateRq;
import com.pritero.showvideo.http.entity.UserInfoUpdateRs;
import com.pritero.showvideo.http.message.HttpMessage;
import com.pritero.showvideo.http.util.KOStringUtil;
import com.pritero.showvideo.pic.UploadImage;
import com.pritero.showvideo.util.CommonData;
import com.pritero.showvideo.util.SystemControllerUtil;

import java.util.Calendar;

public class UserinfoModifyActivity extends MyAcitvity {  // 修改个人资料
	private TextView titleTextView;
	private Button leftBtn, rightBtn;

	/**
	 * Picked avatar from onActivityResult; while non-null, saveUserInfo uploads it before sending
	 * the profile update.
	 */
	private Bitmap bitmap = null;

	/**
	 * Seeded to 1990-01-01 in onCreate and overwritten on every date pick, so the picker reopens
	 * on the last chosen date.
	 */
	private Calendar calendarBirthday = Calendar.getInstance(); // 用来装日期的

	/**
	 * Ids passed to showDialog; onCreateDialog switches on them to build the matching dialog.
	 */
	private static final int DIALOG_USER_HOMETOWN = 5;
	private static final int DIALOG_USER_SEX = 6;

	private ScrollView scrollView;

	private LinearLayout upload_header_layout; // 上传图片的按钮

	private View ageView = null;

	private MyDialog myDialog;
	private LoginEntity loginEntity = null;
	private LoginService loginService = null;

	private UploadImage uploadImage;

	private EditText userinfo_nickname_edittext;
	private TextView userinfo_age_textview, userinfo_sex_textview,
			userinfo_address_textview;
	private ImageView userinfo_header_imageview;

	/**
	 * Codes 1, 2 and 3 are local UI actions. Any other code is a network reply whose data bundle
	 * carries an "isNetWork" flag and a "result" parcelable; HttpMessage posts it with what set to
	 * 1004 or 1005. Returning true marks every message as handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override // 有消息时调用，false不会阻止下一个handle
		public boolean handleMessage(Message msg) { // 为异步回调函数，运行在主线程
			// Code 1 scrolls the form to the bottom; it is sent 300 ms after centerInit and 200 ms
			// after a nickname tap.
			if (msg.what == 1) {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			} else if (msg.what == 2) {
				SystemControllerUtil.getInstance(UserinfoModifyActivity.this)
						.startKeybroad(leftBtn);
			} else if (msg.what == 3) {
				SystemControllerUtil.getInstance(UserinfoModifyActivity.this)
						.shutdownKeybroad(leftBtn);
			} else {
				// When "isNetWork" is false, a network error is shown and the progress dialog
				// opened by saveUserInfo is closed.
				if (msg.getData().getBoolean("isNetWork")) { // 网络接收成功
					switch (msg.what) {
					case 1004:
						UploadImgRs imgRs = (UploadImgRs) msg.getData()
								.getParcelable("result");
						if (imgRs != null) {
							// Result "1" means the upload succeeded: the returned path is stored,
							// and the profile update is chained. The progress dialog stays open
							// here and is closed by the 1005 reply.
							if (imgRs.result.equals("1")) {
								loginEntity.headiconurl = imgRs.path;
								modifyUserinfoRequest();
								loginService.saveOrUpdateLoginInfo(loginEntity);
							} else {
								myDialog.getToast(
										UserinfoModifyActivity.this,
										imgRs.msg);
								myDialog.closeProgressDialog("CLOSE_DIALOG");
							}
						} else {
							myDialog.getToast(UserinfoModifyActivity.this,
									getString(R.string.userinfo_upload_fail));
							myDialog.closeProgressDialog("CLOSE_DIALOG");
						}
						break;
					case 1005:
						UserInfoUpdateRs userInfoUpdateRq = (UserInfoUpdateRs) msg
								.getData().getParcelable("result");
						// Null shows a generic failure, "0" shows the server's msg, and "1"
						// persists and leaves. Any other value only closes the dialog.
						if (userInfoUpdateRq == null) {
							myDialog.getToast(
									UserinfoModifyActivity.this,
									getString(R.string.userinfo_upload_fail));
						} else if ("0".equals(userInfoUpdateRq.result)) {
							myDialog.getToast(UserinfoModifyActivity.this,
									userInfoUpdateRq.msg);
						} else if ("1".equals(userInfoUpdateRq.result)) {
							// The stored entity takes the displayed texts, mapping sex from its
							// label the same way modifyUserinfoRequest does: the women label gives
							// "1", anything else "0".
							loginEntity.address = userinfo_address_textview
									.getText().toString();
							loginEntity.age = userinfo_age_textview.getText()
									.toString();
							loginEntity.username = userinfo_nickname_edittext
									.getText().toString();
							if (getString(R.string.userinfo_res_women).equals(
									userinfo_sex_textview.getText().toString())) {
								loginEntity.sex = "1";
							} else {
								loginEntity.sex = "0";
							}

							loginService.saveOrUpdateLoginInfo(loginEntity);

							// Pan mode and hiding the keyboard ensure no soft keyboard is left
							// over the previous screen after finish.
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									userinfo_nickname_edittext.getWindowToken(),
									0); // 强制隐藏键盘

							myDialog.getToast(UserinfoModifyActivity.this,
									getString(R.string.userinfo_upload_pic_ok));
							finish();
						}
						// Reached on every 1005 outcome, so the progress dialog never outlives the
						// reply.
						myDialog.closeProgressDialog("CLOSE_DIALOG");
						break;
					}
				} else {
					myDialog.getToast(UserinfoModifyActivity.this,
							getString(R.string.error_network));
					myDialog.closeProgressDialog("CLOSE_DIALOG");
				}
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfomodify);

		loginEntity = DB_CommonData.getLoginInfo(getApplicationContext()); // 取用户登录后的信息
		uploadImage = new UploadImage(UserinfoModifyActivity.this);

		myDialog = MyDialog.getInstance();
		loginService = new LoginService();

		// Calendar months are zero-based, so 0 is January.
		calendarBirthday.set(1990, 0, 01); // 设置一个默认时间
		init();
	}

	private void init() {
		topInit();
		centerInit();
	}

	private void topInit() {
		titleTextView = (TextView) findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.userinfo_res_personalinfo));

		leftBtn = (Button) findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.button_save);
		rightBtn.setOnClickListener(this);
	}

	/**
	 * "1" gives the women icon, "0" the men icon, and any other value, null included, the neutral
	 * default.
	 */
	private void setDefaultHeaderIcon(String sex, ImageView imageView) {
		if ("1".equals(sex)) {
			imageView.setBackgroundResource(R.drawable.default_wenmen); // 默认图片
		} else if ("0".equals(sex)) {
			imageView.setBackgroundResource(R.drawable.default_men);
		} else {
			imageView.setBackgroundResource(R.drawable.default_showimage);
		}
	}

	private void centerInit() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		handler.sendEmptyMessageDelayed(1, 300);

		// With no stored login, none of the form views are bound and no listeners are set; only
		// the top buttons work, and save does nothing because saveUserInfo checks loginEntity.
		if (loginEntity != null) {

			userinfo_header_imageview = (ImageView) findViewById(R.id.userinfo_header_imageview);
			if (!TextUtils.isEmpty(loginEntity.headiconurl)) {
				// While the remote avatar loads, onLoadingStarted sets the sex-based default as
				// background; the other callbacks do nothing.
				mImageLoader.displayImage(loginEntity.headiconurl,
						userinfo_header_imageview,mOptions,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								setDefaultHeaderIcon(loginEntity.sex,userinfo_header_imageview);
							}
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}
							@Override
							public void onLoadingCancelled(String imageUri,View view) {
							}});
			} else {
				setDefaultHeaderIcon(loginEntity.sex,userinfo_header_imageview);
			}

			upload_header_layout = (LinearLayout) findViewById(R.id.upload_header_layout);
			upload_header_layout.setOnClickListener(this);

			userinfo_nickname_edittext = (EditText) findViewById(R.id.userinfo_nickname_edittext);
			userinfo_nickname_edittext.setText(loginEntity.username);
			userinfo_nickname_edittext.setOnClickListener(this);

			// Moves the cursor to the end of the prefilled nickname.
			CharSequence text = userinfo_nickname_edittext.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

			userinfo_sex_textview = (TextView) findViewById(R.id.userinfo_sex_textview);
			userinfo_sex_textview.setOnClickListener(this);
			// Any sex value other than "1" shows the man label, so an unknown sex is saved as "0".
			if ("1".equals(loginEntity.sex)) {
				userinfo_sex_textview
						.setText(getString(R.string.userinfo_res_women));
			} else {
				userinfo_sex_textview
						.setText(getString(R.string.userinfo_res_man));
			}

			userinfo_age_textview = (TextView) findViewById(R.id.userinfo_age_textview);
			// An empty age or "0" shows the "unwritten" placeholder; that text later fails
			// parseInt in validation and prompts for an age.
			if (!TextUtils.isEmpty(loginEntity.age)) {
				if ("0".equals(loginEntity.age)) {
					userinfo_age_textview
							.setText(getString(R.string.userinfo_res_unwrite));
				} else {
					userinfo_age_textview.setText(loginEntity.age);
				}
			} else {
				userinfo_age_textview
						.setText(getString(R.string.userinfo_res_unwrite));
			}
			userinfo_age_textview.setOnClickListener(this);

			userinfo_address_textview = (TextView) findViewById(R.id.userinfo_address_textview);
			// An address that KOStringUtil reports as null shows the placeholder, which validation
			// rejects.
			if (!KOStringUtil.getInstance().isNull(loginEntity.address)) {
				userinfo_address_textview.setText(loginEntity.address);
			} else {
				userinfo_address_textview
						.setText(getString(R.string.userinfo_res_unwrite));
			}

			userinfo_address_textview.setOnClickListener(this);

			ageView = LayoutInflater.from(UserinfoModifyActivity.this).inflate(
					R.layout.modifymyage, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 is ignored. Every other code goes to uploadImage.resultPhoto, and
		// bitmap is cleared first, so a null result or a thrown exception drops any earlier pick.
		// Only code 3 shows the picture in the header view.
		if (resultCode == RESULT_OK) {
			if (requestCode != 1000) {
				try {
					bitmap = null;
					bitmap = uploadImage.resultPhoto(requestCode, data);
					if (requestCode == 3) {
						if (bitmap != null) {
							userinfo_header_imageview
									.setBackgroundDrawable(new BitmapDrawable(
											getResources(), bitmap));

						} else {
							myDialog.getToast(UserinfoModifyActivity.this,
									getString(R.string.error_image_upload));
						}
					}
				} catch (Exception e) {
					if (requestCode != 1000) {
						myDialog.getToast(UserinfoModifyActivity.this,
								getString(R.string.error_image_upload));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.userinfo_age_textview:
			handler.sendEmptyMessage(3);
			new DatePickerDialog(this, mDateSetListener,
					calendarBirthday.get(Calendar.YEAR),
					calendarBirthday.get(Calendar.MONTH),
					calendarBirthday.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.userinfo_address_textview:
			handler.sendEmptyMessage(3);

			showDialog(DIALOG_USER_HOMETOWN);
			break;
		case R.id.upload_header_layout:
			handler.sendEmptyMessage(3);
			uploadImage.clickUploadImage();

			break;
		case R.id.userinfo_nickname_edittext:
			handler.sendEmptyMessageDelayed(1, 200);

			break;
		case R.id.userinfo_sex_textview:
			handler.sendEmptyMessage(3);
			showDialog(DIALOG_USER_SEX);
			break;
		case R.id.leftBtn:
			handler.sendEmptyMessage(3);
			finish();
			break;
		case R.id.rightBtn:
			saveUserInfo();
			break;
		}
	}
	
	
	/**
	 * Validation runs before anything is sent. The progress dialog opens only when it passes and
	 * is closed by the handler on the reply.
	 */
	private void saveUserInfo(){
		if (loginEntity != null) {
			if (!isRequestModifyUserinfo()) { // 中途判断退出提交
				return;
			}

			myDialog
					.getProgressDialog(UserinfoModifyActivity.this, null);

			// The picture goes first because the profile request depends on its outcome: the 1004
			// handler calls modifyUserinfoRequest only after a successful upload.
			if (bitmap != null) { // 先提交图片后提交用户信息
				updatePic();
			} else {
				modifyUserinfoRequest();
			}
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() { // 设置时间的监听器

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The displayed text is the computed age, not the date; for a birth date of 1990-01-01
			// it shows whatever CommonData.getAge returns for that date. That number is what gets
			// validated and sent.
			calendarBirthday.set(year, monthOfYear, dayOfMonth); // 设置时间变量
			userinfo_age_textview
					.setText(CommonData.getInstance().getAge(
							calendarBirthday.getTime())
							+ "");
		}
	};

	/**
	 * The reply arrives on the handler as what 1004, with the upload result in its data bundle.
	 */
	private void updatePic() {
		UploadImgRq imgRq = new UploadImgRq();
		imgRq.bitmap = bitmap;
		imgRq.userid = loginEntity.userid;
		new HttpMessage(handler, 1004, imgRq);
	}

	/**
	 * Every field is read from the screen at send time. Sex is mapped from its label: the women
	 * label gives "1", anything else "0". The reply arrives on the handler as what 1005.
	 */
	private void modifyUserinfoRequest() {
		UserInfoUpdateRq userInfoUpdateRs = new UserInfoUpdateRq();
		userInfoUpdateRs.address = userinfo_address_textview.getText()
				.toString();
		userInfoUpdateRs.age = userinfo_age_textview.getText().toString();
		userInfoUpdateRs.username = userinfo_nickname_edittext.getText()
				.toString();
		if (getString(R.string.userinfo_res_women).equals(
				userinfo_sex_textview.getText().toString())) {
			userInfoUpdateRs.sex = "1"; // 0:男 1:女
		} else {
			userInfoUpdateRs.sex = "0"; // 0:男 1:女
		}

		userInfoUpdateRs.userid = loginEntity.userid;
		userInfoUpdateRs.version = UpdataVersionLogic.mCurrentVersion;
		new HttpMessage(handler, 1005,
				userInfoUpdateRs);
	}

	/**
	 * Rules are checked in order and only the first failure is toasted: the nickname must be
	 * non-empty and at least 2 characters with no special characters; the age must be an integer
	 * from 1 to 100; the address must be non-empty and not the placeholder. Returns true only when
	 * every rule passes.
	 */
	private boolean isRequestModifyUserinfo() {
		boolean isRequest = false;

		String nickName = userinfo_nickname_edittext.getText().toString();
		if (!TextUtils.isEmpty(nickName)) {
			if (nickName.length() < 2) {
				myDialog.getToast(UserinfoModifyActivity.this,
						getString(R.string.userinfo_res_nickname_moretwo));
			} else if (CommonData
					.getInstance().isSpecialCharacters(nickName)) {
				myDialog.getToast(UserinfoModifyActivity.this,
						getString(R.string.reg_check_nickname_special));
			} else {
				String age = userinfo_age_textview.getText().toString();
				try {
					// For example, "100" passes while "101" and "0" fail. Non-numeric text, such
					// as the placeholder, throws and asks the user to fill in an age.
					if (Integer.parseInt(age) > 100 || Integer.parseInt(age) <= 0) {
						myDialog.getToast(UserinfoModifyActivity.this,
								getString(R.string.userinfo_res_age_error));
						return isRequest;
					}
				} catch (NumberFormatException e) {
					myDialog.getToast(UserinfoModifyActivity.this,
							getString(R.string.userinfo_res_unwrite_age));
					return isRequest;
				}

				String address = userinfo_address_textview.getText().toString();
				if (!TextUtils.isEmpty(address)) {
					if (getString(R.string.userinfo_res_unwrite).equals(
							address)) {
						myDialog.getToast(UserinfoModifyActivity.this,
								getString(R.string.userinfo_res_unwrite_address));
					} else {
						isRequest = true;
					}
				}else {
					myDialog.getToast(UserinfoModifyActivity.this, getString(R.string.userinfo_res_unwrite_address));
				}
			}
		} else {
			myDialog.getToast(UserinfoModifyActivity.this, getString(R.string.userinfo_res_nickname_moretwo));
		}
		return isRequest;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_USER_HOMETOWN:
			// Built once and cached by the activity because it is closed with dismissDialog. It
			// preselects item 0 and writes the chosen city into the address view.
			dialog = new AlertDialog.Builder(UserinfoModifyActivity.this)
					.setSingleChoiceItems(R.array.select_city_items, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									userinfo_address_textview
											.setText(getResources()
													.getStringArray(
															R.array.select_city_items)[whichButton]);
									dismissDialog(DIALOG_USER_HOMETOWN);
								}
							}).create();
			break;
		case DIALOG_USER_SEX:
			// Order matters: index 0 is the man label and index 1 the women label, matching the
			// which check below.
			String[] hobbys2 = { getString(R.string.userinfo_res_man),
					getString(R.string.userinfo_res_women) };
			dialog = new AlertDialog.Builder(UserinfoModifyActivity.this)
					.setTitle(getString(R.string.reg_res_sex))
					.setSingleChoiceItems(hobbys2, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {
										userinfo_sex_textview
												.setText(getString(R.string.userinfo_res_man));
									} else {
										userinfo_sex_textview
												.setText(getString(R.string.userinfo_res_women));

									}
									// removeDialog discards the dialog, so it is rebuilt on the
									// next showDialog, again with item 0 preselected whatever sex
									// is currently shown.
									removeDialog(DIALOG_USER_SEX);
								}
							}).create();
			break;
		default:
			// Ids other than the two dialog constants produce no dialog.
			dialog = null;
			break;
		}
		return dialog;
	}

}
