/*
 * Contract between a list of selectable training-intensity rows and its presenter: the view only
 * has to redraw on update, while the presenter keeps the selection, maps rows to intensity values
 * and labels, and sizes rows to fit their parent.
 */
package com.prinonor.flow.finishsession.presenters;

import com.prinonor.flow.interfaces.mvp.BasePresenter;
import com.prinonor.flow.interfaces.mvp.BaseView;

public interface TrainingIntensityAdapterContract {

    interface View extends BaseView<TrainingIntensityAdapterPresenter> {

        void update();

    }

    interface Presenter extends BasePresenter {

        void selectIntensityAtPosition(int position);

        boolean isSelectedPosition(int position);

        boolean isAnyIntensitySelected();

        int getSelectedIntensity();

        int getNumberOfIntensityLevels();

        int calculateAdapterItemHeight(int parentHeight, int separatorHeight);

        String getIntensityLabelForPosition(int position);

        void updateView();

    }

}
