/*
 * Turns one training session's plan into a flat list of rows and shows them in a list view. The
 * plan is read through greenDAO as groups, then circuits, sets, exercise slots and exercises.
 * initEntries must run before any rows appear; until then getCount returns 0. The adapter has two
 * modes: the default one condenses each circuit into one header with its set count plus the first
 * set's exercises, while the session-fragment mode lists every set with its own header and hides
 * all dividers. Exercise rows get a click handler, a skipped marker and a thumbnail loaded through
 * PicassoCache. As a scroll listener, the adapter records the scroll state and, when a fling ends,
 * asks again for thumbnails of visible rows still marked empty.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.octo.android.robospice.request.CachedSpiceRequest;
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
import com.prinonor.flow.network.PicassoCache;
import com.prinonor.flow.services.databank.operations.RecordingHolderRequestOperation;
import com.prinonor.flow.utils.IntentUtils;

import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

/**
 * mLastScrollState changes only in onScrollStateChanged, so it stays idle unless this adapter is
 * also registered as the list's scroll listener.
 */
public class ExerciseAdapter extends BaseAdapter implements OnScrollListener {

	protected static final String TAG = ExerciseAdapter.class.getSimpleName();
	protected Context mContext;
	/**
	 * Rows in display order. The list stays null until initEntries runs, and getItem and getCount
	 * both guard against that null.
	 */
	protected List<ViewElement> mCondensedElementList;

	protected enum ImageState {
		EMPTY, LOADING_WITH_NETWORK, LOADING_CACHE_ONLY, LOADING_COMPLETE;
	}
	
	public enum ViewElementType {
		/**
		 * The ids double as Android view type ids, which must lie in the range from 0 up to
		 * getViewTypeCount; the ids must therefore stay contiguous from 0 and match the
		 * declaration order.
		 */
		GROUP_HEADER(0), CIRCUIT_HEADER(1), SET_HEADER(2), BREAK(3), EXERCISE(4);
		int mId;
		ViewElementType(int id) {
			mId = id;
		}
		public int getId() {
			return mId;
		}
	};

	/**
	 * One list row. mTpExercise is set only for EXERCISE and BREAK rows; header rows pass null.
	 */
	public class ViewElement {
		public ViewElementType mType;
		public TrainingPlanExercise mTpExercise;
		public String mText;
		public String mGroupText;
		public List<ViewElement> mExpertDetailsList;
		public SwipeLayout mSwipeLayout;
		public View mViewHolder;

		public ViewElement(ViewElementType type, TrainingPlanExercise tpExercise, String title) {
			mType = type;
			mTpExercise = tpExercise;
			mText = title;
			// An empty rather than null group text lets fillView call toUpperCase on SET_HEADER
			// rows without a null check.
			mGroupText = "";
		}
		
		public ViewElement(ViewElementType type, TrainingPlanExercise tpExercise, String title, String group) {
			mType = type;
			mTpExercise = tpExercise;
			mText = title;
			mGroupText = group;
		}
	}

	/**
	 * A holder kept as the tag of each inflated row view, so the ImageView lookup happens once per
	 * view rather than on every bind.
	 */
	protected class ImageMetaData {
		public ImageView mImage;
		public ImageState mImageState;
		public CachedSpiceRequest<Bitmap> mPendingRequest;
		public ImageMetaData(View itemView) {
			mImage = (ImageView) itemView.findViewById(R.id.ivImage);
		}
	}

	private int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	protected long mSessionId;
	/**
	 * Chooses how sets are expanded in initEntriesSets, and in getDividerVisibility it hides every
	 * divider.
	 */
	private boolean mIsForSessionFragment;

	public ExerciseAdapter(Context context, long sessionId, boolean isForSessionFragment) {
		mContext = context;
		mSessionId = sessionId;
		mIsForSessionFragment = isForSessionFragment;
	}

	public ExerciseAdapter(Context context, long sessionId) {
		this(context, sessionId, false);
	}

	/**
	 * Rebuilds the whole row list on each call with a fresh DaoSession. Only groups whose parent
	 * id equals mSessionId are read, sorted by Number in ascending order, and the list view is
	 * then told to redraw.
	 */
	public void initEntries() {

		mCondensedElementList = new Vector<ViewElement>();
		DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
		TrainingsPlanGroupDao tpGroupDao = daoSession.getTrainingsPlanGroupDao();
		List<TrainingsPlanGroup> tpGroupList = tpGroupDao.queryBuilder().where(TrainingsPlanGroupDao.Properties.Parent_id.eq(mSessionId))
				.orderAsc(TrainingsPlanGroupDao.Properties.Number)
				.build().list();

		initEntriesGroups(tpGroupList);
		
		notifyDataSetChanged();
	}

	private void initEntriesGroups(List<TrainingsPlanGroup> tpGroupList) {

		if (tpGroupList != null) {
			for (TrainingsPlanGroup tpGroup : tpGroupList) {
				// A group with an empty display name adds no header, but its circuits are still
				// added.
				if (StringUtils.isNotEmpty(tpGroup.getDisplayName(mContext))) {
					mCondensedElementList.add(new ViewElement(ViewElementType.GROUP_HEADER, null, tpGroup.getDisplayName(mContext)));
				}

				List<TrainingsPlanCircuit> tpCircuitList = tpGroup.getTrainingsPlanCircuitList();

				initEntriesCircuits(tpCircuitList);
			}
		}
	}

	private void initEntriesCircuits(List<TrainingsPlanCircuit> tpCircuitList) {

		if (tpCircuitList != null) {
			for (TrainingsPlanCircuit tpCircuit : tpCircuitList) {
				List<TrainingsPlanSet> tpSetList = tpCircuit.getTrainingsPlanSetList();

				initEntriesSets(tpSetList, tpCircuit);
			}
		}
	}

	private void initEntriesSets(List<TrainingsPlanSet> tpSetList, TrainingsPlanCircuit tpCircuit) {

		// An empty or null set list adds nothing for the circuit, not even its header.
		if (tpSetList != null && !tpSetList.isEmpty()) {
			if (!mIsForSessionFragment) {
				initEntriesSetsGrouped(tpSetList, tpCircuit);
			} else {
				initEntriesSetsNotGrouped(tpSetList, tpCircuit);
			}
		}
	}

	private void initEntriesSetsGrouped(List<TrainingsPlanSet> tpSetList, TrainingsPlanCircuit tpCircuit) {

		if (StringUtils.isNotEmpty(tpCircuit.getDisplayName(mContext))) {
			int count = tpSetList.size();
			// For example, a circuit named Warm-up with 3 sets gives "Warm-up (3 x " followed by
			// the localized set string and ")". String.format uses the default locale for the
			// number.
			String name = String.format("%s (%d x %s)", tpCircuit.getDisplayName(mContext), count, mContext.getString(R.string.set));

			mCondensedElementList.add(new ViewElement(ViewElementType.CIRCUIT_HEADER, null, name));
		}

		// Only the first set's exercises are listed; the count in the header stands for the other
		// sets.
		initExerciseEntries(tpSetList.get(0));
	}

	private void initEntriesSetsNotGrouped(List<TrainingsPlanSet> tpSetList, TrainingsPlanCircuit tpCircuit) {

		if (StringUtils.isNotEmpty(tpCircuit.getDisplayName(mContext))) {
			mCondensedElementList.add(new ViewElement(ViewElementType.CIRCUIT_HEADER, null, tpCircuit.getDisplayName(mContext)));
		}

		for (TrainingsPlanSet trainingsPlanSet : tpSetList) {
			if (StringUtils.isNotEmpty(trainingsPlanSet.getDisplayName(mContext))) {
				mCondensedElementList.add(new ViewElement(ViewElementType.SET_HEADER, null, trainingsPlanSet.getDisplayName(mContext)));
			}

			initExerciseEntries(trainingsPlanSet);
		}
	}

	private void initExerciseEntries(TrainingsPlanSet tpSet) {

		List<TrainingPlanExerciseSlot> tpesList = tpSet.getTrainingPlanExerciseSlotList();
		if (tpesList != null) {
			for (TrainingPlanExerciseSlot tpExerciseSlot : tpesList) {
				List<TrainingPlanExercise> tpExerciseList = tpExerciseSlot.getTrainingPlanExerciseList();
				if (tpExerciseList != null) {
					for (TrainingPlanExercise tpExercise : tpExerciseList) {
						Exercise exercise = tpExercise.getLinkedExercise();
						
						// Pause exercises become BREAK rows. Both row kinds take their title from
						// the linked exercise's name and keep the plan exercise for clicks and
						// thumbnails.
						ViewElement ve = new ViewElement(
								exercise.getIs_pause() ? ViewElementType.BREAK : ViewElementType.EXERCISE,
								tpExercise, exercise.getExercise_name());
						mCondensedElementList.add(ve);
					}
				}
			}
		}
	}

	@Override
	public Object getItem(final int index) {
		return mCondensedElementList != null ? mCondensedElementList.get(index) : null;
	}

	@Override
	public int getCount() {
		return mCondensedElementList != null ? mCondensedElementList.size() : 0;
	}

	/**
	 * Counts the rows of one type by a full scan, for example the number of EXERCISE rows. Null
	 * entries are skipped.
	 */
	public int getCount(ViewElementType viewElementType) {
		int count = 0;
		if (mCondensedElementList != null) {
			for (ViewElement element : mCondensedElementList) {
				if (element != null && element.mType == viewElementType) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids do not stay stable across calls to initEntries.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ViewElementType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		ViewElement elem = (ViewElement) getItem(position);
		// The returned type id picks the pool of recycled views, so a convertView passed to
		// getView always came from a row of the same type.
		return elem.mType.getId();
	}

	@Override
	public View getView(final int position, final View convertView_import, ViewGroup parent) {

		View convertView = convertView_import;
		// A new view is inflated only when the list has no recycled one. EXERCISE rows get the
		// image cell, BREAK rows the text-only cell and all three header types the header cell.
		if (convertView == null) {
			LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (getItemViewType(position) == ViewElementType.EXERCISE.getId()) {
				convertView = infl.inflate(R.layout.cell_imagelist, null);
			} else if (getItemViewType(position) == ViewElementType.BREAK.getId()) {
				convertView = infl.inflate(R.layout.cell_text_only, null);
			} else {
				convertView = infl.inflate(R.layout.cell_header, null);
			}
			// Save image state in view holder
			final ExerciseAdapter.ImageMetaData viewMetaData = new ImageMetaData(convertView);
			// New views start as LOADING_COMPLETE, so header and break rows, which
			// drawExerciseType never resets, are skipped by the reload in onScrollStateChanged.
			viewMetaData.mImageState = ImageState.LOADING_COMPLETE;
			convertView.setTag(viewMetaData);
		}

		return fillView(position, convertView);
	}

	protected View fillView(int position, View convertView) {

		ViewElement element = (ViewElement) getItem(position);
		ImageMetaData viewMetaData = (ImageMetaData) convertView.getTag();
		// Cancels the previous row's request before this recycled view is rebound. Picasso loads
		// are cancelled in drawExerciseType, so an old image cannot land in the new row.
		if (viewMetaData != null && viewMetaData.mPendingRequest != null) {
			viewMetaData.mPendingRequest.cancel();
		}

		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvTitle.setText(element.mText);

		// Show/hide divider
		LinearLayout llDivider = (LinearLayout) convertView.findViewById(R.id.llDivider);
		if (llDivider != null) {
			// The divider is set on every bind because a recycled view keeps the visibility left
			// by its previous row.
			llDivider.setVisibility(getDividerVisibility(position));
		}

		// Backgrounds are set on every bind because the recycled view still has the styling of the
		// row it last showed.
		switch (element.mType) {
		case GROUP_HEADER:
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_very_light));
			break;
		case CIRCUIT_HEADER:
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_very_light));
			break;
			
		case SET_HEADER:
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.window_background));
			TextView tvGroupTitle = (TextView) convertView.findViewById(R.id.tvRightTitle);
			// SET_HEADER rows are built with the three-argument constructor, so this right-hand
			// title is set to an empty string.
			tvGroupTitle.setText(element.mGroupText.toUpperCase());
			break;

		case BREAK:
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.info));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
			break;

		case EXERCISE:
			drawExerciseType(convertView, element, viewMetaData);

			// Request the image, cache only while flinging
			getImageRequest(position, viewMetaData, mLastScrollState == OnScrollListener.SCROLL_STATE_FLING);

			break;
		}

		return convertView;
	}

	/**
	 * Binds an exercise row: sets its click handler, swaps the image back to the no-image drawable
	 * and marks it EMPTY, so a later fling end can request the thumbnail again.
	 */
	private void drawExerciseType(View convertView, ViewElement element, ImageMetaData viewMetaData) {
		convertView.setOnClickListener(createExerciseTypeOnClickListener(element));

		// reset image view
		if (viewMetaData != null) {
			PicassoCache.getInstance().cancelRequest(viewMetaData.mImage);
			viewMetaData.mImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_no_image));
			viewMetaData.mImageState = ImageState.EMPTY;
		}
		
		// Skipped is a nullable Boolean, so it is checked for null before unboxing; only true
		// shows the cross icon.
		if (element.mTpExercise != null  &&
			element.mTpExercise.getTrainingPlanExerciseSlot() != null &&
			element.mTpExercise.getTrainingPlanExerciseSlot().getSkipped() != null &&
			element.mTpExercise.getTrainingPlanExerciseSlot().getSkipped()
			) {
			
			convertView.findViewById(R.id.tvRightIcon).setVisibility(View.VISIBLE);
			((TextView)convertView.findViewById(R.id.tvRightIcon)).setText(R.string.icon_cross);
			
		} else {
			// Hiding the icon is explicit so a recycled view does not keep the cross from an
			// earlier skipped row.
			convertView.findViewById(R.id.tvRightIcon).setVisibility(View.GONE);
		}

	}

	private View.OnClickListener createExerciseTypeOnClickListener(final ViewElement element) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(element.mTpExercise != null && element.mTpExercise.getLinkedExercise() != null){
                    // For an interval exercise of a finished session, a recording request is
                    // queued for the parent group. The operation id it returns is passed to the
                    // statistics screen. Every other exercise opens its details screen by id.
                    if (element.mTpExercise.isExerciseOfFinishedSession() &&
                            element.mTpExercise.isIntervalTraining()) {
                        RecordingHolderRequestOperation operation = new RecordingHolderRequestOperation(
                                element.mTpExercise.getParentGroupId(),
                                "IntervalGroup"
                        );
                        String operationId = AndroidFlowApplication.getDataBankWorker().addOperation(operation);
                        IntentUtils.showFinishedSessionsStatisticsActivity(mContext,
                                operationId, "IntervalGroup");
                    } else {
                        IntentUtils.showExerciseDetailsActivity(mContext, element.mTpExercise.getId());
                    }
				}
			}
		};
	}

	public List<ViewElement> getElements() {
		return mCondensedElementList;
	}
	
	/**
	 * In the default mode, a divider shows only between two consecutive EXERCISE rows, and after
	 * the last row. For example, rows EXERCISE, EXERCISE, BREAK give visible, gone, visible. In
	 * session-fragment mode it is always GONE.
	 */
	public int getDividerVisibility(int position) {
		int result = View.VISIBLE;
		if (position < getCount()-1 && !mIsForSessionFragment) {
			int currentViewType = getItemViewType(position);
			int nextViewType = getItemViewType(position+1);
			
			if(currentViewType != ViewElementType.EXERCISE.getId() || nextViewType != ViewElementType.EXERCISE.getId()) {
				result = View.GONE;
			}
		} else {
			if (mIsForSessionFragment) {
				result = View.GONE;
			}
		}

		return result;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if (scrollState != OnScrollListener.SCROLL_STATE_FLING) {
			// Reloading happens only on the switch from fling to another state. Rows bound during
			// the fling may have been left EMPTY.
			if (mLastScrollState == OnScrollListener.SCROLL_STATE_FLING) {
				int firstVisiblePosition = absListView.getFirstVisiblePosition();
				int lastVisiblePosition = absListView.getLastVisiblePosition();
				// For example, if the first visible position is 10 and the last is 15, that gives
				// 6 rows. getChildAt counts from the first visible child, so child i is adapter
				// position 10 + i.
				int numVisiblePositions = lastVisiblePosition - firstVisiblePosition + 1;

				for (int i = 0; i < numVisiblePositions; i++) {
					int adapterItemPosition = firstVisiblePosition + i;
					View visibleItem = absListView.getChildAt(i);
					ImageMetaData viewMetaData = (ImageMetaData) visibleItem.getTag();

					// A row is reloaded only if its state is EMPTY or LOADING_CACHE_ONLY. An EMPTY
					// state is set by drawExerciseType on exercise rows.
					boolean imageNotLoaded = viewMetaData.mImageState == ImageState.EMPTY ? true : false;
					boolean cacheOnlyLoading = viewMetaData.mImageState == ImageState.LOADING_CACHE_ONLY ? true : false;

					if (imageNotLoaded || cacheOnlyLoading) {
						getImageRequest(adapterItemPosition, viewMetaData, false);
					}
				}
			}
		}
		// Save scroll state for next call
		mLastScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Loads the linked exercise's thumbnail into the row's ImageView, showing a placeholder while
	 * loading and center-cropping to 200 by 150 pixels. Rows without a plan exercise, a linked
	 * exercise or a non-empty thumbnail URL keep the image set by drawExerciseType.
	 */
	protected void getImageRequest(int position, ImageMetaData viewMetaData, boolean cacheOnly) {
		ViewElement element = (ViewElement) getItem(position);
		if (element.mTpExercise != null
				&& element.mTpExercise.getLinkedExercise() != null
				&& StringUtils.isNotEmpty(element.mTpExercise.getLinkedExercise().getVideo_thumbnail_url())) {

			String imageUrl = element.mTpExercise.getLinkedExercise().getVideo_thumbnail_url();

			// Picasso drops any earlier request still pending for the same ImageView, so only the
			// latest URL for a recycled view is shown.
			PicassoCache.getInstance().load(imageUrl)
					.placeholder(R.drawable.no_image)
					.centerCrop()
					.resize(200, 150)
					.into(viewMetaData.mImage);
		}
	}
}
