package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanCircuit;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroup;
import com.prinonor.flow.model.greenObjects.TrainingsPlanGroupDao;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSet;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.PauseTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Expert mode list with one header per circuit. Each exercise or pause then gets its own line,
 * except a single exercise with pauses, which becomes one line. Every line keeps its sub-elements
 * in mExpertDetailsList.
 */
public class ExerciseExpertAdapter extends ExerciseAdapter {

    public ExerciseExpertAdapter(Context context, long sessionId) {
        super(context, sessionId);
    }

    @Override
    public void initEntries() {
        PauseTimer.reset();
        // A fresh list replaces the old one, so repeated calls never append duplicates.
        // notifyDataSetChanged comes only after the list is fully built.
        mCondensedElementList = new Vector<ViewElement>();
        List<TrainingsPlanGroup> tpGroupList = fetchTrainingPlanGroups();
        buildGroups(tpGroupList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = buildConvertView(position);

        return fillView(position, convertView);
    }

    @Override
    protected View fillView(int position, View layout) {

        // Pauses show their duration and get a timer, all other elements
        // are filled by the parent adapter
        ViewElement listElement = (ViewElement) getItem(position);

        if (listElement.mType == ViewElementType.BREAK) {
            TextView tvValue = (TextView) layout.findViewById(R.id.tvValue);
            // A pause's target time is in seconds. A missing or unparseable value leaves 0, which
            // hides the value text.
            int secondsDur = 0;

            try {
                secondsDur = Integer.parseInt(listElement.mTpExercise
                        .getTarget_time());
            } catch (Exception e) {
            }

            if (secondsDur > 0) {
                tvValue.setText(ExtendedDateUtils.getPauseString(secondsDur));
            } else {
                tvValue.setVisibility(View.GONE);
            }

            // A timer is created every time a pause row is filled, including zero durations and
            // recycled views.
            new PauseTimer(listElement, layout, tvValue, secondsDur, mContext,
                    true);

        } else
            layout = super.fillView(position, layout);

        return layout;
    }

    @Override
    public int getDividerVisibility(int position) {
        int visibility = View.VISIBLE;

        // The last row always shows its divider. Any other row shows one only between two
        // consecutive exercise rows, e.g. an exercise followed by a break gets GONE.
        if (position < (getCount() - 1)) {
            int firstType = getItemViewType(position);
            int secondType = getItemViewType(position + 1);
            if (firstType != ViewElementType.EXERCISE.getId()
                    || secondType != ViewElementType.EXERCISE.getId()) {
                visibility = View.GONE;
            }
        }
        return visibility;
    }

    /**
     * Builds the expert mode list by parsing a list of TrainingPlanGroup object
     * After that they will be available in the member attribute mCondensedElementList
     *
     * @param tpGroupList list to build the data layout for
     */
    private void buildGroups(List<TrainingsPlanGroup> tpGroupList) {
        for (TrainingsPlanGroup tpGroup : tpGroupList) {
            for (TrainingsPlanCircuit tpCircuit : tpGroup
                    .getTrainingsPlanCircuitList()) {
                // A circuit is either a single exercise with pauses, which is
                // combined into one line of the list, or multiple exercises,
                // each of which gets its own line
                if (tpCircuit.hasSingleExerciseWithPauses()) {
                    buildSingleExerciseCircuit(tpCircuit);
                } else {
                    buildCircuit(tpCircuit);
                }
            }
        }
    }

    /**
     * Builds the list elements for a circuit with multiple exercises,
     * Each exercise or pause is handled as a single entry with itself as
     * its only child
     * <p/>
     * First, a header element is added, followed by a list of exercises
     *
     * @param tpCircuit circuit to add
     */
    private void buildCircuit(TrainingsPlanCircuit tpCircuit) {
        buildCircuitHeader(tpCircuit);
        List<TrainingsPlanSet> tpSetList = tpCircuit.getTrainingsPlanSetList();
        for (TrainingsPlanSet tpSet : tpSetList) {
            List<TrainingPlanExerciseSlot> tpExerciseSlotList = tpSet
                    .getTrainingPlanExerciseSlotList();
            for (TrainingPlanExerciseSlot tpExerciseSlot : tpExerciseSlotList) {
                List<TrainingPlanExercise> tpExerciseList = tpExerciseSlot
                        .getTrainingPlanExerciseList();
                for (TrainingPlanExercise tpExercise : tpExerciseList) {
                    Exercise linkedExercise = tpExercise.getLinkedExercise();
                    // In a multi-exercise circuit, each line's child list holds only its own
                    // element.
                    List<ViewElement> expandableElements = new ArrayList<ViewElement>();
                    expandableElements
                            .add(new ViewElement(
                                    linkedExercise.getIs_pause() ? ViewElementType.BREAK
                                            : ViewElementType.EXERCISE,
                                    tpExercise, linkedExercise
                                    .getExercise_name()));
                    addExerciseToCondensedList(tpExercise, expandableElements);
                }
            }
        }
    }

    /**
     * Builds a list element for a circuit with a single exercise and several
     * pauses,
     * After the header, the single exercise is added as one element whose
     * child list holds all exercises and pauses of all sets
     *
     * @param tpCircuit circuit to add
     */
    private void buildSingleExerciseCircuit(TrainingsPlanCircuit tpCircuit) {
        buildCircuitHeader(tpCircuit);
        List<ViewElement> expandableElements = new ArrayList<ViewElement>();
        TrainingPlanExercise exercise = null;

        List<TrainingsPlanSet> tpSetList = tpCircuit.getTrainingsPlanSetList();
        for (TrainingsPlanSet tpSet : tpSetList) {
            List<TrainingPlanExerciseSlot> tpExerciseSlotList = tpSet
                    .getTrainingPlanExerciseSlotList();
            for (TrainingPlanExerciseSlot tpExerciseSlot : tpExerciseSlotList) {
                List<TrainingPlanExercise> tpExerciseList = tpExerciseSlot
                        .getTrainingPlanExerciseList();
                for (TrainingPlanExercise tpExercise : tpExerciseList) {
                    Exercise linkedExercise = tpExercise.getLinkedExercise();
                    // The last non-pause exercise in traversal order represents the line. All
                    // exercises and pauses of all sets become its children, in order.
                    if (!linkedExercise.getIs_pause())
                        exercise = tpExercise;

                    expandableElements
                            .add(new ViewElement(
                                    linkedExercise.getIs_pause() ? ViewElementType.BREAK
                                            : ViewElementType.EXERCISE,
                                    tpExercise, linkedExercise
                                    .getExercise_name()));
                }
            }
        }
        addExerciseToCondensedList(exercise, expandableElements);
    }

    /**
     * Builds the initial head of a circuit, which is the same for both
     * scenarios, multiple sets or simple list,
     * we add a simple header element with the accumulated number of sets in the
     * title
     *
     * @param tpCircuit circuit to build the header for
     */
    private void buildCircuitHeader(TrainingsPlanCircuit tpCircuit) {
        TrainingsPlanGroup tpGroup = tpCircuit.getTrainingsPlanGroup();

        // The set count is the number of sets in the circuit, e.g. 3 sets give "(3 sets)" after
        // the circuit name.
        int setCount = tpCircuit.getTrainingsPlanSetList().size();
        String groupName = tpCircuit.getTrainingsPlanGroup()
                .getDisplayNameExpertMode();

        String s;

        String circuitType = tpCircuit.getDisplayNameExpertMode();

        // Get correct "x sets" setString
        if (tpGroup.isTrainingPlanIntervalGroup()) {
            // Interval groups show a fixed label and ignore the set count.
            s = mContext.getString(R.string.intervalTraining);
        } else {
            // Without a circuit type name the header reads "3 sets"; with one it reads "Name (3
            // sets)". Any count other than more than one uses the singular string.
            if (circuitType.isEmpty())
                s = "%d %s";
            else
                s = " (%d %s)";
            int idS = R.string.trainingSet;
            if (setCount > 1) {
                idS = R.string.trainingSets;
            }
            s = circuitType + String.format(s, setCount, mContext.getString(idS));
        }

        // Header elements carry no exercise; the group name is passed as the second text.
        mCondensedElementList.add(new ViewElement(
                ViewElementType.SET_HEADER, null, s, groupName));
    }

    /**
     * Adds an exercise to the condensed list element with the given
     * subelements/children
     *
     * @param tpExercise exercise to add
     * @param expandableSubElements children of the new element
     */
    private void addExerciseToCondensedList(TrainingPlanExercise tpExercise,
                                            List<ViewElement> expandableSubElements) {
        Exercise linkedExercise = tpExercise.getLinkedExercise();

        ViewElement exerciseVe = new ViewElement(
                linkedExercise.getIs_pause() ? ViewElementType.BREAK
                        : ViewElementType.EXERCISE, tpExercise,
                linkedExercise.getExercise_name());
        exerciseVe.mExpertDetailsList = expandableSubElements;
        mCondensedElementList.add(exerciseVe);
    }

    /**
     * Reads all the TrainingsplanGroups from the DB that belong to a Previously
     * given SessionID
     *
     * @return groups ordered by number
     */
    private List<TrainingsPlanGroup> fetchTrainingPlanGroups() {
        // get all children of training plan groups for current session with
        // session_id
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster()
                .newSession();
        TrainingsPlanGroupDao trainingsPlanGroupDao = daoSession
                .getTrainingsPlanGroupDao();
        // Groups whose parent is this session, in ascending Number order.
        return trainingsPlanGroupDao.queryBuilder()
                .where(TrainingsPlanGroupDao.Properties.Parent_id
                        .eq(mSessionId))
                .orderAsc(TrainingsPlanGroupDao.Properties.Number).build()
                .list();
    }

    /**
     * Inflates the layout matching the element type at the given position,
     * its content is filled in fillView
     *
     * @param position position in the list
     * @return the new view
     */
    private View buildConvertView(int position) {
        LayoutInflater vi = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        if (getItemViewType(position) == ViewElementType.EXERCISE.getId()) {
            v = vi.inflate(R.layout.cell_imagelist, null);
        } else if (getItemViewType(position) == ViewElementType.BREAK.getId()){
            v = vi.inflate(R.layout.cell_expert_mode_pause, null);
        } else {
            v = vi.inflate(R.layout.cell_header, null);
        }
        // Every row type gets this tag, headers and pauses included, so code reading the tag finds
        // one on any row.
        ImageMetaData viewMetaData = new ImageMetaData(v);
        viewMetaData.mImageState = ImageState.LOADING_COMPLETE;
        v.setTag(viewMetaData);
        return v;
    }

}
