/*
 * Shows a table of pace values for one recording. newInstance packs the holder id and holder type
 * into the arguments. onCreate loads the single "pace" recording for them and throws a
 * NullPointerException if it has no id. onCreateView then builds one row per linked record, with
 * its index, its pace and the change from the previous row.
 */
package com.prinonor.flow;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.utils.ExtendedDateUtils;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaceFragment extends Fragment {
  private static final String ARG_SESSION_ID = "sessionId";
  private static final String ARG_RECORDING_HOLDER_TYPE = "recodingHolderType";

  /**
   * Loaded in onCreate; onCreateView uses it without a check, so the arguments are required.
   */
  private RecordingDto mPaceRecordingDto;

  public PaceFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param sessionId
   * @param recordingHolderType
   * @return A new instance of fragment PaceFragment.
   */
  public static PaceFragment newInstance(long sessionId, String recordingHolderType) {
    PaceFragment fragment = new PaceFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_SESSION_ID, sessionId);
    args.putString(ARG_RECORDING_HOLDER_TYPE, recordingHolderType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      long sessionId = getArguments().getLong(ARG_SESSION_ID);
      String recordingHolderType = getArguments().getString(ARG_RECORDING_HOLDER_TYPE);

      DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

      RecordingDao recsDao = daoSession.getRecordingDao();

      // limit(1).unique() returns at most one recording matching the holder id, the holder type
      // and the type "pace".
      mPaceRecordingDto = new RecordingDto(recsDao.queryBuilder()
          .where(
            RecordingDao.Properties.Recordable_id.eq(sessionId),
            RecordingDao.Properties.Holder_type.eq(recordingHolderType),
            RecordingDao.Properties.Recording_type.eq("pace")
          )
          .limit(1).unique()
      );

      if (mPaceRecordingDto == null || mPaceRecordingDto.getId() == null) {
        throw new NullPointerException();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_pace, container, false);

    TextView tvKmUnit = (TextView) rootView.findViewById(R.id.tvKmUnit);

    // Only the unit "min/mi" switches the label to miles. A missing parameter set or unit, or any
    // other unit, shows kilometres.
    if (mPaceRecordingDto.getParameters() != null && mPaceRecordingDto.getParameters().unit != null
        && mPaceRecordingDto.getParameters().unit.equals("min/mi")
      ) {
      tvKmUnit.setText("mi");
    } else {
      tvKmUnit.setText("km");
    }

    LinearLayout table = (LinearLayout) rootView.findViewById(R.id.table);

    List<Record> records = mPaceRecordingDto.getLinkedRecords();

    for (int i = 0; i < records.size(); i++) {

      // Rounding here and again for the previous record keeps the shown pace and the change in the
      // same whole units.
      long pace = Math.round(records.get(i).getPace());

      // Inflated without attaching, so addView below places each row in order in the table.
      View row = inflater.inflate(R.layout.cell_pace, container, false);
      TextView tvKm = (TextView) row.findViewById(R.id.tvKm);
      // Rows are numbered from 1, so the first record is row 1.
      tvKm.setText(String.valueOf(i + 1));
      TextView tvPace = (TextView) row.findViewById(R.id.tvPace);
      tvPace.setText(ExtendedDateUtils.getPaceString(pace));

      TextView tvChange = (TextView) row.findViewById(R.id.tvChange);
      // The first row has no predecessor and shows "-"; an unchanged rounded pace also shows "-".
      if (i <= 0 || pace == Math.round(records.get(i - 1).getPace())) {
        tvChange.setText("-");
      } else {
        // For example, paces 300 then 290 give a change of -10, shown with a "- " prefix in the
        // accent color. Paces 290 then 300 give +10 in the danger color.
        int change = (int) (pace - Math.round(records.get(i - 1).getPace()));
        tvChange.setText((change > 0 ? "+ " : "- ") + ExtendedDateUtils.getPaceString(change));
        if (change < 0) {
          tvChange.setTextColor(getResources().getColor(R.color.accent));
        } else {
          tvChange.setTextColor(getResources().getColor(R.color.danger));
        }
      }

      table.addView(row);
    }

    return rootView;
  }

}
