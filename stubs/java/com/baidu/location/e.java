package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's client class (shrunk name com.baidu.location.e), which no
 * registry serves. NearbyListActivity only stops it (e() = stop); its field is never assigned, and
 * positions come from cn.ym.voicefriend.location instead.
 */
public class e {
	public void e() {
	}
}
