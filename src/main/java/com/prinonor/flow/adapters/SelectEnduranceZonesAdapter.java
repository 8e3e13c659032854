/*
 * Shows an endurance exercise as the first row, followed by one selectable row per zone decoded
 * from the zone set's JSON. Selection is held as a set of zone sort orders, seeded from the int
 * array passed in. selectItem toggles an entry and refreshes the list, and getView shows or hides
 * each zone's check mark from that set. getSelectedItems hands out the live set, not a copy.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinonor.androidflow.R;
import com.prinonor.flow.model.greenObjects.EnduranceExercise;
import com.prinonor.flow.model.greenObjects.EnduranceZonesSet;
import com.prinonor.flow.model.transferObjects.EnduranceZoneDto;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;

public class SelectEnduranceZonesAdapter extends BaseAdapter {
    private final Context context;
    private final String unit;

    private Vector<ViewElement> elements = new Vector<>();
    /**
     * Holds zone sort_order values, not list positions, so a selection does not depend on where
     * the zone row sits.
     */
    private HashSet<Integer> selectedItems = new HashSet<>();

    /**
     * Toggles the sort_order of the row's zone, which getView and every reader of the selection
     * compare with; the exercise row has none.
     */
    public void selectItem(int position) {
        ViewElement element = elements.get(position);
        // The exercise row at position 0 has no zone and cannot be selected.
        if (element.type != ViewElement.Type.ZONE) {
            return;
        }
        Integer sortOrder = element.zone.sort_order;
        if (selectedItems.contains(sortOrder)) {
            selectedItems.remove(sortOrder);
        } else {
            selectedItems.add(sortOrder);
        }
        notifyDataSetChanged();
    }

    public Set<Integer> getSelectedItems() {
        return selectedItems;
    }

    /**
     * One list row, holding either the exercise or a zone, as given by type.
     */
    private static class ViewElement {
        private enum Type {
            EXERCISE,
            ZONE,
        }

        private Type type;
        private EnduranceExercise exercise;
        private EnduranceZoneDto zone;

        public ViewElement(EnduranceZoneDto zone) {
            this.zone = zone;
            this.type = ViewElement.Type.ZONE;
        }

        public ViewElement(EnduranceExercise exercise) {
            this.exercise = exercise;
            this.type = Type.EXERCISE;
        }
    }

    public SelectEnduranceZonesAdapter(Context context, EnduranceExercise exercise, EnduranceZonesSet zonesSet, int[] selectedZones) {
        this.context = context;
        // The unit is the same for every zone and is placed after each zone's from/to range.
        this.unit = zonesSet.getUnit();

        // Boxes the primitive int array so it can be added to the Integer set. Duplicate values
        // collapse into one entry.
        selectedItems.addAll(Arrays.asList(ArrayUtils.toObject(selectedZones)));

        // The exercise row goes in first, so it is always at position 0 and the zones follow in
        // JSON array order.
        elements.add(new ViewElement(exercise));

        String zonesJson = zonesSet.getZones_json();
        EnduranceZoneDto[] zones = new Gson().fromJson(zonesJson, EnduranceZoneDto[].class);

        for (EnduranceZoneDto zone : zones) {
            elements.add(new ViewElement(zone));
        }
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ViewElement.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The type's ordinal is the view type id: 0 for the exercise row and 1 for a zone row.
        // getViewTypeCount returns the number of type values, which keeps each id below that
        // count.
        return elements.get(position).type.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewElement element = (ViewElement) getItem(position);

        // A recycled convertView always comes from the same view type, so reusing it without
        // checking its layout is valid.
        if (element.type == ViewElement.Type.EXERCISE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_endurance_exercise, parent, false);
            }
            ((TextView) convertView).setText(element.exercise.getExercise_name());
        } else if (element.type == ViewElement.Type.ZONE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cell_endurance_zone, parent, false);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvName.setText(element.zone.display_name);

            TextView tvRange = (TextView) convertView.findViewById(R.id.tvRange);
            String range = context.getString(R.string.endurance_zone_format, element.zone.from, element.zone.to, unit);
            tvRange.setText(range);

            View tvChecked = convertView.findViewById(R.id.tvChecked);
            if (selectedItems.contains(element.zone.sort_order)) {
                tvChecked.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the check mark, so row layout does
                // not shift when the selection changes.
                tvChecked.setVisibility(View.INVISIBLE);
            }
        }


        return convertView;
    }
}
