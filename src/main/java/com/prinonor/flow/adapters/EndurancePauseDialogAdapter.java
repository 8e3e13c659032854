/*
 * Supplies the three fixed rows of the endurance pause dialog (stop and discard, finish session,
 * resume) and a click listener that forwards the chosen row to a PauseDialogListener. Row position
 * is the only link between the labels set in getView and the actions in the click listener, so
 * both switches must keep the same order.
 */
package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.elements.TextViewFont;
import com.prinonor.flow.interfaces.PauseDialogListener;

public class EndurancePauseDialogAdapter extends BaseAdapter {

    private PauseDialogListener mListener;

    public EndurancePauseDialogAdapter(PauseDialogListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // Fixed count matching the three cases in both switches; a fourth position would fall
        // through both of them.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data; the position alone identifies each row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from the application context and ignores convertView, so
        // nothing from an earlier position needs resetting.
        Context c = AndroidFlowApplication.getContext();
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The device-list cell serves as a plain button: both icons and the subcaption are hidden,
        // leaving only the title.
        View buttonView = inflater.inflate(R.layout.cell_devicelist, null);
        View rightIcon = buttonView.findViewById(R.id.tvRightIcon);
        View subcaption = buttonView.findViewById(R.id.tvSubcaption);
        rightIcon.setVisibility(View.GONE);
        subcaption.setVisibility(View.GONE);
        TextViewFont leftIcon = (TextViewFont) buttonView.findViewById(R.id.tvLeftIcon);
        TextView tvTitle = (TextView) buttonView.findViewById(R.id.tvTitle);
        leftIcon.setVisibility(View.GONE);
        switch (position) {
            case 0:
                tvTitle.setText(R.string.stop_and_discard);
                // The option that discards the session is drawn in the danger color, the other two
                // in black.
                tvTitle.setTextColor(c.getResources().getColor(R.color.danger));
                break;
            case 1:
                tvTitle.setText(R.string.finish_session);
                tvTitle.setTextColor(c.getResources().getColor(R.color.black));
                break;
            case 2:
                tvTitle.setText(R.string.resume);
                tvTitle.setTextColor(c.getResources().getColor(R.color.black));
                break;
        }
        return buttonView;
    }

    /**
     * True only while the listener reports an interval training that is not yet finished.
     */
    private boolean showFinishIntervalTraining() {
        return mListener.isIntervalTraining() && !mListener.isIntervalTrainingFinished();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        // A new listener is built on each call; the caller attaches it to the list that shows this
        // adapter.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        mListener.onAbortSession();
                        break;
                    case 1:
                        mListener.onSaveAndFinishSession();
                        break;
                    case 2:
                        mListener.onResumeSession();
                        break;
                }
            }
        };
    }
}
