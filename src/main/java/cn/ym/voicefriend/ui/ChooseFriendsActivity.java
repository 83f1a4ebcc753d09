/*
 * Reads every phone number from the contacts provider, sorted by display name, into a list.
 * Tapping a row opens the messaging app addressed to that number, with the invite text already
 * filled in.
 */
package cn.ym.voicefriend.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import cn.ym.voicefriend.R;

/**
 * 邀请好友：列出通讯录里的号码，点一个就用短信发出邀请。
 */
public class ChooseFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Keeps the numbers in the same order as the list rows, so a row position is also an index
	 * into this list.
	 */
	private final ArrayList<String> numbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_friends_layout);
		ArrayList<String> names = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves both lists empty, so the screen shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// A row reads as name, two spaces, number: name "A" and number "123" give "A
				// 123".
				names.add(cursor.getString(0) + "  " + cursor.getString(1));
				numbers.add(cursor.getString(1));
			}
			cursor.close();
		}
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.get(position)));
		intent.putExtra("sms_body", getString(R.string.invite_sms));
		startActivity(intent);
	}

	public void onBack(View v) {
		finish();
	}
}
