/*
 * Renders one recording (heart rate, speed or altitude) as a chart inside a WebView. onCreate
 * reads the ids and types from the arguments, then loads the trainings plan session, the recording
 * holder and the matching recording. It throws when the session or recording is missing.
 * onCreateView turns the linked records into [time, value] pairs, optionally limited to a time
 * window. It shifts them to local time and converts units for imperial athletes. It then fills an
 * HTML template from the assets, read by loadData, with the title, heart-rate band, colors and
 * JSON data.
 */
package com.prinonor.flow;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingDao;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSessionDao;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.utils.ColorUtils;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.UnitConverter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RecordingGraphFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RecordingGraphFragment extends Fragment {
  public static final String TAG = RecordingGraphFragment.class.getSimpleName();

  // the fragment initialization parameters
  private static final String ARG_SESSION_ID = "sessionId";
  private static final String ARG_RECORDABLE_ID = "recordableId";
  private static final String ARG_RECORDING_TYPE = "recordingType";
  private static final String ARG_RECORDING_HOLDER_TYPE = "recordingHolderType";
  private static final String ARG_TIME_WINDOW_FROM = "timeWindowFrom";
  private static final String ARG_TIME_WINDOW_TO = "timeWindowTo";

  /**
   * Both are set in onCreate whenever arguments exist. When no window was passed they hold time 0,
   * which turns filtering off.
   */
  private Date timeFrom, timeTo;

  private RecordingHolder mHolder;
  private TrainingsPlanSession mTpSession;
  private RecordingDto mRecordingDto;

  public RecordingGraphFragment() {
  }

  /**
   * Builds arguments without a time window, so the chart shows all records.
   */
  public static RecordingGraphFragment newInstance(long sessionId, long recordableId, String recordingHolderType, String recordingType) {
    RecordingGraphFragment fragment = new RecordingGraphFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_RECORDABLE_ID, recordableId);
    args.putLong(ARG_SESSION_ID, sessionId);
    args.putString(ARG_RECORDING_HOLDER_TYPE, recordingHolderType);
    args.putString(ARG_RECORDING_TYPE, recordingType);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment RecordingGraphFragment.
   */
  public static RecordingGraphFragment newInstance(
      long sessionId, long recordableId, String recordingHolderType, String recordingType, Date timeFrom, Date timeTo
   ) {
    RecordingGraphFragment fragment = new RecordingGraphFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_RECORDABLE_ID, recordableId);
    args.putLong(ARG_SESSION_ID, sessionId);
    args.putString(ARG_RECORDING_HOLDER_TYPE, recordingHolderType);
    args.putString(ARG_RECORDING_TYPE, recordingType);
    // The window is stored only when both ends are given; a single end is ignored.
    if (timeFrom != null && timeTo != null) {
      args.putLong(ARG_TIME_WINDOW_FROM, timeFrom.getTime());
      args.putLong(ARG_TIME_WINDOW_TO, timeTo.getTime());
    }

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      long sessionId      = getArguments().getLong(ARG_SESSION_ID);
      long recordableId   = getArguments().getLong(ARG_RECORDABLE_ID);
      String recordingType   = getArguments().getString(ARG_RECORDING_TYPE);
      String recordingHolderType   = getArguments().getString(ARG_RECORDING_HOLDER_TYPE);

      // Bundle.getLong returns 0 for absent keys, so missing bounds become the epoch.
      timeFrom = new Date(getArguments().getLong(ARG_TIME_WINDOW_FROM));
      timeTo   = new Date(getArguments().getLong(ARG_TIME_WINDOW_TO));

      DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();

      RecordingDao recsDao  = daoSession.getRecordingDao();

      TrainingsPlanSessionDao tpsDao = daoSession.getTrainingsPlanSessionDao();
      // The session is looked up by sessionId, while the recording and the holder use
      // recordableId.
      mTpSession = tpsDao.queryBuilder().where(
        TrainingsPlanSessionDao.Properties.Id.eq(sessionId)
      ).limit(1).unique();

      mHolder = RecordingHolder.getHolderDto(recordableId, recordingHolderType);

      Recording rec = recsDao.queryBuilder()
        .where(
          RecordingDao.Properties.Recordable_id.eq(recordableId)
          , RecordingDao.Properties.Holder_type.eq(recordingHolderType)
          , RecordingDao.Properties.Recording_type.eq(recordingType)
        )
        .limit(1).unique();

      // These checks run after both queries, so a missing session is reported before a missing
      // recording.
      if (mTpSession == null) throw new NullPointerException("No Session found in local DB.");
      if (rec == null) throw new NullPointerException("No Recording found in local DB.");
      if (rec.getRecording_type() == null) throw new NullPointerException("Recording has no Recording Type set.");

      mRecordingDto = new RecordingDto(rec);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_recording_graph, container, false);

    // Reached when onCreate found no arguments, leaving the layout without a chart.
    if (mTpSession == null || mHolder == null || mRecordingDto == null) {
      return rootView;
    }

    WebView webView = (WebView) rootView.findViewById(R.id.webView);
    // The template's chart is drawn by JavaScript, so JavaScript must be enabled.
    webView.getSettings().setJavaScriptEnabled(true);

    boolean isImperialUnitSystem = SessionUtils.getAthlete().isImperialSystem();
    double[] element;

    // consume all touch events so the chart stays static
    webView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });

    // Any other recording type leaves the title null, which String.format writes as "null".
    String title = null;
    if (mRecordingDto.getRecording_type().equals("heart_rate"))
      title = getString(R.string.hr_chart_title);
    else if (mRecordingDto.getRecording_type().equals("speed")) {
      if (isImperialUnitSystem) {
        title = getString(R.string.speed_us_chart_title);
      } else {
        title = getString(R.string.speed_metric_chart_title);
      }
    } else if (mRecordingDto.getRecording_type().equals("altitude")) {
      if (isImperialUnitSystem) {
        title = getString(R.string.altitude_us_chart_title);
      } else {
        title = getString(R.string.altitude_metric_chart_title);
      }
    }

    List<double[]> graph = new ArrayList<>();
    for (Record record: mRecordingDto.getLinkedRecords()) {
      element = new double[2];

      // Scaling by 1000 puts t in the millisecond units used by the window check and the time-zone
      // offset.
      element[0] = record.getT() * 1000.0;

      // Filtering applies only when a positive start time was passed; records outside the window
      // are skipped before any value is converted.
      if (timeFrom != null && timeFrom.getTime() > 0
        && !ExtendedDateUtils.isWithinRange(element[0],timeFrom,timeTo)) continue;


      if (mRecordingDto.getRecording_type().equals("heart_rate")) {
        element[1] = record.getHr();
      } else if (mRecordingDto.getRecording_type().equals("speed")) {
        // Velocity is multiplied by 3.6, so 5 m/s becomes 18 km/h before any imperial conversion.
        element[1] = record.getV() * 3.6; // speed in km/h
        if (isImperialUnitSystem) {
          element[1] = UnitConverter.convert("km/h", element[1]);
        }
      } else if (mRecordingDto.getRecording_type().equals("altitude")) {
        element[1] = record.getAltitude();
        if (isImperialUnitSystem) {
          element[1] = UnitConverter.convert("m", element[1]);
        }
      }

      // converting to the local timezone (performing remote UTC time to local time offset)
      element[0] += TimeZone.getDefault().getOffset((long) element[0]);

      // Each point gets the offset valid at its own instant. Points on either side of a
      // daylight-saving switch are therefore shifted by different amounts.
      graph.add(element);
    }

    String hrFrom = "";
    String hrTo = "";
    // The heart-rate band is passed only for heart-rate charts with both bounds set; otherwise
    // both are empty strings.
    if (mRecordingDto.getRecording_type().equals("heart_rate")
      && mTpSession.getHeart_rate_from() != null && mTpSession.getHeart_rate_to() != null) {
      hrFrom = String.valueOf(mTpSession.getHeart_rate_from());
      hrTo = String.valueOf(mTpSession.getHeart_rate_to());
    }

    // Getting some colours for a chart
    String chartBandColor = ColorUtils.getColorHexCode(getActivity(), R.color.chart_band);
    String chartDataColor = ColorUtils.getColorHexCode(getActivity(), R.color.chart_data);

    String html = loadData("charts/enduranceReview.html");

    // The template is used as a format string with six positional slots. They are filled in this
    // order: title, band low, band high, band color, data color, and the JSON array of
    // [milliseconds, value] pairs. Any literal percent sign in the template must be written as %%.
    String display = String.format(
      html, title, hrFrom, hrTo, chartBandColor, chartDataColor, new Gson().toJson(graph)
    );
    //Request render data in WebView
    webView.loadDataWithBaseURL("file:///android_asset/", display, "text/html", "utf-8", null);

    return rootView;
  }

  /**
   * Loads content of a file into a string
   * @param inFile
   */
  public String loadData(String inFile) {
    // On an IOException the error is logged and an empty string is returned, giving an empty page.
    String tContents = "";

    try {
      InputStream stream = getActivity().getAssets().open(inFile);

      // The buffer is sized from available() and filled by a single read call, then decoded with
      // the platform default charset.
      int size = stream.available();
      byte[] buffer = new byte[size];
      stream.read(buffer);
      stream.close();
      tContents = new String(buffer);
    } catch (IOException e) {
      Log.e(TAG, "Catched error: ", e);
    }
    return tContents;
  }

}
