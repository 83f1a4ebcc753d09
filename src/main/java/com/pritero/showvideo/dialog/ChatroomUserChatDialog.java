/*
 * Shows a single-choice AlertDialog of chatroom usernames and reports the picked entry through
 * ChatroomUserChatCallBack. showUserChatDialog stores the callback and ChatroomRsEntity before
 * building the dialog, because removeDuplicateWithOrder reads chatroomRs to append the current
 * user and refills lastList, which RadioOnClick later indexes. The displayed labels and lastList
 * share one order, so a clicked position maps back to its full '@userid'-joined entry.
 */
package com.pritero.showvideo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pritero.showvideo.callback.ChatroomUserChatCallBack;
import com.pritero.showvideo.http.entity.ChatroomRsEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ChatroomUserChatDialog {

	private Context context = null;
	private ChatroomUserChatCallBack callBack;
	/**
	 * The preselected row starts at index 1, the second row; each click overwrites the stored
	 * position.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);
	/**
	 * Deduplicated full entries in first-seen order, rebuilt on every removeDuplicateWithOrder
	 * call and read by RadioOnClick.onClick.
	 */
	private ArrayList<String> lastList = null;
	private ChatroomRsEntity chatroomRs=null;
	
	public ChatroomUserChatDialog(Context c) { context = c; lastList= new ArrayList<String>();}
	
	/**
	 * Returns a fresh instance on each call, so no selection index or list carries over between
	 * dialogs.
	 */
	public static ChatroomUserChatDialog getInstance(Context context) {return new ChatroomUserChatDialog(context);}

	public void showUserChatDialog(final ArrayList<String> resultList,
			ChatroomUserChatCallBack mCallBack,ChatroomRsEntity mChatroomRs) {
		callBack = mCallBack;
		chatroomRs=mChatroomRs;
		// chatroomRs must already be set here, since removeDuplicateWithOrder dereferences it; a
		// null mChatroomRs throws NullPointerException.
		final AlertDialog ad = new AlertDialog.Builder(context)
				.setSingleChoiceItems(removeDuplicateWithOrder(resultList),radioOnClick.getIndex(),radioOnClick).create();
		ad.show();
	}
	
	/**
	* 加入当前用户后按照原顺序去重，返回用户名数组
	*/
	public String[] removeDuplicateWithOrder(ArrayList<String> list) {
		// A null list becomes an empty one, so the dialog still shows at least the current user.
		if(list==null){
			list = new ArrayList<String>();
		}
		// The current user's record is appended to the caller's own list, with fields joined by
		// '@userid'; only the part before the first separator is shown.
		list.add(chatroomRs.username+"@userid"+chatroomRs.userid+"@userid"+chatroomRs.usertalentlevel+"@userid"+
				chatroomRs.userwealthlever+"@userid"+chatroomRs.useridentity+"@userid"+chatroomRs.userimage);
		Set<String> set = new HashSet();
		lastList = new ArrayList<String>();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			// HashSet.add returns false for a repeat, so only the first copy of an identical full
			// string enters lastList; for input [a, b, a] plus current user c, lastList is [a, b,
			// c]. Entries with one name but different ids both stay, so a name can show twice.
			if (set.add(element))
				lastList.add(element);
		}
		ArrayList<String> keepUserNameList= new ArrayList<String>();
		for (String stringTemp : lastList) {
			// Index 0 of the split is the name; keepUserNameList stays parallel to lastList.
			keepUserNameList.add(stringTemp.split("@userid")[0]);
		}
		String[] results = new String[keepUserNameList.size()];
		return keepUserNameList.toArray(results);
	}
	
	/**
	 * Click handler shared by every row; it records the position, reports the matching lastList
	 * entry, then closes the dialog.
	 */
	class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;
		
		public RadioOnClick(int index) {this.index = index;}
		public void setIndex(int index) {this.index = index;}
		public int getIndex() {return index;}
		
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			setIndex(whichButton);
			// index was just set from whichButton, so this reads the full entry at the tapped row.
			callBack.onclickWhisperCallBack(lastList.get(index));
			dialog.dismiss();
		}
		
	}

}
