/*
 * Fills the pace statistics view from a RecordingHolder: summary values from the aggregated
 * results, a map sized to a fixed share of the screen with the GPS route, and a table with one row
 * per pace record. The constructor runs start right away, so the view must be ready for these
 * calls when the presenter is built.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.finishsession.data.PaceStatisticsData;
import com.prinonor.flow.model.greenObjects.Record;
import com.prinonor.flow.model.greenObjects.Recording;
import com.prinonor.flow.model.greenObjects.RecordingHolder;
import com.prinonor.flow.model.transferObjects.AggregatedResultsDto;
import com.prinonor.flow.model.transferObjects.RecordingDto;
import com.prinonor.flow.model.transferObjects.UnitDto;

import java.util.ArrayList;
import java.util.List;

public class PaceStatisticsPresenter implements PaceStatisticsContract.Presenter
{
	/**
	 * Share of the screen height given to the map, passed as 0.7 on every start.
	 */
	private static final double MAP_HEIGHT_RELATIVE_TO_SCREEN = 0.7;
	private PaceStatisticsContract.View mPaceStatisticsView;
	private RecordingHolder mRecordingHolder;

	public PaceStatisticsPresenter(PaceStatisticsContract.View paceStatisticsView,
								   RecordingHolder recordingHolder)
	{
		mPaceStatisticsView = paceStatisticsView;
		mRecordingHolder = recordingHolder;

		mPaceStatisticsView.setPresenter(this);
		start();
	}

	@Override
	public void start()
	{
		final AggregatedResultsDto aggregatedResultsDto = mRecordingHolder.getAggregated_results();
		final String effectiveDuration = aggregatedResultsDto.getEffectiveDurationAsString();
		final UnitDto distance = aggregatedResultsDto.getDistanceAsUnitDto();
		final UnitDto averagePace = aggregatedResultsDto.getAvgPaceAsUnitDto();
		// Each summary value is skipped when the aggregated results return null for it, leaving
		// that field as the view had it.
		if (effectiveDuration != null)
		{
			mPaceStatisticsView.setDurationValueText(effectiveDuration);
		}
		if (distance != null)
		{
			mPaceStatisticsView.setDistanceValueText(distance.getValueWithUnit());
		}
		if (averagePace != null)
		{
			mPaceStatisticsView.setPaceValueText(averagePace.getValueWithUnit());
		}
		mPaceStatisticsView.setRelativeMapHeight(MAP_HEIGHT_RELATIVE_TO_SCREEN);

		RecordingDto gpsRecordingDto = mRecordingHolder.getRecording(Recording.Type.GPS);
		// The GPS recording is passed on even when getRecording returns null; that case is left to
		// the view.
		mPaceStatisticsView.setMapRoute(gpsRecordingDto);
		drawPaceTable();
	}

	/**
	 * Rows are collected first and sent later because each row needs the largest change, known
	 * only after all records are read. Example: paces 5.2, 5.6 and 4.9 round to 5, 6 and 5, giving
	 * changes 0, +1 and -1 and a largest absolute change of 1.
	 */
	private void drawPaceTable()
	{
		final RecordingDto paceRecordingDto = mRecordingHolder.getRecording(Recording.Type.PACE);
		if (paceRecordingDto != null)
		{
			final List<PaceStatisticsData> paceStatDataList = new ArrayList<>();
			String distanceUnit = getDistanceUnit(paceRecordingDto);

			long maxAbsChange = 0;
			final List<Record> records = paceRecordingDto.getLinkedRecords();

			for (int i = 0; i < records.size(); i++)
			{
				final long pace = Math.round(records.get(i).getPace());
				int change = 0;

				// The first row always has change 0, since there is no earlier record to compare
				// with.
				if (i > 0)
				{
					if (pace != Math.round(records.get(i - 1).getPace()))
					{
						change = (int)(pace - Math.round(records.get(i - 1).getPace()));
						maxAbsChange = Math.max(Math.abs(change), Math.abs(maxAbsChange));
					}
				}
				// Rows are numbered from 1 in record order.
				paceStatDataList.add(new PaceStatisticsData(i + 1, pace, change, distanceUnit));
			}
			addPaceStatDataToTable(paceStatDataList, maxAbsChange);
		}
	}

	private String getDistanceUnit(RecordingDto paceRecordingDto)
	{
		// Defaults to km; only a unit parameter of exactly min/mi switches it to mi.
		String distanceUnit = "km";
		if (paceRecordingDto.getParameters() != null)
		{
			if (paceRecordingDto.getParameters().unit != null)
			{
				if (paceRecordingDto.getParameters().unit.equals("min/mi"))
				{
					distanceUnit = "mi";
				}
			}
		}
		return distanceUnit;
	}

	private void addPaceStatDataToTable(List<PaceStatisticsData> paceStatDataList, long maxAbsChange)
	{
		for (PaceStatisticsData paceStatData : paceStatDataList)
		{
			paceStatData.setMaxAbsChange(maxAbsChange);
			mPaceStatisticsView.addRowToPaceTable(paceStatData);
		}
	}
}
