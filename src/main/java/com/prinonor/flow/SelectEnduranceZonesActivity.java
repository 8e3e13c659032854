/*
 * Lets the user pick endurance zones for one endurance exercise and hands the picks back to the
 * caller. onCreate loads the exercise named by the intent extra and resolves its zones set. It
 * passes both, with any preselected zone values, to the list adapter, which tracks the selection
 * on each click. Pressing back returns the adapter's selected items as an int array with RESULT_OK
 * and closes the activity.
 */
package com.prinonor.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.SelectEnduranceZonesAdapter;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.EnduranceExercise;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceExercise2ZonesSetDao;
import com.prinonor.flow.model.greenObjects.EnduranceExerciseDao;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSet;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSetDao;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class SelectEnduranceZonesActivity extends BaseActivity {

  public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
  public static final String ARG_ENDURANCE_EXERCISE_ID = "enduranceExerciseId";
  public static final String ARG_SELECTED_ZONES = "selectedZones";

  private SelectEnduranceZonesAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_endurance_zones);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setUpBackNavigation(toolbar);

    final DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

    EnduranceExercise enduranceExercise = loadEnduranceExercise(daoSession);
    EnduranceZonesSet enduranceZones = loadEnduranceZones(daoSession, enduranceExercise.getId());

    // getIntArrayExtra gives null when the caller passed no preselection.
    final int[] selectedZones = getIntent().getIntArrayExtra(ARG_SELECTED_ZONES);

    mAdapter = new SelectEnduranceZonesAdapter(
      this, enduranceExercise, enduranceZones, selectedZones
    );
    ListView listView = ((ListView) findViewById(R.id.list_view));
    listView.setAdapter(mAdapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Selection state lives only in the adapter; onBackPressed reads it back from there.
        mAdapter.selectItem(position);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // The result is always RESULT_OK, so the caller receives the current selection whether or not
    // anything changed. super.onBackPressed is not called; finish closes the screen instead.
    final Intent result = new Intent();

    Set<Integer> set = mAdapter.getSelectedItems();
    // ArrayUtils.toPrimitive unboxes the set; element order follows the set's iteration order.
    result.putExtra(EXTRA_SELECTED_ITEMS, ArrayUtils.toPrimitive(set.toArray(new Integer[set.size()])));

    setResult(RESULT_OK, result);
    finish();
  }

  private EnduranceExercise loadEnduranceExercise(final DaoSession daoSession) {
    final EnduranceExerciseDao enduranceExerciseDao = daoSession.getEnduranceExerciseDao();

    // getExtras() must be non-null and hold the id. load returns null for an unknown id, and
    // onCreate then fails when it reads that exercise's id.
    long enduranceExerciseId = getIntent().getExtras().getLong(ARG_ENDURANCE_EXERCISE_ID);
    return enduranceExerciseDao.load(enduranceExerciseId);
  }

  private EnduranceZonesSet loadEnduranceZones(final DaoSession daoSession, long enduranceExerciseId){
    EnduranceZonesSet enduranceZones;

    final EnduranceZonesSetDao zonesSetDao = daoSession.getEnduranceZonesSetDao();
    final EnduranceExercise2ZonesSetDao enduranceExercise2ZonesSetDao = daoSession.getEnduranceExercise2ZonesSetDao();

    List<EnduranceExercise2ZonesSet> enduranceExercise2ZonesSetList =
        enduranceExercise2ZonesSetDao
            .queryBuilder()
            .where(EnduranceExercise2ZonesSetDao.Properties.Endurance_exercises_id.eq(enduranceExerciseId))
            .list();

    // An exercise with no linked zones set falls back to the set marked as system provided.
    if (enduranceExercise2ZonesSetList == null || enduranceExercise2ZonesSetList.isEmpty()) {
      // load the system provided EnduranceZonesSet
      enduranceZones = zonesSetDao.queryBuilder().where(
          EnduranceZonesSetDao.Properties.System_provided.eq(Boolean.TRUE)).unique();
    } else {
      // When several links exist, only the first one returned is used.
      Long zonesSetId = enduranceExercise2ZonesSetList.get(0).getEndurance_zones_id();
      // unique() returns null if no set has that id.
      enduranceZones = zonesSetDao.queryBuilder().where(EnduranceZonesSetDao.Properties.Id.eq(zonesSetId)).unique();
    }

    return enduranceZones;
  }

}
