/*
 * Builds the vitals list into a supplied LinearLayout: one row for each latest vital parameter,
 * either a text field or a spinner depending on its type, followed by a row with save and cancel
 * buttons. Call initEntries to load the parameters and then drawList to build the rows;
 * setEditingMode then switches, through redrawList, between the value display and the edit
 * controls. While editing, a shared TextWatcher and a shared spinner listener record entries in
 * mInputValues by row position, and saveVitals turns those entries into updated UnitDto objects
 * for the listener. A row position indexes mVitalParamsList, mRowViewList and mInputValues alike.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.interfaces.VitalListActionListener;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.model.transferObjects.UnitDtoType;
import com.prinonor.flow.utils.ExtendedStringUtils;
import com.prinonor.flow.utils.UnitConverter;
import com.prinonor.flow.utils.VitalsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VitalsListView {
    public static final String TAG = VitalsListView.class.getSimpleName();
    /**
     * These are colour resource ids, not colour values, and they are resolved through getColor:
     * the inactive colour marks a unit with no entry, and the active colour marks one whose row
     * holds an entry.
     */
    public static final int COLOR_INACTIVE = R.color.grey;
    public static final int COLOR_ACTIVE = R.color.accent;

    /**
     * These are the row kinds returned by getViewTypeForUnitDto; LAYOUT_BUTTONS is returned only
     * for a null entry, and such an entry gets no row view.
     */
    public static final int LAYOUT_TEXT = 0;
    public static final int LAYOUT_SPINNER = 1;
    public static final int LAYOUT_BUTTONS = 2;
    private Context mContext;
    private LinearLayout mLinearLayout;
    private List<UnitDto> mVitalParamsList;
    private VitalListActionListener mActionListener;
    private Boolean mIsEditing;
    private ArrayList<View> mRowViewList;
    /**
     * Holds the entered text or the chosen raw select value for each row position; a row has a key
     * only while it holds an entry.
     */
    private Map<Integer, String> mInputValues;

    private View mButtonRow;
    /**
     * Row of the text field that last gained or lost focus; it is -1 until one does, and the
     * watcher ignores changes while it is -1.
     */
    private int mEditPosition = -1;
    private TextView mUnitOfFocusedPosition;

    public VitalsListView(Context context, LinearLayout linearLayout, VitalListActionListener listener) {
        mContext = context;
        mLinearLayout = linearLayout;
        mActionListener = listener;
        mIsEditing = false;
        mRowViewList = new ArrayList<>();
        mInputValues = new HashMap<>();
    }

    /**
     * This only loads the parameters; nothing is drawn until drawList. An empty result is reported
     * to the listener only when editing mode is already on.
     */
    public void initEntries() {
        mVitalParamsList = VitalsUtils.getLatestVitals(false, null);
        if (mVitalParamsList.size() == 0 && mIsEditing && mActionListener != null)
            mActionListener.onNoVitalParamsError();
    }

    public void cleanLayout() {
        mLinearLayout.removeAllViews();
        mRowViewList.clear();
    }

    public void drawList() {
        cleanLayout();
        if (mVitalParamsList != null && mVitalParamsList.size() > 0) {
            int position = 0;
            for (final UnitDto vitalParam : mVitalParamsList) {
                View rowView = getViewForPosition(position);
                if (rowView != null) {
                    mLinearLayout.addView(rowView);
                    rowView.setOnClickListener(rowClickListener(vitalParam));
                }
                // Null rows are added too, so each index in mRowViewList stays equal to the
                // matching position in mVitalParamsList.
                mRowViewList.add(rowView);
                position++;
            }

            // The button row is added only when there is at least one parameter, and redrawList
            // sets its visibility.
            mButtonRow = getButtonView();
            if (mButtonRow != null)
                mLinearLayout.addView(mButtonRow);
        }
        // redrawList applies the current editing mode to the new rows and clears any entries.
        redrawList();
    }

    private View.OnClickListener rowClickListener(final UnitDto vitalParam) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListener.onRowSelect(vitalParam);
            }
        };
    }

    private View getViewForPosition(final int position) {
        if (position >= mVitalParamsList.size())
            return null;

        final UnitDto vitalParam = mVitalParamsList.get(position);
        int viewType = getViewTypeForUnitDto(vitalParam);
        View rowView = null;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == LAYOUT_SPINNER)
            rowView = inflater.inflate(R.layout.cell_name_spinner, mLinearLayout, false);
        else if (viewType == LAYOUT_TEXT)
            rowView = inflater.inflate(R.layout.cell_name_edittext, mLinearLayout, false);
        else
            return null;

        if (viewType == LAYOUT_TEXT) {
            TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
            tvTitle.setText(vitalParam.getName(mContext));

            TextView tvValue = (TextView) rowView.findViewById(R.id.tvValue);
            tvValue.setText(vitalParam.getValueWithUnit(mContext));

            final TextView tvUnit = (TextView) rowView.findViewById(R.id.tvUnit);
            tvUnit.setText(vitalParam.getUnit());

            final EditText etValue = (EditText) rowView.findViewById(R.id.etValue);
            // The current value is shown as the hint while the field itself starts empty, and an
            // empty field adds nothing to mInputValues.
            etValue.setHint(vitalParam.getValue());

            if (vitalParam.getType() == UnitDtoType.Integer || vitalParam.getType() == UnitDtoType.Real) {
                // Integer and Real rows get a number keypad with a decimal point; saveVitals still
                // checks that the text is numeric.
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                etValue.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            tvUnit.setTextColor(mContext.getResources().getColor(COLOR_INACTIVE));
            // A row that is rebuilt while it already holds an entry shows its unit in the active
            // colour.
            if (mInputValues.containsKey(position)) {
                etValue.removeTextChangedListener(watcher);
                tvUnit.setTextColor(mContext.getResources().getColor(COLOR_ACTIVE));
            }

            // One TextWatcher is shared by all text rows. It is attached only while a field has
            // focus, and it reads mEditPosition and mUnitOfFocusedPosition to know which row and
            // unit label to update, so both are set before it is attached.
            etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mEditPosition = position;
                        mUnitOfFocusedPosition = tvUnit;
                        etValue.addTextChangedListener(watcher);
                    } else {
                        mEditPosition = position;
                        etValue.removeTextChangedListener(watcher);
                    }
                }
            });
        } else if (viewType == LAYOUT_SPINNER) {
            TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
            tvTitle.setText(vitalParam.getName(mContext));

            TextView tvValue = (TextView) rowView.findViewById(R.id.tvValue);
            tvValue.setText(vitalParam.getValueWithUnit(mContext));

            Spinner spinner = (Spinner) rowView.findViewById(R.id.spinner);
            // The listener is cleared while the adapter and the starting selection are set up, and
            // the shared listener is attached again at the end.
            spinner.setOnItemSelectedListener(null);

            List<String> list = new ArrayList<>();
            // Entries are display names in select-list order, followed by a trailing "-" that
            // means no choice; its index equals the number of select values, which the select
            // listener treats as clearing the entry.
            for (Map.Entry<String, String> e : getSelectList(vitalParam).entrySet()) {
                list.add(e.getValue());
            }
            list.add("-");

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getView(position, convertView, parent));
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    return setCentered(super.getDropDownView(position, convertView, parent));
                }

                private View setCentered(View view) {
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    textView.setGravity(Gravity.CENTER);
                    return view;
                }
            };

            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
            // The spinner starts on "-", the no-choice entry.
            spinner.setSelection(list.size()-1);

            if (mInputValues.containsKey(position)) {
                List<String> selectables = Arrays.asList(ExtendedStringUtils.splitCsv(vitalParam.getVitalParameter().getSelect_list()));
                // A stored raw value is found by its index in the raw select list, and that index
                // is then selected; a value not in the list leaves "-" selected.
                int preValueIndex = selectables.indexOf(mInputValues.get(position));

                if (preValueIndex >= 0 && preValueIndex < list.size()) {
                    spinner.setSelection(preValueIndex);
                }
            }

            spinner.setOnItemSelectedListener(selectListener);
            // The tag carries the row position, which the shared select listener reads back.
            spinner.setTag(position);
        }

        return rowView;
    }

    private View getButtonView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.cell_button, mLinearLayout, false);

        TextView save = (TextView) rowView.findViewById(R.id.tvSaveButton);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveVitals();
            }
        });

        TextView cancel = (TextView) rowView.findViewById(R.id.tvCancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves editing mode first, which clears the entries, and then tells the
                // listener.
                setEditingMode(false);
                mActionListener.onCancelSavingVitals();
            }
        });

        return rowView;
    }

    /**
     * Empty text removes the row's entry and greys its unit; any other text is stored exactly as
     * typed, such as "36,6", and is checked only in saveVitals.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEditPosition >= 0) {
                String str = s.toString();

                if (!str.isEmpty()) {
                    mInputValues.put(mEditPosition, str);
                    mUnitOfFocusedPosition.setTextColor(mContext.getResources().getColor(COLOR_ACTIVE));
                }

                else {
                    mInputValues.remove(mEditPosition);
                    mUnitOfFocusedPosition.setTextColor(mContext.getResources().getColor(COLOR_INACTIVE));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private OnItemSelectedListener selectListener = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int selectPosition, long id) {
            Spinner s = (Spinner) parent;
            // The row position comes from the spinner's tag, and a position that does not resolve
            // to a Select row throws.
            int pos = (int) s.getTag();
            UnitDto item = getItem(pos);

            if (item == null || item.getType() != UnitDtoType.Select) {
                throw new RuntimeException("Invalid mEditPosition, does not resolve to a select-UnitDto");
            }

            if (item.getVitalParameter() != null && item.getVitalParameter().getSelect_list() != null) {
                String[] values = ExtendedStringUtils.splitCsv(item.getVitalParameter().getSelect_list());
                // The spinner index maps straight onto the raw values: with values a and b, index
                // 1 stores "b" and index 2, the trailing "-", removes the entry.
                if (selectPosition < values.length) {
                    mInputValues.put(pos, values[selectPosition]);
                } else {
                    mInputValues.remove(pos);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            mInputValues.remove(mEditPosition);
        }
    };

    @Nullable
    private UnitDto getItem(int position) {
        return position < mVitalParamsList.size() ? mVitalParamsList.get(position) : null;
    }

    private int getViewTypeForUnitDto(UnitDto unitDto) {
        return unitDto == null ? LAYOUT_BUTTONS : unitDto.getType().equals(UnitDtoType.Select) ? LAYOUT_SPINNER : LAYOUT_TEXT;
    }

    private void saveVitals() {
        List<UnitDto> saveValues = new ArrayList<>();

        // HashMap iteration order is not specified, so the saved list need not follow row order.
        Iterator it = mInputValues.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, String> e = (Map.Entry<Integer, String>) it.next();
            String value = e.getValue();
            Integer pos = e.getKey();
            UnitDto vle = getItem(pos);

            if (vle == null || value.isEmpty())
                continue;
            if (vle.getType() != UnitDtoType.Select) {
                // Non-select values accept a comma as the decimal separator, so "36,6" becomes
                // "36.6". Numeric types must then pass isNumeric, and any text longer than 7
                // characters is dropped, such as "12345.67".
                value = value.replace(",", ".");
                if ((vle.getType() == UnitDtoType.Integer || vle.getType() == UnitDtoType.Real)
                        && !ExtendedStringUtils.isNumeric(value))
                    continue;
                if (value.length() > 7)
                    continue;
            }

            // setValue changes the entry held in mVitalParamsList itself, and
            // UnitConverter.convert then supplies the object that is saved.
            vle.setValue(value);
            vle = UnitConverter.convert(vle, false);
            saveValues.add(vle);
        }

        // With a listener, exactly one of the two callbacks fires. mInputValues is left as it is
        // until the list is redrawn.
        if (!saveValues.isEmpty() && mActionListener != null) {
            mActionListener.onSavingVitals(saveValues);
        } else if (saveValues.isEmpty() && mActionListener != null) {
            mActionListener.onSavingVitalsButNothingEntered();
        }

    }

    private LinkedHashMap<String, String> getSelectList(UnitDto vle) {
        // Maps each raw select value to its display name, looked up as the resource
        // "<name>_<value>" and falling back to the raw value. Any exception, such as one from a
        // null vital parameter, ends the loop and returns what was built so far, which may be
        // empty.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        try {
            String[] values = ExtendedStringUtils.splitCsv(vle.getVitalParameter().getSelect_list());
            for (String value : values) {
                String nameFromResources = UnitDto.getResourceString(vle.getName() + "_" + value, mContext);
                if (nameFromResources == null) {
                    nameFromResources = value;
                }
                map.put(value, nameFromResources);
            }
        } catch (Exception ignored) {

        }
        return map;
    }

    public void setEditingMode(boolean editing) {
        // Switching modes always goes through redrawList, so any entries made so far are dropped.
        mIsEditing = editing;
        redrawList();
    }

    public void redrawList() {
        // Redrawing empties the fields and choices, so entries of an earlier edit are not saved
        // again.
        mInputValues.clear();

        int position = 0;
        for (View rowView : mRowViewList) {
            if (rowView != null) {
                RelativeLayout cellValue = (RelativeLayout) rowView.findViewById(R.id.cellValue);
                RelativeLayout cellValueEdit = (RelativeLayout) rowView.findViewById(R.id.cellValueEdit);

                // Rows that lack either cell are left untouched.
                if (cellValue != null && cellValueEdit != null) {
                    UnitDto vitalParam = mVitalParamsList.get(position);
                    int viewType = getViewTypeForUnitDto(vitalParam);
                    if (viewType == LAYOUT_TEXT) {
                        TextView tvValue = (TextView) rowView.findViewById(R.id.tvValue);
                        tvValue.setText(vitalParam.getValueWithUnit(mContext));

                        TextView tvUnit = (TextView) rowView.findViewById(R.id.tvUnit);
                        tvUnit.setText(vitalParam.getUnit());
                        tvUnit.setTextColor(mContext.getResources().getColor(COLOR_INACTIVE));

                        EditText etValue = (EditText) rowView.findViewById(R.id.etValue);
                        etValue.setHint(vitalParam.getValue());
                        // Typed text is cleared, and the stored value stays as the hint.
                        etValue.setText("");
                    } else if (viewType == LAYOUT_SPINNER) {
                        TextView tvValue = (TextView) rowView.findViewById(R.id.tvValue);
                        tvValue.setText(vitalParam.getValueWithUnit(mContext));

                        Spinner spinner = (Spinner) rowView.findViewById(R.id.spinner);
                        // Resets the spinner to the trailing "-" entry, the no-choice item.
                        spinner.setSelection(spinner.getCount() - 1);
                    }

                    if (mIsEditing) {
                        cellValue.setVisibility(View.GONE);
                        cellValueEdit.setVisibility(View.VISIBLE);
                    } else {
                        cellValue.setVisibility(View.VISIBLE);
                        cellValueEdit.setVisibility(View.GONE);
                    }
                }
            }
            position++;
        }

        if (mButtonRow != null) {
            if (mIsEditing) {
                mButtonRow.setVisibility(View.VISIBLE);
            } else {
                mButtonRow.setVisibility(View.GONE);
            }
        }

        // Leaving editing mode hides the soft keyboard for the window that holds the list.
        if(!mIsEditing) {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLinearLayout.getWindowToken(), 0);
        }
    }

}
