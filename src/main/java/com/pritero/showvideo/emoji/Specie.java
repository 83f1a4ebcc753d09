/*
 * Plain holder for an emoji group: an id plus arrays of codes and drawable ids, whose setters
 * store the passed array references as given.
 */
package com.pritero.showvideo.emoji;

class Specie {
	String	mCodeArray[];
	int		id;
	int		mResIdArray[];

	public String[] getCodeArray() {
		return mCodeArray;
	}

	public int getId() {
		return id;
	}

	public int[] getResIdArray() {
		return mResIdArray;
	}

	public void setCodeArray(String[] codeArray) {
		mCodeArray = codeArray;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResIdArray(int[] resIdArray) {
		mResIdArray = resIdArray;
	}
}
