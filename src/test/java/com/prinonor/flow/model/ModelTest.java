/*
 * Checks the greenDAO model on Robolectric's database. One test compares every DAO's table name
 * with the tables SQLite lists in sqlite_master. The other parses a session with Gson from
 * server-style JSON built by group and slot, stores it deeply, loads it back, and walks groups,
 * circuits, sets and slots, expecting each level in number order although the JSON lists every
 * level in reverse.
 */
package com.prinonor.flow.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.model.transferObjects.TPSessionDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import de.greenrobot.dao.AbstractDao;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void aFreshDatabaseHasEveryDaosTable() {
		// Table names come from sqlite_master, so this checks what the database really holds.
		Set<String> tables = tables(AndroidFlowApplication.getDb());
		for (AbstractDao<?, ?> dao : AndroidFlowApplication.getDaoMaster().newSession().getAllDaos()) {
			// The table name is the failure message, so a failing run names the missing table.
			assertTrue(dao.getTablename(), tables.contains(dao.getTablename()));
		}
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
		// Each entry pairs a slot's id with the target repetitions of its first exercise.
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
		// Slot ids spell group, circuit and slot, e.g. 1112 is group 11, circuit 1111, slot 2; the
		// walk runs groups 11 then 12, and inside each circuit 1 then 2, and slot 1 then 2, so the
		// repetitions alternate 1, 2.
		assertEquals("[1111:1, 1112:2, 1121:1, 1122:2, 1211:1, 1212:2, 1221:1, 1222:2]", walk.toString());
	}

	/** A group whose circuits, sets and slots come in reverse number order; slot ids spell the path. */
	private static String group(int id, int number) {
		StringBuilder circuits = new StringBuilder();
		// Circuit 2 is appended before circuit 1 to keep the reverse order.
		for (int c = 2; c >= 1; c--) {
			// For group 12 this gives circuit ids 122 and 121.
			int circuitId = id * 10 + c;
			// For circuit 122 the slots are 1222 (number 2) then 1221 (number 1).
			String slots = slot(circuitId * 10 + 2, 2) + "," + slot(circuitId * 10 + 1, 1);
			// Every circuit but the first is preceded by a comma.
			circuits.append(c == 2 ? "" : ",").append("{'id':").append(circuitId).append(",'number':").append(c)
					.append(",'sets':[{'id':").append(circuitId).append(",'number':1,'training_plan_exercise_slots':[")
					.append(slots).append("]}]}");
		}
		return "{'id':" + id + ",'number':" + number + ",'circuits':[" + circuits + "]}";
	}

	private static String slot(int id, int number) {
		// Each slot's single exercise reuses the slot's id and has target repetitions equal to the
		// slot's number, sent as a string.
		return "{'id':" + id + ",'exercise_number':" + number + ",'training_plan_exercises':[{'id':" + id
				+ ",'order':1,'target_repetitions':'" + number + "'}]}";
	}

	private static Set<String> tables(SQLiteDatabase db) {
		Set<String> tables = new TreeSet<>();
		Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (t.moveToNext()) {
			tables.add(t.getString(0));
		}
		// The cursor is closed before returning, once every name is read.
		t.close();
		return tables;
	}
}
