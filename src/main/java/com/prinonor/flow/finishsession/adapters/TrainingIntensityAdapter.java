/*
 * Supplies list rows for choosing a training intensity. Row count, labels, selection state and row
 * height all come from a presenter that must be set through setPresenter, and until then the list
 * reports zero rows. The presenter calls update to redraw the rows after its data changes. Each
 * getView binds the label and indicator fields to the row view it is building, so those fields
 * refer to the last row rendered.
 */
package com.prinonor.flow.finishsession.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.finishsession.presenters.TrainingIntensityAdapterContract;
import com.prinonor.flow.finishsession.presenters.TrainingIntensityAdapterPresenter;
import com.prinonor.flow.utils.ScreenSizeUtils;

/**
 * This is a adapter, which contains all the data for a single list item
 * for the select training intensity selection.
 *
 */
public class TrainingIntensityAdapter extends BaseAdapter implements TrainingIntensityAdapterContract.View {

    /**
     * These fields are rebound on each getView call, so they only hold the row currently being
     * built.
     */
    @BindView(R.id.tvIntensityLabel) TextView mIntensityLabelTextView;
    @BindView(R.id.intensitySelectionIndicator) TextViewFont mIntensitySelectionIndicator;

    private Context mContext;
    private TrainingIntensityAdapterPresenter mPresenter;

    /**
     * Creates a new instance of this TrainingIntensityAdapter.
     *
     * @param context The context for this adapter to work with.
     */
    public TrainingIntensityAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reporting zero rows before setPresenter keeps the list from calling getView, which
        // dereferences mPresenter.
        return mPresenter != null ? mPresenter.getNumberOfIntensityLevels() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.cell_select_training_intensity, parent, false);
        }
        // Binding for every row, recycled ones included, points the fields at this row's views
        // before they are filled.
        ButterKnife.bind(this, convertView);

        // Set the item height calculated by the presenter
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        // The presenter computes the height from the parent's current height and one dp converted
        // to pixels.
        layoutParams.height = mPresenter.calculateAdapterItemHeight(parent.getHeight(), ScreenSizeUtils.dpToPx(1, mContext));
        convertView.setLayoutParams(layoutParams);

        mIntensityLabelTextView.setText(mPresenter.getIntensityLabelForPosition(position));
        // Both branches set visibility because a recycled row may still show the indicator from
        // its previous position.
        if (mPresenter.isSelectedPosition(position)) {
            mIntensitySelectionIndicator.setVisibility(View.VISIBLE);
        } else {
            mIntensitySelectionIndicator.setVisibility(View.GONE);
        }
        return convertView;
    }

    //region TrainingIntensityAdapterContract.View Implementation
    @Override
    public void setPresenter(TrainingIntensityAdapterPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void update() {
        notifyDataSetChanged();
    }
    //endregion

}
