package com.prinonor.flow;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionOverviewTest extends SessionOverviewTestCase {

	@Test
	public void overviewShowsTheSessionItsMusclesEquipmentAndStructureAndScansForTheBelt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SessionOverviewActivity overview = openSession("Strength A");

		TabLayout tabs = (TabLayout) overview.findViewById(R.id.tabLayout);
		assertEquals("Session Equipment Structure", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
				+ " " + tabs.getTabAt(2).getText());
		assertEquals("Strength A", ((TextView) overview.findViewById(R.id.tvStatus)).getText().toString());
		assertEquals("Spring strength", ((TextView) overview.findViewById(R.id.tvCaption)).getText().toString());
		ImageView front = (ImageView) overview.findViewById(R.id.ivMusclesFront);
		assertTrue(((LayerDrawable) front.getDrawable()).getNumberOfLayers() > 1);
		assertEquals(View.VISIBLE, overview.findViewById(R.id.pbScanning).getVisibility());

		ListView equipment = (ListView) showTab(overview, 1).findViewById(R.id.lvEquipment);
		assertEquals(asList("Barbell", "Mat", "Treadmill"), titles(equipment));
		ListView structure = (ListView) showTab(overview, 2).findViewById(R.id.lvExercises);
		assertEquals(asList("Strength", "Squat", "Pause", "Plank", "Intervals", "Treadmill intervals"), titles(structure));
	}

	@Test
	public void structureListsGroupsByNumberCircuitsWithTheirSetCountAndExercisesByNumber() throws Exception {
		Activity main = logInAndSync();
		DaoSession db = db();
		for (long[] groupNumber : new long[][] {{201, 2}, {202, 1}}) {
			TrainingsPlanGroup group = db.getTrainingsPlanGroupDao().load(groupNumber[0]);
			group.setNumber((int) groupNumber[1]);
			group.update();
		}
		TrainingsPlanCircuit circuit = db.getTrainingsPlanCircuitDao().load(301L);
		circuit.setName("Legs and core");
		circuit.update();
		TrainingsPlanSet secondSet = new TrainingsPlanSet();
		secondSet.setParent_id(301L);
		secondSet.setNumber(2);
		db.getTrainingsPlanSetDao().insert(secondSet);
		for (long[] slotNumber : new long[][] {{501, 3}, {502, 2}, {503, 1}}) {
			TrainingPlanExerciseSlot slot = db.getTrainingPlanExerciseSlotDao().load(slotNumber[0]);
			slot.setExercise_number((int) slotNumber[1]);
			slot.update();
		}

		ListView structure = (ListView) showTab(openSession(main, "Strength A"), 2).findViewById(R.id.lvExercises);
		assertEquals(asList("Intervals", "Treadmill intervals", "Strength", "Legs and core (2 x set)", "Plank",
				"Pause", "Squat"), titles(structure));
	}

	@Test
	public void expertModeCheckboxStoresWhichScreenStartOpens() throws Exception {
		SessionOverviewActivity overview = openSession("Strength A");
		View expertMode = overview.findViewById(R.id.cbExpertMode);
		View start = overview.findViewById(R.id.btnFooterGreen);

		expertMode.performClick();
		assertTrue(AndroidFlowApplication.getPreferences().getBoolean("expertMode", false));
		start.performClick();
		assertEquals(ExpertModeActivity.class.getName(), nextStartedActivity());

		expertMode.performClick();
		assertFalse(AndroidFlowApplication.getPreferences().getBoolean("expertMode", true));
		start.performClick();
		assertEquals(GuidedTrainingActivity.class.getName(), nextStartedActivity());
	}

	private static String nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}
}
