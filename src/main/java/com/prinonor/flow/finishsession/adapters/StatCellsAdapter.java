package com.prinonor.flow.finishsession.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.data.StatCell;
import com.prinonor.flow.finishsession.presenters.StatCellPresenter;
import com.prinonor.flow.finishsession.views.statcells.StatCellComparisonViewHolder;
import com.prinonor.flow.finishsession.views.statcells.StatCellGpsDataViewHolder;
import com.prinonor.flow.finishsession.views.statcells.StatCellHeartRateViewHolder;
import com.prinonor.flow.finishsession.views.statcells.StatCellSimpleViewHolder;
import com.prinonor.flow.finishsession.views.statcells.StatCellViewHolder;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;

/**
 * This adapter is used to use the stat cells in a
 * recyclerview.
 */
@SuppressWarnings("deprecation")
public class StatCellsAdapter extends RecyclerView.Adapter<StatCellViewHolder> {

    private StatCellPresenter mStatCellPresenter;

    /**
     * Creates a new instance of the StatCellsAdapter.
     *
     * @param context The activity context.
     */
    public StatCellsAdapter(Context context) {
        mStatCellPresenter = new StatCellPresenter();
    }

    /**
     * Creates all the stat cells which are available
     * for the given training plan session.
     *
     * @param tpSession The training plan session which has all the important data.
     */
    public void initStatCells(TrainingsPlanSession tpSession){
        // Call this before the list is shown: the count, view types and binding all read the cells
        // held by the presenter.
        mStatCellPresenter.createStatCells(tpSession);
    }

    /**
     * Gets the the integer value of the item at the specific position.
     *
     * @param position The position to get.
     *
     * @return The int value of the viewtype at the position.
     */
    @Override
    public int getItemViewType(int position) {
        StatCell statCell = mStatCellPresenter.getStatCell(position);
        // The enum ordinal is the view type, and onCreateViewHolder maps it back through values(),
        // so both must use the same enum.
        return statCell.getCellType().ordinal();
    }

    @Override
    public StatCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatCellViewHolder holder = null;

        // A cell type with no case here leaves holder null.
        switch (StatCell.StatCellType.values()[viewType]) {
            case DURATION:
                holder = new StatCellSimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_cell_simple, parent, false));
                break;
            // These three share one layout and holder class but keep distinct view types, so their
            // views are recycled only within the same type.
            case TRAINING_SUCCESS:
                holder = new StatCellComparisonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_cell_comparison, parent, false));
                break;
            case TONNAGE:
                holder = new StatCellComparisonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_cell_comparison, parent, false));
                break;
            case REPETITIONS:
                holder = new StatCellComparisonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_cell_comparison, parent, false));
                break;
            case GPS_DATA:
                holder = new StatCellGpsDataViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_cell_gps_data, parent, false));
                break;
            case HEART_RATE:
                holder = new StatCellHeartRateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stat_cell_heart_rate, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(StatCellViewHolder statCellViewHolder, int position) {
        // Binding is left entirely to the presenter, which matches the holder to the cell at this
        // position.
        mStatCellPresenter.onBindStatCellViewAtPosition(statCellViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return mStatCellPresenter.getStatCellCount();
    }

}
