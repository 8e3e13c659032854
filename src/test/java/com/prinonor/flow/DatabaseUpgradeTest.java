package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.DaoMaster;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.utils.SessionUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The first open of an older stored database, as after an app update: MigrationUtils' steps with
 * the migration screen. The app's database file is set back to an older schema and reopened.
 */
public class DatabaseUpgradeTest extends AppTestCase {

	/**
	 * Set only by reopenAt; a test that never reopens leaves it null, hence the check before
	 * closing.
	 */
	private SQLiteDatabase upgraded;

	@After
	public void closeDatabase() {
		if (upgraded != null) {
			upgraded.close();
		}
	}

	@Test
	public void upgradeShowsTheMigrationScreenUntilItsBroadcast() {
		logIn();
		SQLiteDatabase db = AndroidFlowApplication.getDb();
		// SYNCED_AT is filled in so that the later null check proves the upgrade reset it.
		db.execSQL("UPDATE ATHLETE SET SYNCED_AT=?", new Object[] {System.currentTimeMillis()});
		// LIBRARY_SESSION is dropped so that finding it again, with DURATION, proves the upgrade
		// steps ran.
		db.execSQL("DROP TABLE LIBRARY_SESSION");
		reopenAt(61);

		// The upgrade started MigrationActivity; the screen is built here from that same intent.
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MigrationActivity.class.getName(), screen.getComponent().getClassName());
		Activity migration = Robolectric.buildActivity(MigrationActivity.class, screen).setup().get();
		assertTrue(columns("LIBRARY_SESSION").contains("DURATION"));
		assertNull(SessionUtils.getAthlete().getSynced_at());
		assertFalse(migration.isFinishing());
		// Moving the main looper on by 3000 ms lets the screen react to the end of migration and
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertTrue(migration.isFinishing());
	}

	@Test
	public void stepsFromAnOlderVersionAddTheLaterColumnsAndKeepTheData() {
		logIn();
		SQLiteDatabase db = AndroidFlowApplication.getDb();
		db.execSQL("DROP TABLE LIBRARY_SESSION");
		// These columns are dropped so that the steps from version 56 must add them back.
		db.execSQL("ALTER TABLE EVENT DROP COLUMN STATE");
		db.execSQL("ALTER TABLE EVENT DROP COLUMN TP_SESSION_ID");
		db.execSQL("ALTER TABLE EVENT DROP COLUMN SERVER_ID");
		db.execSQL("ALTER TABLE TRAININGS_PLAN_SESSION DROP COLUMN ACTUAL_EXERTION_RATING");
		// The row has no STATE, so the value read after the upgrade comes from the step that adds
		// the column; END is quoted because it is an SQL keyword.
		db.execSQL("INSERT INTO EVENT (TITLE, EVENT_TYPE, ALL_DAY, TP_SESSION_SERVER_ID, START, \"END\") VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] {"Squats", Event.Type.APPOINTMENT.toString(), 0, 5, System.currentTimeMillis(), System.currentTimeMillis() + 3600000});
		reopenAt(56);

		assertTrue(columns("EVENT").containsAll(Arrays.asList("STATE", "TP_SESSION_ID", "SERVER_ID")));
		assertTrue(columns("TRAININGS_PLAN_SESSION").contains("ACTUAL_EXERTION_RATING"));
		Event event = AndroidFlowApplication.getDaoMaster().newSession().getEventDao().loadAll().get(0);
		assertEquals("Squats", event.getTitle());
		// Open until the resync brings the server's state, so the calendar can show today's event.
		assertEquals(Event.State.OPEN.toString(), event.getState());
		assertNotNull(SessionUtils.getAthlete());
		// The app must still start on the upgraded database.
		AppHost.launch();
	}

	@Test
	public void eventServerIdAlreadyThereAt58IsNotAddedTwice() {
		SQLiteDatabase db = AndroidFlowApplication.getDb();
		db.execSQL("DROP TABLE LIBRARY_SESSION");
		db.execSQL("ALTER TABLE TRAININGS_PLAN_SESSION DROP COLUMN ACTUAL_EXERTION_RATING");
		// At 58, EVENT keeps its SERVER_ID column, so a step that added it again would fail on the
		// duplicate column in SQLite.
		reopenAt(58);

		// After the upgrade, the stored version is 62.
		assertEquals(62, upgraded.getVersion());
		assertTrue(columns("TRAININGS_PLAN_SESSION").contains("ACTUAL_EXERTION_RATING"));
	}

	@Test
	public void versionWithoutStepsRebuildsAnEmptyDatabase() {
		logIn();
		SQLiteDatabase db = AndroidFlowApplication.getDb();
		db.execSQL("DROP TABLE LIBRARY_SESSION");
		// Version 52 has no upgrade steps, so the database is rebuilt empty: LIBRARY_SESSION comes
		// back and the logged-in athlete is gone.
		reopenAt(52);

		assertTrue(columns("LIBRARY_SESSION").contains("DURATION"));
		SessionUtils.invalidateSession();
		assertNull(SessionUtils.getAthlete());
	}

	/** Marks the app's database with an older schema version and opens it as the app's start does. */
	private void reopenAt(int version) {
		SQLiteDatabase db = AndroidFlowApplication.getDb();
		// setVersion writes SQLite's user_version, which the new helper compares with its own
		// version when it opens the file.
		db.setVersion(version);
		// A second helper on the same file path; getWritableDatabase is the call that triggers the
		// upgrade.
		upgraded = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), db.getPath(), null)
				.getWritableDatabase();
		SessionUtils.invalidateSession();
	}

	private List<String> columns(String table) {
		List<String> columns = new ArrayList<>();
		// table_info returns one row per column, and its "name" field holds the column name; the
		// table name is concatenated, so only fixed names are passed.
		Cursor cursor = upgraded.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		return columns;
	}
}
