/*
 * Drives the vitals section of the main screen and checks both its views and the app's tables.
 * Each test logs in and usually runs the syncs queued at login, which fill the tables with the
 * seeded sets: 72.1 kg, 55 bpm and "fair". The helpers find a parameter row in llVitals by its
 * title, then read its value, type into its field or pick from its spinner. Saved sets are read
 * back through a fresh database session. A set saved on the device has no server id until a push
 * sync runs, and unpushedSets() uses that to find what was just saved.
 */
package com.prinonor.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;
import com.prinonor.flow.host.AppTestCase;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.VitalSet;
import com.prinonor.flow.model.greenObjects.VitalSet2Value;
import com.prinonor.flow.model.greenObjects.VitalSet2ValueDao;
import com.prinonor.flow.model.greenObjects.VitalSetDao;
import com.prinonor.flow.services.SyncAdapter;
import com.prinonor.flow.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The vitals section: latest values, entering a new set, and one vital's history. */
public class VitalsTest extends AppTestCase {

	/** From the app's start with its sync run, the vitals section. */
	private Activity openVitals() throws Exception {
		// Runs the syncs queued by the login before opening the section. Without them the tables
		// are empty and the section shows its empty state, as the second test checks.
		Activity main = logIn();
		AppHost.runRequestedSyncs();
		main.findViewById(R.id.btnSectionVitals).performClick();
		// Lets the main looper run the work the click posted, so the rows exist before anyone
		// looks them up.
		AppHost.idleFor(50);
		return main;
	}

	/**
	 * Returns the first child whose tvTitle text equals the title exactly. Children without a
	 * tvTitle, such as the Save/Cancel row, are skipped by the null check. A missing title fails
	 * the test with its name rather than returning null.
	 */
	private static View row(Activity main, String title) {
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.llVitals);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView tvTitle = (TextView) rows.getChildAt(i).findViewById(R.id.tvTitle);
			if (tvTitle != null && tvTitle.getText().toString().equals(title)) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String shown(Activity main, String title) {
		// tvValue holds the display string with its unit, for example "72.1 kg". It is not the
		// stored number.
		return ((TextView) row(main, title).findViewById(R.id.tvValue)).getText().toString();
	}

	/** Types into a row's field as the keyboard does, through the field's input filters. */
	private static void type(Activity main, String title, String text) {
		EditText field = (EditText) row(main, title).findViewById(R.id.etValue);
		field.requestFocus();
		// Appends rather than replaces, so any text already in the field stays in front of the new
		// text.
		field.getText().append(text);
	}

	private static void choose(Activity main, String title, String item) {
		Spinner spinner = (Spinner) row(main, title).findViewById(R.id.spinner);
		// Selects every position whose item equals the text. If none matches, the selection stays
		// as it was and no error is raised.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		// Spinner selection callbacks arrive through the looper, so it must idle before the choice
		// reaches the screen's state.
		AppHost.idleFor(50);
	}

	private static DaoSession db() {
		// A new session on each call, so every query reads the rows as the app last wrote them. It
		// shares no entities with earlier queries in the test.
		return AndroidFlowApplication.getDaoMaster().newSession();
	}

	private static String storedValue(VitalSet set, String name) {
		List<VitalSet2Value> values = db().getVitalSet2ValueDao().queryBuilder()
				.where(VitalSet2ValueDao.Properties.Vital_set_id.eq(set.getId()),
						VitalSet2ValueDao.Properties.Name.eq(name)).list();
		// Null when the set has no value row of that name. That is the case for a parameter left
		// empty on saving.
		return values.isEmpty() ? null : values.get(0).getValue();
	}

	private static List<VitalSet> unpushedSets() {
		// Sets loaded by the sync carry server ids, so this finds only sets saved on the device
		// and not yet pushed.
		return db().getVitalSetDao().queryBuilder().where(VitalSetDao.Properties.Server_id.isNull()).list();
	}

	@Test
	public void latestVitalsShowOneRowPerParameterAfterTheSync() throws Exception {
		Activity main = openVitals();

		assertEquals(4, ((LinearLayout) main.findViewById(R.id.llVitals)).getChildCount()); // three and Save/Cancel
		assertEquals("72.1 kg", shown(main, "Weight"));
		assertEquals("55 bpm", shown(main, "Resting heart rate"));
		assertEquals("fair", shown(main, "Sleep quality"));
		assertEquals(View.GONE, main.findViewById(R.id.tvNoVitals).getVisibility());
	}

	@Test
	public void beforeTheSyncFilledThemTheEmptyStateShows() {
		Activity main = logIn();
		main.findViewById(R.id.btnSectionVitals).performClick();
		AppHost.idleFor(50);

		assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoVitals).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fabEditVitalParameters).getVisibility());
	}

	@Test
	public void savedVitalsAreStoredAndPushedWithTheServerId() throws Exception {
		Activity main = openVitals();
		// The edit button switches each row to its edit cell. The assertion below checks that for
		// Weight.
		main.findViewById(R.id.fabEditVitalParameters).performClick();
		assertEquals(View.VISIBLE, row(main, "Weight").findViewById(R.id.cellValueEdit).getVisibility());
		type(main, "Weight", "72.4");
		choose(main, "Sleep quality", "good");
		main.findViewById(R.id.tvSaveButton).performClick();

		List<VitalSet> sets = unpushedSets();
		// Exactly one set is unpushed: the one just saved. Only the two parameters that were
		// filled get value rows.
		assertEquals(1, sets.size());
		assertEquals("72.4", storedValue(sets.get(0), "weight"));
		assertEquals("good", storedValue(sets.get(0), "sleep_quality"));
		assertNull(storedValue(sets.get(0), "resting_heart_rate"));
		// The latest value per parameter: the new set's where it has one, else the earlier one's.
		assertEquals("72.4 kg", shown(main, "Weight"));
		assertEquals("good", shown(main, "Sleep quality"));
		assertEquals("55 bpm", shown(main, "Resting heart rate"));
		assertEquals(View.GONE, row(main, "Weight").findViewById(R.id.cellValueEdit).getVisibility());
		// Saving requests a push-only sync. Its flags are read from the first requested sync's
		// bundle.
		assertEquals(SyncAdapter.FLAG_SYNC_TYPE_PUSH_ONLY,
				AppHost.requestedSyncs().get(0).getInt(SyncAdapter.SYNC_ADAPTER_FLAGS));

		// The id is kept because the set is loaded anew from the table after the sync.
		Long id = sets.get(0).getId();
		// Running the push gives the saved set a server id, so it no longer counts as unpushed.
		AppHost.runRequestedSyncs();
		assertTrue(unpushedSets().isEmpty());
		assertNotNull(db().getVitalSetDao().load(id).getServer_id());
	}

	@Test
	public void cancelKeepsTheStoredValuesAndDropsTheEntries() throws Exception {
		Activity main = openVitals();
		main.findViewById(R.id.fabEditVitalParameters).performClick();
		type(main, "Weight", "80");
		type(main, "Resting heart rate", "60");
		choose(main, "Sleep quality", "poor");
		main.findViewById(R.id.tvCancelButton).performClick();

		assertEquals("72.1 kg", shown(main, "Weight"));
		assertEquals("fair", shown(main, "Sleep quality"));

		// The cancelled entries are not saved with the next edit: there is nothing to save.
		main.findViewById(R.id.fabEditVitalParameters).performClick();
		// After cancelling, the next edit starts clean: the spinner is back at "-" and the fields
		// are empty.
		assertEquals("-", ((Spinner) row(main, "Sleep quality").findViewById(R.id.spinner)).getSelectedItem());
		// Saving with nothing entered shows the noVitalsEnteredTitle dialog and stores no set.
		main.findViewById(R.id.tvSaveButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.noVitalsEnteredTitle), shadowOf(dialog).getTitle().toString());
		assertTrue(unpushedSets().isEmpty());
	}

	@Test
	public void valuesEnteredInImperialUnitsAreStoredMetric() throws Exception {
		Activity main = logIn();
		AppHost.runRequestedSyncs();
		// The unit system is switched after the sync but before the section opens, so the section
		// is built in imperial. 72.1 kg ÷ 0.45359237 ≈ 158.95, shown as "159.0 lb".
		SessionUtils.getAthlete().setUnitsystem("Imperial");
		main.findViewById(R.id.btnSectionVitals).performClick();
		AppHost.idleFor(50);
		assertEquals("159.0 lb", shown(main, "Weight"));

		main.findViewById(R.id.fabEditVitalParameters).performClick();
		type(main, "Weight", "160.5");
		main.findViewById(R.id.tvSaveButton).performClick();

		// The entry is stored in kilograms: 160.5 × 0.45359237 ≈ 72.80, within 0.01. The row still
		// shows the value as entered, in pounds.
		assertEquals(72.8, Double.parseDouble(storedValue(unpushedSets().get(0), "weight")), 0.01);
		assertEquals("160.5 lb", shown(main, "Weight"));
	}

	@Test
	public void aVitalsHistoryIsAChartForNumbersAndATableOtherwise() throws Exception {
		Activity main = openVitals();

		row(main, "Resting heart rate").performClick();
		// Returns the activity that the click started from main.
		Activity detail = AppHost.follow(main);
		assertTrue(detail instanceof VitalsDetailActivity);
		assertEquals("Resting heart rate", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("55 bpm", ((TextView) detail.findViewById(R.id.tvValue)).getText().toString());
		// The page gets the values, oldest bar left, and the unit.
		String page = shadowOf((WebView) detail.findViewById(R.id.wvGraph1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("unit: \"bpm\""));
		// The bars run oldest first: the earlier 58 bpm, then the latest 55 bpm.
		assertTrue(page, page.matches("(?s).*bars: \\[\\{[^}]*\"y\":58\\.0\\},\\{[^}]*\"y\":55\\.0\\}\\].*"));
		// A second series lists the same values newest first. Each is paired with a number that
		// may be in Java's exponent notation.
		assertTrue(page, page.matches("(?s).*\\[\\[[0-9.E]+,55\\.0\\],\\[[0-9.E]+,58\\.0\\]\\]\\);.*"));
		assertEquals(View.GONE, detail.findViewById(R.id.lvTable).getVisibility());

		// main stays open, so its rows can be clicked again. follow() returns the newly started
		// detail screen.
		row(main, "Sleep quality").performClick();
		detail = AppHost.follow(main);
		assertEquals(View.GONE, detail.findViewById(R.id.wvGraph1).getVisibility());
		ListView table = (ListView) detail.findViewById(R.id.lvTable);
		// Two sets carry a sleep quality, so the table has two entries. Position 0 is the newest,
		// matching the row's latest value.
		assertEquals(2, table.getAdapter().getCount());
		View newest = table.getAdapter().getView(0, null, table);
		assertEquals("fair", ((TextView) newest.findViewById(R.id.tvValue)).getText().toString());
		assertTrue(((TextView) newest.findViewById(R.id.tvTitle)).getText().toString()
				.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
	}

	@Test
	public void aVitalsHistoryStillShowsWhenTheScreenIsRecreated() throws Exception {
		// The detail screen is rebuilt from the intent main sent. setup() brings it to resumed,
		// and recreate() tears it down and builds it again from its saved state.
		Activity main = openVitals();
		row(main, "Resting heart rate").performClick();
		// Turning the device rebuilds the screen and its page from the saved state.
		ActivityController<VitalsDetailActivity> detail = Robolectric.buildActivity(VitalsDetailActivity.class,
				AppHost.follow(main).getIntent()).setup().recreate();

		assertEquals("Resting heart rate", ((TextView) detail.get().findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("55 bpm", ((TextView) detail.get().findViewById(R.id.tvValue)).getText().toString());
		// Ends the rebuilt activity's lifecycle so it does not outlive the test.
		detail.pause().stop().destroy();
	}
}
