/*
 * Contract for the pace statistics page: the presenter pushes formatted duration, distance and
 * pace, a map height share and a route, then the pace table one row per call.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.finishsession.data.PaceStatisticsData;
import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;
import com.prinonor.flow.model.transferObjects.RecordingDto;

public interface PaceStatisticsContract
{
	interface View extends BaseView<PaceStatisticsPresenter>
	{
		void setDurationValueText(String durationText);

		void setDistanceValueText(String distanceText);

		void setPaceValueText(String paceText);

		void setRelativeMapHeight(double relativeHeight);

		void setMapRoute(RecordingDto recordingDto);

		void addRowToPaceTable(PaceStatisticsData paceStatData);
	}


	interface Presenter extends BasePresenter
	{
	}
}
