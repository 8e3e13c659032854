/*
 * Base row holder for the finish-session stat cells, acting as the view side of a stat cell
 * presenter. Its constructor binds the subclass's annotated view fields against the row view and
 * keeps that view's context. The string getters use that context to load localized labels. Every
 * display setter and action here is an empty default, so a subclass overrides only what its layout
 * can show and other calls are ignored.
 */
package com.prinonor.flow.finishsession.views.statcells;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.github.mikephil.charting.data.LineData;
import com.prinonor.androidflow.R;
import com.prinonor.flow.finishsession.presenters.StatCellContract;
import com.prinonor.flow.finishsession.presenters.StatCellPresenter;
import com.prinonor.flow.model.transferObjects.RecordingDto;

public abstract class StatCellViewHolder extends RecyclerView.ViewHolder implements StatCellContract.View {
    /**
     * Stays null until setPresenter is called, since the constructor does not set it.
     */
    protected StatCellPresenter mPresenter;
    protected Context mContext;

    private View mView;

    public StatCellViewHolder(View itemView) {
        super(itemView);
        mView = itemView;

        // Binding runs here, before the subclass constructor body, so the subclass's bound fields
        // are already filled when super returns.
        ButterKnife.bind(this, mView);
        mContext = mView.getContext();
    }

    @Override
    public void setPresenter(StatCellPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getDurationString() {
        return mContext.getString(R.string.duration);
    }

    @Override
    public String getTrainingSuccessString() {
        return mContext.getString(R.string.training_success);
    }

    @Override
    public String getTonnageString() {
        return mContext.getString(R.string.tonnage);
    }

    @Override
    public String getRepetitionsString() {
        return mContext.getString(R.string.repetitions);
    }

    @Override
    public String getHeartRateString() {
        return mContext.getString(R.string.heart_rate);
    }

    @Override
    public String getHeartRateUnitString() {
        return mContext.getString(R.string.valueRestingPulse);
    }

    @Override
    public String getAverageSign() {
        return mContext.getString(R.string.average_sign);
    }

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Empty default; subclasses that have a title view override it.
     */
    @Override
    public void setTitleText(String title) {

    }

    @Override
    public void setPlannedText(String text) {

    }

    @Override
    public void setActualText(String text) {

    }

    @Override
    public void setComparedText(String text) {

    }

    @Override
    public void setValueText(String text) {

    }

    @Override
    public void setBackgroundDrawable(int resId) {

    }

    @Override
    public void setMapRoute(RecordingDto recording) {

    }

    @Override
    public void setChartLineData(LineData lineData, boolean showTimeAxisValues) {

    }

    @Override
    public void enableNoDataOverlay(boolean enable) {

    }

    @Override
    public void onStatCellClicked() {

    }

    @Override
    public void openDetailsView(long trainingId, String exerciseName) {

    }
}
