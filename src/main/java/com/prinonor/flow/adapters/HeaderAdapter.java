package com.prinonor.flow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinonor.androidflow.R;

import java.util.List;
import java.util.Vector;

/**
 * Shows a list of title strings as header cells.
 */
public class HeaderAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mTitleList;

    public HeaderAdapter(Context context) {
        this.mContext = context;
        mTitleList = new Vector<>();
    }

    @Override
    public int getCount() {
        return this.mTitleList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.mTitleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //NOTE: This particular code block needs to do the following steps:
        // 1. Inflate the XML
        // 2. Find the TextViews in it using the View.findViewById method
        // 3. Put data from your data source into the TextViews
        // 4. Return the newly populated View

        LayoutInflater infl = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call, and convertView is never reused.
        View view = infl.inflate(R.layout.cell_header, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tvTitle);
        tv_title.setText((String) getItem(position));
        tv_title.setTextColor(mContext.getResources().getColor(R.color.black));

        view.setBackgroundColor(mContext.getResources().getColor(R.color.grey_very_light));

        return view;
    }

    public void add(String title) {
        this.mTitleList.add(title);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal title. If none matches, the list stays the same but observers are
     * still notified.
     */
    public void remove(String title) {
        this.mTitleList.remove(title);
        notifyDataSetChanged();
    }

    /**
     * This is the backing list itself. Changes made through it skip notifyDataSetChanged.
     */
    public List<String> getTitleList() {
        return this.mTitleList;
    }
}
