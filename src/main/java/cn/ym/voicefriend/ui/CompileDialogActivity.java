/*
 * Reuses the full profile form, showing the hint and hiding the signature box. The hidden box
 * still holds the stored signature, which saving sends.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.view.View;

import cn.ym.voicefriend.R;

/** The short profile form shown as a dialog: nickname, sex and age, without the signature. */
public class CompileDialogActivity extends CompileInfomationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.compile_hint).setVisibility(View.VISIBLE);
		signEdit.setVisibility(View.GONE);
	}
}
