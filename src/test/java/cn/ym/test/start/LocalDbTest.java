package cn.ym.test.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pritero.showvide.db.MyDbInfo;
import com.pritero.showvide.db.entity.LoginEntity;
import com.pritero.showvide.db.service.LoginService;
import com.pritero.showvide.db.util.DB_CommonData;

/** the local database the application opens: tables from MyDbInfo, the stored login */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

	@Test
	public void schemaFollowsMyDbInfoNames() {
		String[] tables = MyDbInfo.getTableNames();
		for (int i = 0; i < tables.length; i++) {
			List<String> columns = new ArrayList<String>();
			Cursor c = DB_CommonData.myDB.rawQuery("pragma table_info(" + tables[i] + ")", null);
			while (c.moveToNext()) {
				columns.add(c.getString(1));
				if ("relation".equals(c.getString(1))) {
					assertEquals("-1", c.getString(4));
				}
			}
			c.close();
			assertArrayEquals(tables[i], MyDbInfo.getFieldNames()[i], columns.toArray(new String[0]));
		}
	}

	@Test
	public void loginRowIsSavedUpdatedAndReadBack() {
		assertNull(DB_CommonData.getLoginInfo(RuntimeEnvironment.getApplication()));
		LoginEntity login = new LoginEntity();
		login.userid = "10086";
		login.password = "secret1";
		new LoginService().saveOrUpdateLoginInfo(login);
		login.username = "小明";
		login.myGold = "300";
		new LoginService().saveOrUpdateLoginInfo(login);

		LoginEntity stored = DB_CommonData.getLoginInfo(RuntimeEnvironment.getApplication());
		assertEquals("10086", stored.userid);
		assertEquals("secret1", stored.password);
		assertEquals("小明", stored.username);
		assertEquals("300", stored.myGold);
		Cursor c = DB_CommonData.myDB.rawQuery("select count(*) from login", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
	}
}
