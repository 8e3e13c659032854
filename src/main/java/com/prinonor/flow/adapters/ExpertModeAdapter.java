/*
 * Drives an expert-mode training screen: a swipeable list of the exercises, set headers and breaks
 * in a training session, where each exercise row can expand to show its parameters and can be
 * swiped to finish it. Rows come from an ExerciseExpertAdapter built for the session, and each row
 * view is cached on its ViewElement and filled only once. Swiping a row runs a short timer. When
 * the timer ends, the exercise and its slot are saved as finished, the element is dropped from the
 * shared list, and any set header left without an exercise below it is removed too. A snapshot
 * taken before each removal lets undoLastAction restore the previous list and reset that slot.
 * Parameter edits go through one shared dialog and are written into the exercise's actual values,
 * which are saved when the exercise is finished or skipped.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.EditExerciseParameterDialogView;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.interfaces.ExpertModeSwipeListener;
import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExercise;
import com.prinonor.flow.model.greenObjects.TrainingPlanExerciseSlot;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.UnitDto;
import com.prinonor.flow.network.PicassoCache;
import com.prinonor.flow.utils.ExpandAnimation;
import com.prinonor.flow.utils.ExtendedDateUtils;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.PauseTimer;
import com.prinonor.flow.utils.TrainingPlanExerciseViewUtils;
import com.prinonor.flow.utils.UnitConverter;
import com.prinonor.flow.utils.WeightPreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

public class ExpertModeAdapter extends CustomSwipeAdapter {
    public static final String TAG = ExpertModeAdapter.class.getSimpleName();
    /**
     * Durations in milliseconds: DROP_DOWN_TIME is passed to ExpandAnimation,
     * BUTTON_ANIMATION_TIME is the fade and delay of the expand and finish buttons, and
     * SLIDE_AWAY_TIME is both the finish delay after a swipe and the header shrink time.
     */
    public static final int DROP_DOWN_TIME = 200;
    public static final int BUTTON_ANIMATION_TIME = 100;
    public static final int SLIDE_AWAY_TIME = 200;
    /**
     * The list returned by the ExerciseExpertAdapter after initEntries; rows are removed from and
     * restored into this same list, so it must stay mutable and every position in the adapter
     * refers to it.
     */
    private final List<ExerciseAdapter.ViewElement> mElements;
    private final Context mContext;
    private final ExerciseExpertAdapter mExerciseAdapter;
    /**
     * Snapshot of mElements taken just before the latest swipe removal; undoLastAction copies it
     * back and then clears it, which also makes canUndoLastAction return false.
     */
    private List<ExerciseAdapter.ViewElement> mUndoElements;
    /**
     * The element removed by the latest swipe; only its slot is reset on undo, and its mText is
     * the name shown for the undo action.
     */
    private ExerciseAdapter.ViewElement mUndoTrainingPlanElement;
    /**
     * Created once and reconfigured by each pencil or value click, so only one parameter dialog is
     * in use at a time.
     */
    private EditExerciseParameterDialogView mEditDialog;
    /**
     * Rows opened through their overview; closeNonActiveExercises empties it before the clicked
     * row is added again, so after each click it holds just that row.
     */
    private List<View> mExpandedDetailsList = new ArrayList<>();
    /**
     * Index of the swiped exercise if it was expanded at removal, -1 if it was collapsed, and 0
     * before any exercise has been swiped.
     */
    private int mLastExpandedRowId = 0;
    /**
     * Both values are handed to every ExpertModeIntervalAdapter created for interval details; a
     * new heart rate only reaches intervals built after updateHeartRate.
     */
    private boolean mHrBeltConnected = false;
    private int mLastHeartRate = 0;

    public ExpertModeAdapter(Context context, TrainingsPlanSession trainingPlanSession, boolean hrBeltConnected) {
        mContext = context;
        mHrBeltConnected = hrBeltConnected;
        mExerciseAdapter = new ExerciseExpertAdapter(mContext, trainingPlanSession.getId());
        // initEntries has to run before getElements so that mElements is the filled list.
        mExerciseAdapter.initEntries();
        mElements = mExerciseAdapter.getElements();

        mEditDialog = new EditExerciseParameterDialogView(mContext, null);
        // Puts the swipe library in its Single mode for this list.
        setMode(Attributes.Mode.Single);
    }

    @Override
    public int getCount() {
        return mElements.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Rows without a training plan exercise, such as headers, report -1.
        return mElements.get(i) != null && mElements.get(i).mTpExercise != null
                ? mElements.get(i).mTpExercise.getId() : -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so the list only offers a recycled view back to the
        // same position, which matches the per-element view cache in generateView.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // A view type count must be at least 1, so an empty list still reports 1.
        return Math.max(1, getCount());
    }

    /**
     * Returns the live list itself, so changes made by the caller are seen by this adapter.
     */
    public List<ExerciseAdapter.ViewElement> getAllElements() {
        return mElements;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipeLayout;
    }

    @Override
    public boolean isSwipeable(int position) {
        // Only exercise and break rows can be swiped; headers and any other element types are
        // fixed.
        ExerciseAdapter.ViewElement viewElement = mElements.get(position);
        return viewElement.mType == ExerciseAdapter.ViewElementType.EXERCISE
                || viewElement.mType == ExerciseAdapter.ViewElementType.BREAK;
    }

    @Override
    public View generateView(int position, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are built once per element and kept in mViewHolder until initAllViewHolders clears
        // them after a removal. Exercise rows use the expert cell layout, and every other type is
        // built by the wrapped ExerciseExpertAdapter. A position past the end of the list gets the
        // parent back instead of a row.
        if (position < mElements.size()) {
            ExerciseAdapter.ViewElement viewElement = mElements.get(position);
            if (viewElement.mViewHolder == null) {
                if (viewElement.mType == ExerciseAdapter.ViewElementType.EXERCISE) {
                    viewElement.mViewHolder = inflater.inflate(R.layout.cell_expert_mode, parent, false);
                } else {
                    viewElement.mViewHolder = mExerciseAdapter.getView(position, null, parent);
                }
            }
            return viewElement.mViewHolder;
        }
        return parent;
    }

    @Override
    public void fillValues(int position, View convertView) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ExerciseAdapter.ViewElement viewElement = mElements.get(position);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        // The expertModeCached tag marks a view whose content has already been filled; skipping
        // refills stops detail rows and listeners from being added a second time to the same
        // cached view.
        if (viewElement.mViewHolder == null ||
                viewElement.mViewHolder.getTag(R.id.expertModeCached) == null ||
                !viewElement.mViewHolder.getTag(R.id.expertModeCached).equals(Boolean.TRUE)) {
            // Every freshly filled row starts collapsed, and its convert view is stored so
            // removeExerciseHeader can animate the header later.
            viewElement.mViewHolder.setTag(R.id.expertModeCached, Boolean.TRUE);
            viewElement.mViewHolder.setTag(R.id.expertModeIsExpanded, Boolean.FALSE);
            viewElement.mViewHolder.setTag(R.id.expertModeConvertView, convertView);
            // Kept on the element so finishExerciseById can open the row's swipe layout from
            // outside the list.
            viewElement.mSwipeLayout = swipeLayout;

            if (viewElement.mType == ExerciseAdapter.ViewElementType.EXERCISE) {
                fillExerciseValues(convertView, viewElement, swipeLayout, inflater);
            }

            // Break rows have no expert cell of their own, so their swipe layout only exists if
            // the ExerciseExpertAdapter's view has one.
            if (swipeLayout != null) {
                setupSwipeLayout(convertView, viewElement, swipeLayout);
            }
        }
    }

    private void fillExerciseValues(final View convertView, final ExerciseAdapter.ViewElement viewElement, final SwipeLayout swipeLayout,
            LayoutInflater inflater) {
        TextView tvExerciseName = ButterKnife.findById(convertView, R.id.tvExerciseName);
        LinearLayout llParams = ButterKnife.findById(convertView, R.id.llParams);

        final TrainingPlanExercise tpExercise = viewElement.mTpExercise;
        // Rows whose exercise has no linked Exercise keep the bare cell with no name, thumbnail or
        // details.
        if (tpExercise != null && tpExercise.getLinkedExercise() != null) {
            Exercise exercise = tpExercise.getLinkedExercise();
            tvExerciseName.setText(exercise.getExercise_name());

            fillExerciseThumbnail(convertView, tpExercise, exercise);
            setExerciseFinishButton(convertView, swipeLayout);

            // All detail rows of one exercise go into a single container that starts hidden;
            // addExpandAnimation measures and shows it on click.
            LinearLayout llParamEntry = (LinearLayout) inflater.inflate(R.layout.cell_expert_mode_details, llParams, false);
            fillExerciseDetails(llParamEntry, viewElement);
            // set training details
            createTrainingDetails(llParamEntry, viewElement);

            llParams.addView(llParamEntry);

            TextViewFont tvExpandButton = ButterKnife.findById(convertView, R.id.tvExpandButton);
            TextViewFont tvFinishButton = ButterKnife.findById(convertView, R.id.tvFinishButton);
            // The buttons are looked up again here, and setExerciseFinishButton has already made
            // the finish button invisible and disabled.
            addExpandAnimation(convertView, llParamEntry, tvExpandButton, tvFinishButton);
        }
    }

    private void fillExerciseThumbnail(View convertView, final TrainingPlanExercise tpExercise, Exercise exercise) {
        ImageView ivThumb = ButterKnife.findById(convertView, R.id.ivThumb);
        String thumbnailUrl = exercise.getVideo_thumbnail_url();
        // With no thumbnail URL the image view keeps its layout default; the click handler is
        // attached either way.
        if (thumbnailUrl != null) {
            PicassoCache.getInstance().load(thumbnailUrl)
                    .placeholder(R.drawable.no_image)
                    .centerCrop()
                    .resize(100, 75)
                    .into(ivThumb);
        }

        // Opens the details screen with the training plan exercise's id, not the linked Exercise's
        // id.
        ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.showExerciseDetailsActivity(mContext, tpExercise.getId());
            }
        });

    }

    private void fillExerciseDetails(LinearLayout llParamEntry, ExerciseAdapter.ViewElement viewElement) {
        // Details start hidden, and the trainer comment line is hidden when the slot has no
        // comment.
        llParamEntry.setVisibility(View.GONE);

        TextView tvComment = ButterKnife.findById(llParamEntry, R.id.tvComment);
        String comment = viewElement.mTpExercise.getTrainingPlanExerciseSlot().getTrainer_comment();
        if (comment != null) {
            tvComment.setText(comment);
        } else {
            tvComment.setVisibility(View.GONE);
        }
    }

    private void setExerciseFinishButton(View convertView, final SwipeLayout swipeLayout) {
        TextViewFont tvFinishButton = ButterKnife.findById(convertView, R.id.tvFinishButton);

        // The finish button stays transparent and disabled until the row is expanded, and
        // animateFinishButtonExpand fades it in.
        tvFinishButton.setAlpha(0f);
        tvFinishButton.setEnabled(false);

        tvFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the right edge from code, so the finish button goes down the same swipe
                // path as a manual swipe.
                swipeLayout.open(true, false, SwipeLayout.DragEdge.Right);
            }
        });
    }

    private void setupSwipeLayout(final View convertView, final ExerciseAdapter.ViewElement viewElement, final SwipeLayout swipeLayout) {
        // Marks the row as ready for clicks; the overview click listener ignores taps until this
        // tag is TRUE.
        convertView.setTag(R.id.expertModeClickable, Boolean.TRUE);

        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, ButterKnife.findById(convertView, R.id.bottom_wrapper_right));

        Animation.AnimationListener listener = createSwipeAnimationListener(viewElement);

        // ExpertModeSwipeListener gets the row and the animation listener, whose onAnimationStart
        // starts the finish sequence.
        swipeLayout.addSwipeListener(new ExpertModeSwipeListener(convertView, listener));
    }

    private Animation.AnimationListener createSwipeAnimationListener(final ExerciseAdapter.ViewElement viewElement) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The countdown only waits SLIDE_AWAY_TIME ms before the list changes; its tick
                // interval of 1 ms does nothing.
                CountDownTimer cdt = new CountDownTimer(SLIDE_AWAY_TIME, 1) {
                    @Override
                    public void onTick(long l) {
                        // do nothing, as we only want to wait
                    }
                    @Override
                    public void onFinish() {
                        // finish exercise and remove from view
                        finishExercise(viewElement);
                        removeExerciseAndRefresh(viewElement);
                        closeAllItems();
                        notifyDataSetChanged();
                    }
                };
                cdt.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Elements without a training plan exercise, such as headers, are ignored. The user's weight
     * is stored in the preferences before missing actual values are filled from the targets, so an
     * exercise with only a target weight saves nothing there. The actual weight string must parse
     * as a float.
     */
    private void finishExercise(ExerciseAdapter.ViewElement ve) {
        if (ve != null && ve.mTpExercise != null) {
            Log.i(TAG, "Finishing exercise: " + ve.mText);
            TrainingPlanExercise exercise = ve.mTpExercise;

            // Update shared preferences
            String userSelectedWeight = exercise.getActual_weight();
            if (userSelectedWeight != null) {
                WeightPreferencesUtils.saveExerciseWeight(mContext, exercise.getLinkedExercise(), Float.valueOf(userSelectedWeight));
            }

            // Any actual value still null is copied from its target, so a finished exercise that
            // was never edited records its targets as done.
            exercise = updateExerciseActualParameters(exercise);

            Log.v(TAG, "TARGET\n" +
                    "cadence " + exercise.getTarget_cadence() + "\n" +
                    "distance " + exercise.getTarget_distance() + "\n" +
                    "repetitions " + exercise.getTarget_repetitions() + "\n" +
                    "time " + exercise.getTarget_time() + "\n" +
                    "weight " + exercise.getTarget_weight() + "\n");
            Log.v(TAG, "ACTUAL\n" +
                    "cadence " + exercise.getActual_cadence() + "\n" +
                    "distance " + exercise.getActual_distance() + "\n" +
                    "repetitions " + exercise.getActual_repetitions() + "\n" +
                    "time " + exercise.getActual_time() + "\n" +
                    "weight " + exercise.getActual_weight() + "\n");
            // Persists the exercise, including parameter edits made through the dialog, which
            // until now were only held in memory.
            exercise.update();

            TrainingPlanExerciseSlot slot = exercise.getTrainingPlanExerciseSlot();
            slot.setSkipped(false);
            slot.setFinished_at(new Date());
            // Start and finish share the same Date instance, which also makes canUndoLastAction
            // refuse undo for a finished interval exercise.
            slot.setStarted_at(slot.getFinished_at());
            slot.update();

            // Update interval exercises if it's an interval exercise
            if (ve.mExpertDetailsList != null && ve.mExpertDetailsList.size() > 1) {
                // Only lists with more than one entry are walked, and each entry goes through the
                // same finishing steps and the same null checks.
                for (ExerciseAdapter.ViewElement ve2 : ve.mExpertDetailsList) {
                    finishExercise(ve2);
                }
            }
        }
    }

    /**
     * Modifies the given exercise in place and returns that same object; only fields whose actual
     * value is null are filled, and a target that is also null leaves the field null.
     */
    private TrainingPlanExercise updateExerciseActualParameters(TrainingPlanExercise exercise) {
        if (exercise.getActual_cadence() == null && exercise.getTarget_cadence() != null) {
            exercise.setActual_cadence(exercise.getTarget_cadence());
        }
        if (exercise.getActual_distance() == null && exercise.getTarget_distance() != null) {
            exercise.setActual_distance(exercise.getTarget_distance());
        }
        if (exercise.getActual_repetitions() == null && exercise.getTarget_repetitions() != null) {
            exercise.setActual_repetitions(exercise.getTarget_repetitions());
        }
        if (exercise.getActual_time() == null && exercise.getTarget_time() != null) {
            exercise.setActual_time(exercise.getTarget_time());
        }
        if (exercise.getActual_weight() == null && exercise.getTarget_weight() != null) {
            exercise.setActual_weight(exercise.getTarget_weight());
        }

        return exercise;
    }

    /**
     * Mirrors finishExercise, but marks the slot skipped with no start time and no
     * target-to-actual fill.
     */
    private void skipExercise(ExerciseAdapter.ViewElement ve) {
        if (ve != null && ve.mTpExercise != null) {
            Log.i(TAG, "Skipping exercise: " + ve.mText);
            TrainingPlanExercise exercise = ve.mTpExercise;
            TrainingPlanExerciseSlot slot = exercise.getTrainingPlanExerciseSlot();
            // Saves whatever in-memory edits the exercise holds before the slot is changed.
            exercise.update();

            slot.setSkipped(true);
            slot.setStarted_at(null);
            slot.setFinished_at(new Date());
            slot.update();

            // Update interval exercises if it's an interval exercise
            if (ve.mExpertDetailsList != null && ve.mExpertDetailsList.size() > 1) {
                for (ExerciseAdapter.ViewElement ve2 : ve.mExpertDetailsList) {
                    skipExercise(ve2);
                }
            }
        }
    }

    /**
     * The snapshot is a new Vector holding the same ViewElement objects, so undo restores the
     * order of the list but not changes made to the elements themselves.
     */
    private void removeExerciseAndRefresh(ExerciseAdapter.ViewElement removeVe) {
        // Make a copy of the training plan list for undoLastAction
        mUndoElements = new Vector<>();
        mUndoElements.addAll(mElements);
        mUndoTrainingPlanElement = removeVe;

        // Must run before the removal, since it looks up the element's index in mElements.
        setLastExpandedRowId(removeVe);

        // Remove the exercise from the list
        mElements.remove(removeVe);

        // Searched after the removal, so a header whose only exercise was just removed is now
        // followed by another header or by the end of the list and is found here.
        final ExerciseAdapter.ViewElement lastHeaderElement = findLastHeader();

        if (lastHeaderElement != null) {
            removeExerciseHeader(lastHeaderElement);
        }

        // Init all ViewHolders again
        initAllViewHolders();
    }

    /**
     * Clears every cached row view so generateView and fillValues rebuild all rows at their new
     * positions.
     */
    private void initAllViewHolders() {
        for (ExerciseAdapter.ViewElement ve : mElements) {
            ve.mViewHolder = null;
        }
    }

    /**
     * Non-exercise elements leave mLastExpandedRowId unchanged.
     */
    private void setLastExpandedRowId(ExerciseAdapter.ViewElement removeVe) {
        if (removeVe.mType == ExerciseAdapter.ViewElementType.EXERCISE) {
            if (removeVe.mViewHolder != null
                    && removeVe.mViewHolder.getTag(R.id.expertModeIsExpanded) != null
                    && removeVe.mViewHolder.getTag(R.id.expertModeIsExpanded).equals(Boolean.TRUE)) {
                // Example: an expanded exercise at index 4 sets the value to 4; the same row
                // collapsed sets -1.
                mLastExpandedRowId = mElements.indexOf(removeVe);
            } else {
                mLastExpandedRowId = -1;
            }
        }
    }

    /**
     * Returns the first set header that has no exercise after it before the next header or the end
     * of the list. Trace: [header A, header B, exercise X] returns A on reaching B; [header A,
     * exercise X, header B] clears A at X and returns B at the end; [header A, exercise X] returns
     * null. Break elements in between do not clear the candidate.
     */
    private ExerciseAdapter.ViewElement findLastHeader() {
        ExerciseAdapter.ViewElement lastHeaderElement = null;
        for (ExerciseAdapter.ViewElement ve : mElements) {
            // save the latest header
            if (ve.mType == ExerciseAdapter.ViewElementType.SET_HEADER) {
                // If we have no header yet, save the current header object
                // if we already have an object saved, this is the first row
                // of the next exercise, which means we are done searching.
                if (lastHeaderElement != null) {
                    // A second header before any exercise means the saved header has no exercise
                    // of its own.
                    return lastHeaderElement;
                }
                // first found header
                lastHeaderElement = ve;
            }

            // An exercise after the candidate header means that header is still in use.
            if (ve.mType == ExerciseAdapter.ViewElementType.EXERCISE) {
                // If we found an exercise, the sets for the current exercise
                // arrived, they have no header, thus set header to null
                lastHeaderElement = null;
            }
        }
        return lastHeaderElement;
    }

    /**
     * Shrinks the header's view to zero height over SLIDE_AWAY_TIME and never goes below 1 pixel.
     * The element is dropped from the list at once while its old view is still animating. A
     * header without a cached view is removed without animation. Otherwise the header must have
     * gone through fillValues, which stores its convert view under expertModeConvertView.
     */
    private void removeExerciseHeader(ExerciseAdapter.ViewElement lastHeaderElement) {
        // A header whose cached view was cleared by initAllViewHolders has nothing on screen to
        // animate.
        if (lastHeaderElement.mViewHolder == null) {
            mElements.remove(lastHeaderElement);
            return;
        }
        // The header's convert view must be a LinearLayout, because of this cast.
        final LinearLayout header = (LinearLayout) lastHeaderElement.mViewHolder.getTag(R.id.expertModeConvertView);
        final int initialHeight = header.getHeight();

        final Animation heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // The -1 width is MATCH_PARENT. Example: with an initial height of 60 px, half way
                // through the height is 30 px, and at the end it would be 0 but is held at 1.
                header.setLayoutParams(new AbsListView.LayoutParams(-1,
                        Math.max(1, (int) (initialHeight * (1 - interpolatedTime)))));
            }
        };
        heightAnimation.setDuration(SLIDE_AWAY_TIME);
        header.startAnimation(heightAnimation);
        // The element drops its cached view and leaves the list at once, while the old view goes
        // on shrinking.
        lastHeaderElement.mViewHolder = null;
        mElements.remove(lastHeaderElement);
    }

    /**
     * Builds one detail block per child element, in list order, inside the hidden details
     * container.
     */
    private void createTrainingDetails(LinearLayout llParamEntry, ExerciseAdapter.ViewElement viewElement) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewElement.mExpertDetailsList != null) {
            for (ExerciseAdapter.ViewElement ve : viewElement.mExpertDetailsList) {

                if (ve.mType == ExerciseAdapter.ViewElementType.BREAK) {
                    createPauseDetails(inflater, llParamEntry, viewElement, ve);
                } else if (ve.mType == ExerciseAdapter.ViewElementType.EXERCISE) {
                    // An interval exercise produces one interval block, and the loop stops there,
                    // so later children of the same parent are not shown.
                    if (ve.mTpExercise.isIntervalTraining()) {
                        createIntervalExerciseDetails(inflater, llParamEntry, ve);
                        break;
                    } else {
                        // The set number is zero-based; createNormalExerciseDetails shows it plus
                        // one.
                        int exerciseNumber =
                                ve.mTpExercise.getTrainingPlanExerciseSlot().getTrainingsPlanSet().getNumber();
                        createNormalExerciseDetails(inflater, llParamEntry, viewElement, ve, exerciseNumber);
                    }
                }
            }
        }
    }

    /**
     * Pause rows show the target rest time of the break element, and the PauseTimer is tied to the
     * parent exercise row.
     */
    private void createPauseDetails(LayoutInflater inflater, LinearLayout llParamEntry, ExerciseAdapter.ViewElement parentViewElement, ExerciseAdapter.ViewElement viewElement) {
        int targetSeconds = 0;
        try {
            // A missing or non-numeric target time leaves targetSeconds at 0.
            targetSeconds = Integer.parseInt(viewElement.mTpExercise.getTarget_time());
        } catch (Exception ignored) {
        }

        LinearLayout veView = (LinearLayout) inflater.inflate(R.layout.cell_expert_mode_details_pause, llParamEntry, false);
        TextView tvValue = ButterKnife.findById(veView, R.id.tvValue);

        // With no positive target the value text is made invisible, but it still takes its space,
        // unlike GONE.
        if (targetSeconds > 0) {
            tvValue.setText(ExtendedDateUtils.getPauseString(targetSeconds));
        } else {
            tvValue.setVisibility(View.INVISIBLE);
        }
        // The timer is not stored here.
        new PauseTimer(parentViewElement, veView, tvValue, targetSeconds, mContext, false);

        llParamEntry.addView(veView);
    }

    private void createIntervalExerciseDetails(LayoutInflater inflater, LinearLayout llParamEntry, ExerciseAdapter.ViewElement viewElement) {
        // Interval rows are built by an ExpertModeIntervalAdapter and added straight into a
        // LinearLayout rather than a ListView.
        View veViewInflator = inflater.inflate(R.layout.cell_expert_mode_details_interval, llParamEntry, false);
        LinearLayout veView = ButterKnife.findById(veViewInflator, R.id.llIntervals);

        ExpertModeIntervalAdapter intervalAdapter = new ExpertModeIntervalAdapter(mContext,
                viewElement.mTpExercise, mHrBeltConnected, mLastHeartRate);

        // A divider goes between rows but not before the first, so three intervals get two
        // dividers.
        for (int interval = 0; interval < intervalAdapter.getCount(); interval++) {
            if (interval > 0) {
                veView.addView(inflater.inflate(R.layout.template_divider, veView, false));
            }
            // Rows are requested with no convert view and no parent.
            View intervalRow = intervalAdapter.getView(interval, null, null);
            veView.addView(intervalRow);
        }
        // Measures the interval container before its height is added to the details container.
        ExpandAnimation.calculateHeightForWrapContent(mContext, veView);
        // The details container's layout params come from inflating it against llParams. The total
        // height of the interval rows is added to that height, and the sum is stored as a long
        // under expertModeExpandedHeight.
        llParamEntry.getLayoutParams().height += intervalAdapter.getTotalHeightOfListView();
        // Save the expanded height
        llParamEntry.setTag(R.id.expertModeExpandedHeight, (long) llParamEntry.getLayoutParams().height);

        llParamEntry.addView(veViewInflator);
    }

    /**
     * An exercise with no parameters adds no block at all, not even its number.
     */
    private void createNormalExerciseDetails(LayoutInflater inflater, LinearLayout llParamEntry, ExerciseAdapter.ViewElement parentViewElement, ExerciseAdapter.ViewElement viewElement, int number) {
        List<UnitDto> paramList = createDetailsParameterList(viewElement.mTpExercise);

        if (paramList.size() > 0) {
            View veViewInflator = inflater.inflate(R.layout.cell_expert_mode_details_exercise, llParamEntry, false);

            LinearLayout veView = ButterKnife.findById(veViewInflator, R.id.llExerciseParameter);

            for (UnitDto param : paramList) {

                View veEntryView = inflater.inflate(R.layout.cell_expert_mode_details_exercise_entry, llParamEntry, false);
                createNormalExerciseParameter(viewElement, veEntryView, param);

                veView.addView(veEntryView);
            }
            TextView tvExerciseNumber = ButterKnife.findById(veViewInflator, R.id.tvExerciseNumber);
            // Example: set number 0 is shown as 1.
            tvExerciseNumber.setText(String.format("%d", number + 1));

            // A single exercise needs no set number, so the label is hidden when the parent has at
            // most one child.
            if (parentViewElement.mExpertDetailsList.size() <= 1) {
                tvExerciseNumber.setVisibility(View.GONE);
                llParamEntry.invalidate();
            }

            llParamEntry.addView(veViewInflator);
        }
    }

    /**
     * Fills one parameter line; an icon value of 0 means no icon, and the text keeps its layout
     * default.
     */
    private void createNormalExerciseParameter(final ExerciseAdapter.ViewElement viewElement, View veEntryView, final UnitDto param) {

        TextViewFont tvIcon = ButterKnife.findById(veEntryView, R.id.tvIcon);
        if (param.getIcon() != 0) {
            tvIcon.setText(param.getIcon());
        }

        // getName(mContext) gives the shown label, and getName() gives the key that is checked
        // against heart_rate and cadence and later mapped to a field in updateExerciseParameter.
        TextView tvName = ButterKnife.findById(veEntryView, R.id.tvName);
        tvName.setText(param.getName(mContext));

        TextView tvValue = ButterKnife.findById(veEntryView, R.id.tvValue);
        tvValue.setText(param.getValue());

        TextView tvUnit = ButterKnife.findById(veEntryView, R.id.tvUnit);
        tvUnit.setText(param.getUnit());

        // don't add pencil for un-editable parameters
        if (param.getName().equals("heart_rate")
                || param.getName().equals("cadence")) {
            // do nothing
        } else {
            // pencil icon
            TextView tvPencil = ButterKnife.findById(veEntryView, R.id.tvPencil);
            // Pencil, value and unit all open the same dialog for this parameter; heart rate and
            // cadence lines get no pencil and no click handling.
            tvPencil.setVisibility(View.VISIBLE);
            View.OnClickListener ocl = getEditDialogOnClickListener(veEntryView, viewElement, param);

            tvPencil.setOnClickListener(ocl);
            tvValue.setOnClickListener(ocl);
            tvUnit.setOnClickListener(ocl);
        }
    }

    /**
     * The dialog is set up at click time, so it reads the stored weight as it is when the user
     * taps.
     */
    private View.OnClickListener getEditDialogOnClickListener(final View veEntryView, final ExerciseAdapter.ViewElement viewElement, final UnitDto param) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Float previousWeight = WeightPreferencesUtils.loadExerciseWeight(mContext, viewElement.mTpExercise.getLinkedExercise());
                EditExerciseParameterDialogView.EditExerciseParameterDialogListener dialogListener = createEditExerciseParameterDialogListener(veEntryView, viewElement);

                // Only the weight parameter gets the stored weight from the preferences, and only
                // when one has been saved for this linked exercise.
                if (param.getName().equals("weight") && previousWeight != null) {
                    mEditDialog.setupDialog(param, dialogListener, previousWeight);
                } else {
                    mEditDialog.setupDialog(param, dialogListener, null);
                }
                mEditDialog.showDialog();
            }
        };
    }

    /**
     * The listener holds the row and the element, so its OK action updates that row's value text
     * and that element's exercise.
     */
    private EditExerciseParameterDialogView.EditExerciseParameterDialogListener createEditExerciseParameterDialogListener(final View veEntryView, final ExerciseAdapter.ViewElement viewElement) {
        return new EditExerciseParameterDialogView.EditExerciseParameterDialogListener() {
            @Override
            public void onOkButton(UnitDto unitDto, String originalValue) {
                // The dialog's value is stored on the UnitDto and shown as it is; the converter
                // then produces the value written to the exercise.
                unitDto.setValue(originalValue);

                TextView tvValue = ButterKnife.findById(veEntryView, R.id.tvValue);
                tvValue.setText(unitDto.getValue());

                String resultingValue = UnitConverter.convert(unitDto, false).getStringValue();
                // The key from getName() decides which actual field receives the converted value.
                updateExerciseParameter(viewElement, unitDto.getName(), resultingValue);
            }
        };
    }

    /**
     * Sets the actual field in memory only; nothing is saved until finishExercise or skipExercise
     * calls update.
     */
    private void updateExerciseParameter(ExerciseAdapter.ViewElement ve, String type, String value) {
        if (ve != null && ve.mTpExercise != null) {
            switch (type) {
                case "time":
                    ve.mTpExercise.setActual_time(value);
                    break;
                case "cadence":
                    ve.mTpExercise.setActual_cadence(value);
                    break;
                case "repetitions":
                    ve.mTpExercise.setActual_repetitions(value);
                    break;
                case "distance":
                    ve.mTpExercise.setActual_distance(value);
                    break;
                case "weight":
                    ve.mTpExercise.setActual_weight(value);
                    break;
                case "heart_rate_to":
                    ve.mTpExercise.setActual_heart_rate_to(value);
                    break;
                case "heart_rate_from":
                    ve.mTpExercise.setActual_heart_rate_from(value);
                    break;
                case "intensity":
                    ve.mTpExercise.setActual_intensity(value);
                    break;
                case "rest_time":
                    ve.mTpExercise.setActual_rest_time(value);
                    break;
                // An unknown key only logs an error, and the child elements are still updated
                // below.
                default:
                    Log.e(TAG, "Invalid exercise parameter: " + type);
            }

            // Unlike finish and skip, children are updated even when the list has a single entry,
            // so each part of an interval gets the same value.
            if (ve.mExpertDetailsList != null) {
                for (ExerciseAdapter.ViewElement ve2 : ve.mExpertDetailsList) {
                    updateExerciseParameter(ve2, type, value);
                }
            }
        }
    }

    /**
     * The order of the list is the order of lines in the row: time, cadence, repetitions,
     * distance, weight, heart rate, intensity. A null exercise gives an empty list, so no block is
     * shown.
     */
    private List<UnitDto> createDetailsParameterList(TrainingPlanExercise tpExercise) {
        List<UnitDto> list = new ArrayList<>();

        if (tpExercise != null) {
            Number repetitions;
            Number time;
            Number intensity;
            Number weight;
            Number distance;
            String cadence;

            time = createParameterTime(tpExercise);
            if (time != null) {
                // Time, distance and weight are converted to the current unit system, while the
                // other parameters keep their raw values and units.
                list.add(new UnitDto("time", time, mContext.getString(R.string.sec), R.string.icon_clock).getInCurrentUnitSystem());
            }

            cadence = createParameterCadence(tpExercise);
            if (cadence != null) {
                list.add(new UnitDto("cadence", cadence, "", R.string.icon_cadence));
            }

            repetitions = createParameterRepetitions(tpExercise);
            if (repetitions != null) {
                list.add(new UnitDto("repetitions", repetitions, "x", R.string.icon_repetitions));
            }

            distance = createParameterDistance(tpExercise);
            if (distance != null) {
                list.add(new UnitDto("distance", distance, "m", R.string.icon_road).getInCurrentUnitSystem());
            }

            weight = createParameterWeight(tpExercise);
            if (weight != null) {
                list.add(new UnitDto("weight", weight, "kg", R.string.icon_barbell).getInCurrentUnitSystem());
            }

            // Heart rate is shown as one text built from the target range, with no actual value,
            // and it can't be edited.
            if (tpExercise.hasTargetHeartRateFrom() || tpExercise.hasTargetHeartRateTo()) {
                TrainingPlanExerciseViewUtils tpeUtil = new TrainingPlanExerciseViewUtils(tpExercise);
                list.add(new UnitDto("heart_rate", tpeUtil.heartRateInfo(false), "bpm", R.string.icon_heart));
            }

            intensity = createParameterIntensity(tpExercise);
            if (intensity != null) {
                list.add(new UnitDto("intensity", intensity, "%", R.string.icon_target));
            }
        }

        return list;
    }

    /**
     * The target is parsed first and the actual value replaces it. A null actual time makes
     * Double.valueOf throw NullPointerException, which is caught, so the target is kept. A target
     * of "30" with no actual gives 30.0, and a target of "30" with an actual of "45" gives 45.0. A
     * missing or bad target gives null even when an actual value exists. Repetitions, distance,
     * weight and intensity below work the same way.
     */
    private Number createParameterTime(TrainingPlanExercise tpExercise) {
        Number time = null;

        try {
            time = Double.valueOf(tpExercise.getTarget_time());
            time = Double.valueOf(tpExercise.getActual_time());
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return time;
    }

    /**
     * Cadence is text, not a number; an empty actual value falls back to the target, and null is
     * returned when both are empty.
     */
    private String createParameterCadence(TrainingPlanExercise tpExercise) {
        String cadence = null;
        if (StringUtils.isNotEmpty(tpExercise.getActual_cadence())) {
            cadence = tpExercise.getActual_cadence();
        } else if (StringUtils.isNotEmpty(tpExercise.getTarget_cadence())) {
            cadence = tpExercise.getTarget_cadence();
        }
        return cadence;
    }

    private Number createParameterRepetitions(TrainingPlanExercise tpExercise) {
        Number repetitions = null;

        try {
            repetitions = Double.valueOf(tpExercise.getTarget_repetitions());
            repetitions = Double.valueOf(tpExercise.getActual_repetitions());
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return repetitions;
    }

    private Number createParameterDistance(TrainingPlanExercise tpExercise) {
        Number distance = null;

        try {
            distance = Double.valueOf(tpExercise.getTarget_distance());
            distance = Double.valueOf(tpExercise.getActual_distance());
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return distance;
    }

    private Number createParameterWeight(TrainingPlanExercise tpExercise) {
        Number weight = null;

        try {
            weight = Double.valueOf(tpExercise.getTarget_weight());
            weight = Double.valueOf(tpExercise.getActual_weight());
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        return weight;
    }

    private Number createParameterIntensity(TrainingPlanExercise tpExercise) {
        Number intensity = null;

        try {
            intensity = Double.valueOf(tpExercise.getTarget_intensity());
            intensity = Double.valueOf(tpExercise.getActual_intensity());
        } catch (NumberFormatException | NullPointerException ignored) {

        }
        return intensity;
    }

    /**
     * Tapping the overview toggles the details. Other expanded rows are closed first, then the
     * details are measured, the row is recorded and the animation starts. Last, the buttons are
     * swapped and the expanded tag is flipped.
     */
    private void addExpandAnimation(final View convertView, final View llInner, final TextViewFont expandButton, final TextViewFont finishButton) {
        final LinearLayout llOverview = ButterKnife.findById(convertView, R.id.llOverview);

        if (llOverview != null) {
            llOverview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored until setupSwipeLayout has marked the row clickable.
                    if (convertView.getTag(R.id.expertModeClickable) == null ||
                            convertView.getTag(R.id.expertModeClickable).equals(Boolean.FALSE)) {
                        return;
                    }
                    // Also empties mExpandedDetailsList, so this row is added again right below.
                    closeNonActiveExercises(convertView);

                    ExpandAnimation.calculateHeightForWrapContent(mContext, llInner);
                    mExpandedDetailsList.add(convertView);
                    // isViewExpanded is read before animateFinishButton flips the tag, so the
                    // animation and the buttons use the same state.
                    Animation expandingAnimation = new ExpandAnimation(llInner, DROP_DOWN_TIME, isViewExpanded(convertView));
                    convertView.startAnimation(expandingAnimation);

                    animateFinishButton(convertView, expandButton, finishButton);
                }
            });

            // The expand button only forwards to the overview, so both pass the same checks.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llOverview.callOnClick();
                }
            });
        }
    }

    /**
     * Returns true only when the tag is FALSE, meaning the row is collapsed now and the click will
     * open it; a missing tag gives false.
     */
    private boolean isViewExpanded(View convertView) {
        return convertView.getTag(R.id.expertModeIsExpanded) != null &&
                convertView.getTag(R.id.expertModeIsExpanded).equals(Boolean.FALSE);
    }

    /**
     * Example: a collapsed row (tag FALSE) fades in the finish button and is tagged TRUE, and the
     * next click does the reverse.
     */
    private void animateFinishButton(View convertView, TextViewFont expandButton, TextViewFont finishButton) {
        // Animate the finish button to be opaque / not opaque according to expanded or collapsed state
        if (isViewExpanded(convertView)) {
            animateFinishButtonExpand(expandButton, finishButton);
            convertView.setTag(R.id.expertModeIsExpanded, Boolean.TRUE);
        } else {
            animateFinishButtonHide(expandButton, finishButton);
            convertView.setTag(R.id.expertModeIsExpanded, Boolean.FALSE);
        }
    }

    /**
     * The finish button fades in one BUTTON_ANIMATION_TIME after the expand button starts fading
     * out, so the two don't overlap.
     */
    private void animateFinishButtonExpand(TextViewFont expandButton, TextViewFont finishButton) {
        expandButton.animate().setDuration(BUTTON_ANIMATION_TIME).alpha(0f);
        expandButton.setClickable(false);
        finishButton.animate().setDuration(BUTTON_ANIMATION_TIME).setStartDelay(BUTTON_ANIMATION_TIME).alpha(1f);
        finishButton.setEnabled(true);
    }

    /**
     * The expand button returns at 0.8 alpha, not fully opaque, after a delay of one
     * BUTTON_ANIMATION_TIME.
     */
    private void animateFinishButtonHide(TextViewFont expandButton, TextViewFont finishButton) {
        finishButton.animate().setDuration(BUTTON_ANIMATION_TIME).alpha(0f);
        finishButton.setEnabled(false);
        expandButton.animate().setStartDelay(BUTTON_ANIMATION_TIME).alpha(0.8f);
        expandButton.setClickable(true);
    }

    private void closeNonActiveExercises(View convertView) {
        // Close other rows that might be expanded
        for (View viewToClose : new ArrayList<>(mExpandedDetailsList)) {
            // A copy is iterated because entries are removed from the list during the loop; every
            // entry is removed, including the clicked row.
            mExpandedDetailsList.remove(viewToClose);

            if (viewToClose == convertView) {
                // Don't close myself
                continue;
            }

            // Only rows tagged as expanded are animated closed; the details are looked up by id.
            if (viewToClose.getTag(R.id.expertModeIsExpanded) != null &&
                    viewToClose.getTag(R.id.expertModeIsExpanded).equals(Boolean.TRUE)) {

                LinearLayout llInnerOfRowToClose = ButterKnife.findById(viewToClose, R.id.llExpertModeDetails);
                Animation closingAnimation = new ExpandAnimation(llInnerOfRowToClose, DROP_DOWN_TIME, false);
                viewToClose.startAnimation(closingAnimation);

                TextViewFont tvFinishButton = ButterKnife.findById(viewToClose, R.id.tvFinishButton);
                TextViewFont tvExpandButton = ButterKnife.findById(viewToClose, R.id.tvExpandButton);

                // tvFinishButton may be null
                if (tvFinishButton != null) {
                    // Rows without a finish button keep their expanded tag, since it is only reset
                    // inside this check.
                    tvFinishButton.animate().setDuration(ExpertModeAdapter.BUTTON_ANIMATION_TIME).alpha(0f);
                    tvFinishButton.setEnabled(false);
                    tvExpandButton.animate().setDuration(ExpertModeAdapter.BUTTON_ANIMATION_TIME).setStartDelay(ExpertModeAdapter.BUTTON_ANIMATION_TIME).alpha(0.8f);
                    tvExpandButton.setClickable(true);
                    viewToClose.setTag(R.id.expertModeIsExpanded, Boolean.FALSE);
                }
            }
        }
    }

    /**
     * Marks every remaining element skipped and empties the list.
     */
    public void skipAllRemainingExercises() {
        // Iterates a copy because elements are removed from mElements during the loop.
        List<ExerciseAdapter.ViewElement> tempElements = new ArrayList<>(mElements);

        for (ExerciseAdapter.ViewElement ve : tempElements) {
            this.skipExercise(ve);
            // No undo snapshot is taken, and with mElements empty canUndoLastAction returns false.
            mElements.remove(ve);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Only a swipe removal can be undone. The snapshot list is restored and only the removed
     * element's own slot is reset to not skipped with no times; interval children and stored
     * weight preferences are not reset.
     */
    public void undoLastAction() {
        if (mUndoElements != null && mUndoElements.size() != 0) {
            // The checks guard the slot lookup on the removed element.
            if (mUndoTrainingPlanElement != null && mUndoTrainingPlanElement.mTpExercise != null) {
                mElements.clear();
                mElements.addAll(mUndoElements);
                // The removed row's view stays collapsed, and positions shift back.
                initAllViewHolders();

                TrainingPlanExerciseSlot tpeSlot = mUndoTrainingPlanElement.mTpExercise.getTrainingPlanExerciseSlot();
                tpeSlot.setSkipped(false);
                tpeSlot.setStarted_at(null);
                tpeSlot.setFinished_at(null);
                tpeSlot.update();

                // Clearing the snapshot and the element means a second undo does nothing until the
                // next swipe.
                mUndoElements.clear();
                mUndoTrainingPlanElement = null;
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Undo needs a snapshot bigger than the current list and a list that is not empty. An interval
     * exercise also needs an empty start time, and finishExercise always sets one, so a finished
     * interval exercise can't be undone.
     */
    public boolean canUndoLastAction() {
        return (mElements != null && mUndoElements != null && mUndoTrainingPlanElement != null
                && mElements.size() != 0
                && (!mUndoTrainingPlanElement.mTpExercise.isIntervalTraining()
                || mUndoTrainingPlanElement.mTpExercise.getTrainingPlanExerciseSlot().getStarted_at() == null)
                && mElements.size() < mUndoElements.size());
    }

    /**
     * Returns an empty string whenever undo is not possible, so callers need not check first.
     */
    public String getUndoExerciseName() {
        if (!canUndoLastAction()) {
            return "";
        }

        return mUndoTrainingPlanElement.mText;
    }

    /**
     * Reports the value set by setLastExpandedRowId: -1, the index of the removed expanded row, or
     * 0 before any exercise has been swiped.
     */
    public int getOldPositionOfLastExercise() {
        return mLastExpandedRowId;
    }

    /**
     * Finishing from outside the list goes through the same swipe path: the row's swipe layout is
     * opened to the right, which starts the delayed finish and removal.
     */
    public void finishExerciseById(Long exerciseId) {
        if (mElements != null) {
            for (ExerciseAdapter.ViewElement ve : mElements) {
                if (ve.mTpExercise != null && ve.mTpExercise.getId().equals(exerciseId)) {
                    // Reloads the exercise entity before the swipe, so values changed elsewhere
                    // are the ones that get saved.
                    ve.mTpExercise.refresh();

                    Log.v(TAG, "Found exercise to be finished.");
                    // Rows never filled have no swipe layout, and rows already open are left
                    // alone; every element with a matching id is handled.
                    if (ve.mSwipeLayout != null && ve.mSwipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                        Log.v(TAG, "CLosing exercise to be finished.");
                        ve.mSwipeLayout.open(true, false, SwipeLayout.DragEdge.Right);
                    }
                }
            }
        }
    }

    /**
     * Store the latest heart rate, used for newly created interval details
     *
     * @param newHeartRate Heart rate to be set
     */
    public void updateHeartRate(int newHeartRate) {
        mLastHeartRate = newHeartRate;
    }
}
