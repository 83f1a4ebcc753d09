package cn.ym.test.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.ym.R;
import cn.ym.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pritero.showvide.db.MyDbInfo;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.entity.SystemMessageEntity;
import com.pritero.showvide.db.service.GoodsListService;
import com.pritero.showvide.db.service.LevelService;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.service.SystemMessageService;
import com.pritero.showvide.db.util.DB_CommonData;
import com.pritero.showvideo.activity.GroupFragmentMainActivity;
import com.pritero.showvideo.activity.LoadingActivity;
import com.pritero.showvideo.activity.MainLiveRoomActivity1;
import com.pritero.showvideo.activity.MainMessageActivity;
import com.pritero.showvideo.activity.MainMyInfoActivity;
import com.pritero.showvideo.activity.MainRankingActivity;
import com.pritero.showvideo.activity.MainSeetingActivity;
import com.pritero.showvideo.function.logic.UyiLoadChatCountLogic;

/** start → LoadingActivity → GroupFragmentMainActivity, whose five tabs host their activities; the local database */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Follows the whole launch path, then clicks each tab and checks which hosted activity it
	 * shows.
	 */
	@Test
	public void launcherOpensMainScreenWithFiveHostedTabs() throws Exception {
		Start.startServers();
		Application app = RuntimeEnvironment.getApplication();
		Start.giveSignature(app);
		Intent launch = Start.launcher(app);
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());

		Activity loading = Start.launch(launch);
		// Gives the loading screen four seconds of work, enough for its checks, table seeding and
		// its move to the main screen.
		Start.work(loading, 4000);
		List<Intent> started = Start.startedIntents(app);
		// the signature check stays in force: the device's certificate is not the expected one
		assertTrue(started.get(0).hasCategory(Intent.CATEGORY_HOME));
		// The main screen is the last started intent; earlier ones, such as the home intent, come
		// first.
		Intent next = started.get(started.size() - 1);
		assertEquals(GroupFragmentMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
		// the start seeded the gift and level tables from the res arrays
		assertEquals(15, new GoodsListService().getGoodsList().size());
		assertEquals(36, new LevelService().getLevelList("0").size());
		assertEquals(41, new LevelService().getLevelList("1").size());

		Activity main = Start.launch(next);
		int[] tabs = { R.id.main_tab_liveroom, R.id.main_tab_ranking, R.id.main_tab_message, R.id.main_tab_me, R.id.main_tab_setting };
		Class<?>[] hosted = { MainLiveRoomActivity1.class, MainRankingActivity.class, MainMessageActivity.class,
				MainMyInfoActivity.class, MainSeetingActivity.class };
		// Tabs and hosted classes are paired by index, and that index is also the page number the
		// main activity reports.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Each tab's hosted activity builds its window through posted work, so it is run for
			// 300 ms before the container is read.
			Start.work(main, 300);
			// the tab's view holds the hosted activity's window (a root of its own ids)
			ViewGroup container = (ViewGroup) main.findViewById(R.id.main_fragment_container);
			assertEquals(1, container.getChildCount());
			// The container's single child wraps the hosted window; the title lives in that
			// window's first child, so the lookup goes two levels down.
			TextView title = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0).findViewById(R.id.topTitle);
			assertNotNull("tab " + i + " shows no screen", title);
			// The title's context chain leads to the activity that inflated it, which proves the
			// right activity is hosted.
			assertEquals(hosted[i], owner(title.getContext()).getClass());
			// The tab label and the hosted screen's title must match.
			assertEquals(((TextView) main.findViewById(tabs[i])).getText(), title.getText());
			assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
			assertEquals(i, GroupFragmentMainActivity.getCurrentPage());
		}
	}

	@Test
	public void unreadMessagesShowTheMessageTabBadge() throws Exception {
		Start.startServers();
		Application app = RuntimeEnvironment.getApplication();
		Start.giveSignature(app);
		Activity main = Start.launch(new Intent(app, GroupFragmentMainActivity.class));
		View badge = main.findViewById(R.id.main_tab_message_badge);
		assertEquals(View.GONE, badge.getVisibility());

		SystemMessageEntity notice = new SystemMessageEntity();
		notice.read = "2";
		notice.type = "2";
		notice.message = "系统维护通知";
		new SystemMessageService().save(notice);
		// The count logic runs as background work, so it is given time to post its result before
		// the badge is checked.
		new UyiLoadChatCountLogic(main, true).execute();
		Start.work(main, 500);
		assertEquals(View.VISIBLE, badge.getVisibility());

		new SystemMessageService().updateAllRead();
		new UyiLoadChatCountLogic(main, true).execute();
		Start.work(main, 500);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void schemaFollowsMyDbInfoNames() {
		String[] tables = MyDbInfo.getTableNames();
		for (int i = 0; i < tables.length; i++) {
			List<String> columns = new ArrayList<String>();
			Cursor c = DB_CommonData.myDB.rawQuery("pragma table_info(" + tables[i] + ")", null);
			while (c.moveToNext()) {
				columns.add(c.getString(1));
				if ("relation".equals(c.getString(1))) {
					// Any column called relation must default to "-1".
					assertEquals("-1", c.getString(4));
				}
			}
			c.close();
			// The table name is the failure message, so a mismatch shows which table drifted.
			assertArrayEquals(tables[i], MyDbInfo.getFieldNames()[i], columns.toArray(new String[0]));
		}
	}

	@Test
	public void loginRowIsSavedUpdatedAndReadBack() {
		// A fresh database has no login row, so reading it gives null.
		assertNull(DB_CommonData.getLoginInfo(RuntimeEnvironment.getApplication()));
		LoginEntity login = new LoginEntity();
		login.userid = "10086";
		login.password = "secret1";
		new LoginService().saveOrUpdateLoginInfo(login);
		// The second save carries the same user id with added fields and updates the existing row.
		login.username = "小明";
		login.myGold = "300";
		new LoginService().saveOrUpdateLoginInfo(login);

		LoginEntity stored = DB_CommonData.getLoginInfo(RuntimeEnvironment.getApplication());
		assertEquals("10086", stored.userid);
		assertEquals("secret1", stored.password);
		assertEquals("小明", stored.username);
		assertEquals("300", stored.myGold);
		// Counting the rows directly confirms the second save updated rather than inserted.
		Cursor c = DB_CommonData.myDB.rawQuery("select count(*) from login", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
	}

	/**
	 * Walks the wrapper chain from a view's context down to the activity beneath it; it assumes
	 * one is there, since a non-wrapper that is not an activity ends in a ClassCastException.
	 */
	private static Activity owner(Context context) {
		while (!(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}
}
