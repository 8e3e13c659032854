package com.prinonor.flow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoMaster;
import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.greenObjects.EventDao;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.model.transferObjects.EventDto;
import com.prinonor.flow.model.transferObjects.TPSessionDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import de.greenrobot.dao.AbstractDao;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	private static final long HOUR = 3600 * 1000L;

	@Test
	public void aFreshAndAnUpgradedDatabaseHaveEveryTableWithTheSameColumns() {
		SQLiteDatabase fresh = AndroidFlowApplication.getDb();
		Map<String, TreeSet<String>> freshTables = columns(fresh);
		for (AbstractDao<?, ?> dao : AndroidFlowApplication.getDaoMaster().newSession().getAllDaos()) {
			assertTrue(dao.getTablename(), freshTables.containsKey(dao.getTablename()));
		}

		// A database as version 55 left it: no library sessions, events without their later columns.
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = context.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
		DaoMaster.createAllTables(old, false);
		old.execSQL("DROP TABLE LIBRARY_SESSION");
		for (String column : new String[]{"TP_SESSION_SERVER_ID", "SYNCED_AT", "STATE", "TP_SESSION_ID", "SERVER_ID"}) {
			old.execSQL("ALTER TABLE EVENT DROP COLUMN " + column);
		}
		old.execSQL("ALTER TABLE TRAININGS_PLAN_SESSION DROP COLUMN ACTUAL_EXERTION_RATING");
		old.setVersion(55);
		old.close();

		SQLiteDatabase upgraded = new DaoMaster.DevOpenHelper(context, "old.db", null).getWritableDatabase();
		assertEquals(DaoMaster.SCHEMA_VERSION, upgraded.getVersion());
		assertEquals(freshTables, columns(upgraded));
	}

	@Test
	public void aSessionFromTheServersJsonComesBackDeepAndInOrder() {
		String json = "{'id':900,'name':'Strength','groups':["
				+ group(12, 2) + "," + group(11, 1) + "]}";
		TPSessionDto dto = new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
				.fromJson(json.replace('\'', '"'), TPSessionDto.class);
		dto.insertOrReplace(false, false);

		TrainingsPlanSession session = AndroidFlowApplication.getDaoMaster().newSession()
				.getTrainingsPlanSessionDao().loadDeep(TPSessionDto.getLocalId(900));
		List<String> walk = new ArrayList<>();
		for (TrainingsPlanGroup g : session.getTrainingsPlanGroupList()) {
			for (TrainingsPlanCircuit c : g.getTrainingsPlanCircuitList()) {
				for (TrainingsPlanSet s : c.getTrainingsPlanSetList()) {
					for (TrainingPlanExerciseSlot slot : s.getTrainingPlanExerciseSlotList()) {
						walk.add(slot.getId() + ":" + slot.getTrainingPlanExerciseList().get(0).getTarget_repetitions());
					}
				}
			}
		}
		assertEquals("[1111:1, 1112:2, 1121:1, 1122:2, 1211:1, 1212:2, 1221:1, 1222:2]", walk.toString());
	}

	@Test
	public void theEventsOfADayAreThoseTouchingThatDayOnly() {
		Date noon = new Date(new Date().getTime() / (24 * HOUR) * (24 * HOUR) + 12 * HOUR);
		EventDao events = AndroidFlowApplication.getDaoMaster().newSession().getEventDao();
		events.insert(event("yesterday", noon.getTime() - 24 * HOUR, noon.getTime() - 23 * HOUR));
		events.insert(event("today", noon.getTime(), noon.getTime() + HOUR));
		events.insert(event("overnight", noon.getTime() - 20 * HOUR, noon.getTime() - 9 * HOUR));
		events.insert(event("tomorrow", noon.getTime() + 24 * HOUR, noon.getTime() + 25 * HOUR));

		List<String> titles = new ArrayList<>();
		for (Event e : EventDto.getEventListForDay(noon, false)) {
			titles.add(e.getTitle());
		}
		assertEquals(new TreeSet<>(titles), new TreeSet<>(java.util.Arrays.asList("today", "overnight")));
	}

	/** A group whose circuits, sets and slots come in reverse number order; slot ids spell the path. */
	private static String group(int id, int number) {
		StringBuilder circuits = new StringBuilder();
		for (int c = 2; c >= 1; c--) {
			int circuitId = id * 10 + c;
			String slots = slot(circuitId * 10 + 2, 2) + "," + slot(circuitId * 10 + 1, 1);
			circuits.append(c == 2 ? "" : ",").append("{'id':").append(circuitId).append(",'number':").append(c)
					.append(",'sets':[{'id':").append(circuitId).append(",'number':1,'training_plan_exercise_slots':[")
					.append(slots).append("]}]}");
		}
		return "{'id':" + id + ",'number':" + number + ",'circuits':[" + circuits + "]}";
	}

	private static String slot(int id, int number) {
		return "{'id':" + id + ",'exercise_number':" + number + ",'training_plan_exercises':[{'id':" + id
				+ ",'order':1,'target_repetitions':'" + number + "'}]}";
	}

	private static Event event(String title, long start, long end) {
		Event event = new Event();
		event.setTitle(title);
		event.setStart(new Date(start));
		event.setEnd(new Date(end));
		event.setAll_day(false);
		return event;
	}

	private static Map<String, TreeSet<String>> columns(SQLiteDatabase db) {
		Map<String, TreeSet<String>> tables = new TreeMap<>();
		Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name != 'android_metadata'", null);
		while (t.moveToNext()) {
			TreeSet<String> names = new TreeSet<>();
			Cursor c = db.rawQuery("PRAGMA table_info('" + t.getString(0) + "')", null);
			while (c.moveToNext()) {
				names.add(c.getString(1));
			}
			c.close();
			tables.put(t.getString(0), names);
		}
		t.close();
		return tables;
	}
}
