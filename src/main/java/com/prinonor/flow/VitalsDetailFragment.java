/*
 * Shows one vital parameter's latest value and its history, either as a column chart rendered in a
 * WebView or as a table list. The history comes from the factory method or, after the system
 * recreates the fragment, is reloaded by parameter name through VitalsUtils. drawColumnChart fills
 * an HTML asset template with JSON that Gson builds from up to five entries. In that JSON,
 * BarDataElement gives each bar its color and height.
 */
package com.prinonor.flow;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.adapters.VitalsDetailAdapter;
import com.prinonor.flow.adapters.VitalsDetailTableAdapter;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.utils.ColorUtils;
import com.prinonor.flow.utils.VitalsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VitalsDetailFragment extends BaseFragment {
    private static final String TAG = VitalsDetailFragment.class.toString();
    /**
     * Upper bound on the bars drawn; with fewer history entries the leading slots stay empty.
     */
    private static final int NUM_BARS = 5;
    private static final String ARG_PARAMETER = "parameter";
    private WebView wvGraph1;
    private String parameter = "";
    private String scale = "";
    /**
     * History whose first entry supplies the displayed current value and unit; the chart reads at
     * most its first NUM_BARS entries.
     */
    private List<UnitDto> mGraphElements;

    /**
     * The system recreates the fragment through this constructor; onCreateView then loads the
     * history again for the parameter kept in the arguments.
     */
    public VitalsDetailFragment() {
    }

    /**
     * Used by newInstance so the list is available without a reload. Only the parameter also goes
     * into the arguments, because the list is not stored in the Bundle.
     */
    public VitalsDetailFragment(String parameter, List<UnitDto> mGraphElements) {
        this.parameter = parameter;
        this.mGraphElements = mGraphElements;
    }

    public static VitalsDetailFragment newInstance(String parameter, List<UnitDto> mGraphElements) {
        VitalsDetailFragment fragment = new VitalsDetailFragment(parameter, mGraphElements);
        Bundle args = new Bundle();
        args.putString(ARG_PARAMETER, parameter);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vitals, container, false);
        // The list is reloaded only when none was handed in, which happens after recreation
        // through the empty constructor.
        if (mGraphElements == null && getArguments() != null) {
            parameter = getArguments().getString(ARG_PARAMETER);
            mGraphElements = VitalsUtils.getValueHistoryForVital(parameter, VitalsDetailAdapter.MAX_VITAL_VALUES);
        }

        String paramTitle = UnitDto.getResourceString(parameter, getActivity().getApplicationContext());
        // Without a string of that name the parameter's own title is shown, as in the list.
        if (paramTitle == null && mGraphElements != null && !mGraphElements.isEmpty())
            paramTitle = mGraphElements.get(0).getName(getActivity());
        // Stays "-" when the history is null or empty, because the value is replaced only inside
        // the branch below.
        String paramCurrentValue = "-";

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(paramTitle);

        TextView tvValue = (TextView) rootView.findViewById(R.id.tvValue);
        tvValue.setText(paramCurrentValue);

        wvGraph1 = (WebView) rootView.findViewById(R.id.wvGraph1);

        if (mGraphElements != null && !mGraphElements.isEmpty()) {

            UnitDto vle = mGraphElements.get(0);

            scale = vle.getUnit();
            paramCurrentValue = vle.getValueWithUnit(getActivity().getApplicationContext());

            tvValue.setText(paramCurrentValue);

            ListView lvTable = (ListView) rootView.findViewById(R.id.lvTable);

             // The chart is chosen only when the layout contains lvTable and the first entry
             // reports itself chartable. Otherwise the graph is hidden and the history is shown as
             // rows, with the adapter set only when lvTable exists.
             if (lvTable != null && vle.isChartDrawable()) {
                 // Draw chart
                 wvGraph1.setBackgroundColor(getResources().getColor(R.color.transparent));
                 wvGraph1.getSettings().setJavaScriptEnabled(true);
                 // Returning true consumes every touch, so gestures never reach the WebView's own
                 // scrolling or zooming.
                 wvGraph1.setOnTouchListener(new View.OnTouchListener() {
                     @Override
                     public boolean onTouch(View v, MotionEvent event) {
                         return true;
                     }
                 });
                 drawColumnChart();
             } else {
                 // Draw row list
                 wvGraph1.setVisibility(View.GONE);

                 TextView tvTitleTable = (TextView) rootView.findViewById(R.id.tvTitleTable);
                 tvTitleTable.setText(getString(R.string.history));
                 tvTitleTable.setVisibility(View.VISIBLE);

                 VitalsDetailTableAdapter mAdapter = new VitalsDetailTableAdapter(getActivity(), mGraphElements);

                 if (lvTable != null) {
                     lvTable.setAdapter(mAdapter);
                     lvTable.setVisibility(View.VISIBLE);
                 }
             }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void drawColumnChart() {
        Gson gson = new Gson();

        String graphTitle = String.format(getString(R.string.latestEntries));
        String graphTitle2 = getString(R.string.history);
        String[] categories = new String[NUM_BARS];
        BarDataElement[] data = new BarDataElement[NUM_BARS];

        List<double[]> chart = new ArrayList<>();

        // Entry i goes to slot NUM_BARS - 1 - i, so the first list entry becomes the rightmost
        // bar. With three entries, slots 4, 3 and 2 are filled and slots 0 and 1 stay null. The
        // chart list, by contrast, keeps list order.
        for (int i = 0; i < NUM_BARS && i < mGraphElements.size(); i++) {
            UnitDto graphElement = mGraphElements.get(i);

            categories[NUM_BARS - 1 - i] = graphElement.getDateTime(getActivity().getApplicationContext());
            data[NUM_BARS - 1 - i] = new BarDataElement(i, graphElement.getDoubleValue());

            // Array to achieve the following data structure: [[date,value], [date,value]]
            double[] chartEntry = {graphElement.getDateTime(), graphElement.getDoubleValue()};
            chart.add(chartEntry);
        }

        // Unfilled slots serialize as null, and removing "null," and a trailing "null" drops them;
        // with three entries the arrays carry just three items.
        String barCategories = gson.toJson(categories).replace("null,", "").replace("null", "");
        String barData = gson.toJson(data).replace("null,", "").replace("null", "");
        String chartAxisColor = ColorUtils.getColorHexCode(getActivity(), R.color.chart_axis);
        String chartDataColor = ColorUtils.getColorHexCode(getActivity(), R.color.chart_data);

        String html = LoadData("charts/vitalsCharts.html");

        // The eight values fill the template's format specifiers in this order, so the template
        // and this argument list must change together.
        String display = String.format(html, graphTitle, barCategories, scale, barData, graphTitle2, chartAxisColor, chartDataColor, gson.toJson(chart));

        // The asset base URL lets the HTML resolve scripts and files relative to the assets
        // folder.
        wvGraph1.loadDataWithBaseURL("file:///android_asset/", display, "text/html", "utf-8", null);
    }

    /**
     * Returns an empty string after logging when the asset cannot be opened or read, so
     * drawColumnChart then formats an empty template.
     */
    public String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getActivity().getAssets().open(inFile);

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

    /**
     * Gson serializes each instance as an object with color and y fields, one per bar.
     */
    public class BarDataElement {

        String color;
        double y;

        public BarDataElement(int position, double value) {
            color = getColor(position);
            y = value;
        }

        private String getColor(int position) {
            String color = "";

            // The color depends on the entry's list index, not its slot. Indices 0 to 2 use the
            // accent color and all others black, so with five entries the three rightmost bars are
            // accented.
            switch (position) {
                case 0:
                    color = "#" + getString(R.color.accent).substring(3);
                    break;

                case 1:
                    color = "#" + getString(R.color.accent).substring(3);
                    break;

                case 2:
                    color = "#" + getString(R.color.accent).substring(3);
                    break;

                default:
                    color = "#" + getString(R.color.black).substring(3);
                    break;
            }

            return color;
        }
    }
}
