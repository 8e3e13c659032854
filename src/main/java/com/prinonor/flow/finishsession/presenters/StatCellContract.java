/*
 * Defines how the stat-cell presenter and each stat-cell view holder of the session summary list
 * talk to each other. The view side has setters for title, values, background, map route, chart
 * and no-data overlay, plus getters for label strings that the presenter uses as cell titles or
 * value parts. The presenter side builds the cells from a session and answers count, item lookup
 * and clicks by adapter position.
 */
package com.prinonor.flow.finishsession.presenters;

import com.github.mikephil.charting.data.LineData;
import com.prinonor.flow.finishsession.data.StatCell;
import com.prinonor.flow.finishsession.views.statcells.StatCellViewHolder;
import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;
import com.prinonor.flow.model.greenObjects.TrainingsPlanSession;
import com.prinonor.flow.model.transferObjects.RecordingDto;

public interface StatCellContract {

    interface View extends BaseView<StatCellPresenter> {

        /**
         * For simple stat cell
         */
        void setTitleText(String titleText);

        void setValueText(String valueText);

        void setBackgroundDrawable(int drawableId);

        String getDurationString();

        /**
         * For comparison stat cell
         */
        String getTonnageString();

        String getRepetitionsString();


        void setPlannedText(String plannedText);

        void setActualText(String actualText);

        void setComparedText(String comparedText);

        /**
         * Fully qualified because the nested View interface hides the Android View type inside
         * this contract.
         */
        android.view.View getView();

        /**
         * Prefix placed before the average heart rate value.
         */
        String getAverageSign();

        void setMapRoute(RecordingDto recordingDto);

        void enableNoDataOverlay(boolean enable);

        String getHeartRateString();

        String getHeartRateUnitString();

        String getTrainingSuccessString();

        /**
         * hasData tells the view whether the line data came from recorded values, so it can draw
         * an empty chart otherwise.
         */
        void setChartLineData(LineData lineData, boolean hasData);

        void onStatCellClicked();

        /**
         * owningTable names which kind of owner the id belongs to; the presenter passes "Session"
         * or "IntervalGroup".
         */
        void openDetailsView(long id, String owningTable);

    }

    interface Presenter extends BasePresenter {

        void createStatCells(TrainingsPlanSession session);


        int getStatCellCount();

        StatCell getStatCell(int position);

        void handleStatCellClicked(StatCellViewHolder statCellViewHolder, int position);

    }

}
