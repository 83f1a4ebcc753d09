/*
 * Signed in as me, exercises the plaza's tabs and VoiceListActivity and NearbyListActivity on
 * their own against users and voices put on VoiceServer: row counts after paging and filters, the
 * recommend grids, the picture tab's back key, how often a list reloads, and the texts shown after
 * a failed or offline request. The helpers unwrap header adapters, collect grid sizes and set the
 * device's location.
 */
package cn.ym.test.voicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.ben.utils.BUtils;
import cn.ym.stub.voice.VoiceServer;
import cn.ym.stub.voice.VoiceState;
import cn.ym.test.voice.VoiceTestBase;
import cn.ym.voicefriend.R;
import cn.ym.voicefriend.ui.NearbyListActivity;
import cn.ym.voicefriend.ui.PkActivity;
import cn.ym.voicefriend.ui.PlazaActivity;
import cn.ym.voicefriend.ui.RecommendGridActivity;
import cn.ym.voicefriend.ui.TaInformationActivity;
import cn.ym.voicefriend.ui.VoiceListActivity;
import cn.ym.voicefriend.ui.WebViewActivity;

/** The plaza's nearby, recommend, voices and picture tabs. */
public class PlazaTest extends VoiceTestBase {

	/**
	 * A list with header or footer views wraps its adapter, whose count includes them; unwrapping
	 * counts data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Depth first, appends the count of each GridView that has an adapter, in view order.
	 */
	private static void gridCounts(View v, List<Integer> out) {
		if (v instanceof GridView && ((GridView) v).getAdapter() != null)
			out.add(((GridView) v).getAdapter().getCount());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				gridCounts(((ViewGroup) v).getChildAt(i), out);
	}

	/**
	 * Grants both location permissions, enables the network provider and gives it this last known
	 * fix.
	 */
	private void hereIs(double lat, double lon) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	@Test
	public void nearbyRecommendVoicesAndPictureTabs() throws Exception {
		hereIs(39.9, 116.4);
		// Eleven users with one voice each; i = 0, 2, …, 10 gives six users of sex 1, which the
		// female filter later expects.
		for (int i = 0; i < 11; i++) { // ages 20..30, female for even i
			VoiceState.User u = state.addUser("用户" + i, i % 2 == 0 ? 1 : 2, 20 + i);
			u.lat = "39.9";
			u.lon = "116.40" + i;
			voice(u, 1);
		}
		BUtils.set(app, "pk_img_url", (String) state.config.get("pk_img_url"));
		BUtils.set(app, "indwapUrl", (String) state.config.get("indwapUrl"));
		PlazaActivity p = start(PlazaActivity.class, null);
		LocalActivityManager tabs = p.getLocalActivityManager();

		NearbyListActivity n = (NearbyListActivity) tabs.getActivity("nearby");
		ListView nearby = (ListView) n.findViewById(android.R.id.list);
		// The first page holds 10 of the 11 users; onLoadMore fetches the eleventh, and me.lat is
		// taken from the location.
		waitFor(() -> rows(nearby).getCount() == 10);
		assertEquals("39.9", me.lat);
		n.onLoadMore();
		waitFor(() -> rows(nearby).getCount() == 11);
		n.findViewById(R.id.nearby_female).performClick();
		waitFor(() -> rows(nearby).getCount() == 6);

		p.findViewById(R.id.recommend_tab).performClick();
		RecommendGridActivity r = (RecommendGridActivity) tabs.getActivity("recommend");
		List<Integer> grids = new ArrayList<Integer>();
		// Retries until the recommend tab has grids of 6 and 5 items, the same counts as the sex-1
		// and sex-2 users.
		waitFor(() -> {
			grids.clear();
			gridCounts(r.getWindow().getDecorView(), grids);
			return grids.contains(6) && grids.contains(5);
		});

		p.findViewById(R.id.voice_list_tab).performClick();
		VoiceListActivity v = (VoiceListActivity) tabs.getActivity("voice");
		ListView voices = (ListView) v.findViewById(android.R.id.list);
		waitFor(() -> rows(voices).getCount() == 10);
		// Ages 27..30 are users 7 to 10, so 4 rows; the first row must belong to 用户10, the last
		// one added.
		v.findViewById(R.id.age_27_30).performClick();
		v.findViewById(R.id.buttonStart).performClick();
		waitFor(() -> rows(voices).getCount() == 4);
		rows(voices).getView(0, null, voices).performClick(); // a row opens its user's profile
		Intent profile = shadowOf(app).getNextStartedActivity();
		HashMap who = (HashMap) profile.getSerializableExtra("who");
		assertEquals("用户10", who.get("nickname"));
		TaInformationActivity ta = start(TaInformationActivity.class, profile);
		assertEquals("用户10", text(ta, R.id.info_user_nickname));
		v.findViewById(R.id.pk_icon).performClick();
		assertEquals(PkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		p.findViewById(R.id.pic_list_tab).performClick();
		WebViewActivity w = (WebViewActivity) tabs.getActivity("pic");
		WebView web = (WebView) w.findViewById(R.id.webView_meta_webview);
		assertEquals(state.config.get("indwapUrl"), shadowOf(web).getLastLoadedUrl());
		String start = shadowOf(web).getLastLoadedUrl();
		// After the start page and two followed links, one back press must put the WebView at
		// index 0, the start page, not page 2.
		shadowOf(web).pushEntryToHistory(start); // the start page, then two followed links
		shadowOf(web).pushEntryToHistory(start + "?page=2");
		shadowOf(web).pushEntryToHistory(start + "?page=3");
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, web.copyBackForwardList().getCurrentIndex()); // at the start page, and the next back leaves
	}

	@Test
	public void anAgeInTheOtherRowReplacesTheFirstRange() throws Exception {
		// Picking 18..22 and then 36..99 leaves only the second range, so the filtered list shows
		// 2 rows (ages 40 and 41), not 3.
		for (int age : new int[] { 20, 40, 41 })
			voice(state.addUser("用户" + age, 1, age), 1);
		VoiceListActivity v = start(VoiceListActivity.class, null);
		ListView voices = (ListView) v.findViewById(android.R.id.list);
		waitFor(() -> rows(voices).getCount() == 3);
		v.findViewById(R.id.age_18_22).performClick();
		v.findViewById(R.id.age_36_99).performClick();
		v.findViewById(R.id.buttonStart).performClick();
		waitFor(() -> rows(voices).getCount() == 2);
	}

	@Test
	public void anEmptyNearbyReplyShowsNoData() throws Exception {
		// The server holds no other user, so the reply is empty and the status reads 没有数据, while
		// me.lat is still updated.
		hereIs(39.9, 116.4);
		NearbyListActivity n = start(NearbyListActivity.class, null);
		waitFor(() -> n.findViewById(R.id.status).isShown());
		assertEquals("没有数据", text(n, R.id.status));
		assertTrue(me.lat.startsWith("39.9"));
	}

	/**
	 * Each voice list load sends a type-11 request.
	 */
	private static long loads() {
		return VoiceServer.requests().stream().filter("11"::equals).count();
	}

	@Test
	public void aListComingBackReloadsOncePerUpdate() throws Exception {
		for (int i = 0; i < 3; i++)
			voice(state.addUser("用户" + i, 1, 20), 1);
		ActivityController<VoiceListActivity> c = Robolectric.buildActivity(VoiceListActivity.class).setup();
		ListView voices = (ListView) c.get().findViewById(android.R.id.list);
		waitFor(() -> rows(voices).getCount() == 3);
		// After a pause, a resume and one UPDATE_LIST broadcast exactly one more load must happen;
		// the later idles and the real sleep let any second reload arrive before counting.
		c.pause().resume(); // another tab was shown meanwhile
		voice(me, 1);
		app.sendBroadcast(new Intent("voicefriend.intent.action.UPDATE_LIST"));
		waitFor(() -> loads() == 2 && rows(voices).getCount() == 4);
		idleFor(1);
		Thread.sleep(500);
		idleFor(1);
		assertEquals(2, loads());
		assertEquals(4, rows(voices).getCount());
	}

	@Test
	public void aVoicesPullTheServerFailsEndsSoTheNextPullAsksAgain() throws Exception {
		voice(state.addUser("用户", 1, 20), 1);
		VoiceListActivity v = start(VoiceListActivity.class, null);
		ListView voices = (ListView) v.findViewById(android.R.id.list);
		waitFor(() -> rows(voices).getCount() == 1);
		failedPullThenPullAgain(voices, 11, () -> "没有找到数据，点击重试".equals(text(v, R.id.empty_text)));
	}

	@Test
	public void publicVoicesShowTheNetworkAndServerErrors() throws Exception {
		// Only the first type-11 request fails, giving the retry text; the retry is then tapped
		// offline and the text must turn to no_network.
		VoiceServer.failNext(11, 1);
		VoiceListActivity v = start(VoiceListActivity.class, null);
		waitFor(() -> v.findViewById(R.id.empty_text).isShown());
		assertEquals("没有找到数据，点击重试", text(v, R.id.empty_text));
		shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		v.findViewById(R.id.empty_text).performClick();
		waitFor(() -> !"没有找到数据，点击重试".equals(text(v, R.id.empty_text)) && v.findViewById(R.id.empty_text).isShown());
		assertEquals(v.getString(R.string.no_network), text(v, R.id.empty_text));
	}
}
