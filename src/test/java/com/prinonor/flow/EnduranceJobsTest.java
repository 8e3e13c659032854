package com.prinonor.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The endurance jobs, each from the calendar's speed dial against the server stand-in. */
public class EnduranceJobsTest extends EnduranceTestCase {

	@Test
	public void preparePicksTheSportShowsTheFixConnectsTheBeltAndStarts() throws Exception {
		BluetoothDevice belt = inRange("00:22:D0:00:00:01", "Polar H7", -60);
		EndurancePreparationActivity preparation = openPreparation();
		View sport = preparation.findViewById(R.id.llSport);
		assertEquals("Running", text(sport, R.id.tvRightContent));
		sport.performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("Cycling", text(sport, R.id.tvRightContent));

		fix(48.2, 16.37, 8f, 0f);
		assertEquals(preparation.getString(R.string.strong), text(preparation.getWindow().getDecorView(), R.id.tvGpsAccuracy));

		BluetoothGatt gatt = acceptConnection(belt);
		beat(gatt, 72);
		assertEquals("Polar H7", text(preparation.getWindow().getDecorView(), R.id.tvBluetooth));
		assertEquals("72", text(preparation.getWindow().getDecorView(), R.id.tvHeartRate));

		preparation.findViewById(R.id.btnFooterGreen).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(EnduranceActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(661L, start.getLongExtra(EnduranceActivity.ARG_EXERCISE_ID, 0));
		assertTrue(start.getBooleanExtra(EnduranceActivity.ARG_HEART_RATE_BELT, false));
		assertEquals(72, start.getIntExtra(EnduranceActivity.ARG_HEART_RATE_BELT_VALUE, 0));
	}

	@Test
	public void chosenZonesComeBackToThePreparationAndGoOnToTheSession() throws Exception {
		EndurancePreparationActivity preparation = openPreparation();
		preparation.findViewById(R.id.llSport).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		View zonesRow = preparation.findViewById(R.id.llEnduranceZones);
		zonesRow.performClick();

		SelectEnduranceZonesActivity zones = (SelectEnduranceZonesActivity) AppHost.follow(preparation);
		ListView list = (ListView) zones.findViewById(R.id.list_view);
		// rows: Cycling, then its zones Endurance (sort order 2), Tempo (3), Threshold (4)
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 3, 0);
		zones.onBackPressed();
		returnResult(preparation, zones);
		assertEquals("Endurance, Threshold", text(zonesRow, R.id.tvRightContent));

		preparation.findViewById(R.id.btnFooterGreen).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		int[] chosen = start.getIntArrayExtra(EnduranceActivity.ARG_ENDURANCE_ZONES);
		Arrays.sort(chosen);
		assertArrayEquals(new int[] {2, 4}, chosen);
	}
}
