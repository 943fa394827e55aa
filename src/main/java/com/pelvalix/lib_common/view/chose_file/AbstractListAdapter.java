/*
 * Base list adapter that holds a replaceable item list and a context, and leaves row building to
 * subclasses through getView. setList swaps the list and refreshes the attached views. The other
 * methods are small helpers that resolve colours, strings and a formatted deadline from the
 * context.
 */
package com.pelvalix.lib_common.view.chose_file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalix.lib_base.utils.MyTools;
import com.pelvalix.lib_common.R;
import com.pelvalix.lib_common.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
    public Context mContext;
    protected LayoutInflater mLayoutInflater;
    /**
     * Null until setList is called; getCount and getItem treat null as an empty list.
     */
    private List<T> mList;

    public AbstractListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // A position outside the list still throws from List.get.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setList(T[] list) {
        // Copies the array into a growable ArrayList so clear can later empty it in place; a null
        // array throws at list.length.
        List<T> l = new ArrayList<>(list.length);
        Collections.addAll(l, list);
        setList(l);
    }

    public void clear() {
        // Does nothing for a null or empty list, so no refresh is posted then; otherwise it
        // empties the same list object and re-sets it to notify observers.
        if (mList != null && mList.size() > 0) {
            mList.clear();
            setList(mList);
        }
    }

    void setTextViewColor(TextView tv, int resId) {
        tv.setTextColor(ContextCompat.getColor(mContext, resId));
    }

    String getDeadlineTime(String united) throws Exception {
        // Prefixes the home_work_end string to the parsed time reformatted with sFormatG; a parse
        // failure propagates to the caller.
        return MyTools.getString(mContext, R.string.home_work_end) + TimeUtils.timeFormat(TimeUtils.DateFromString(united).getTime(), TimeUtils.sFormatG);
    }

    public int getColor(int color) {
        return MyTools.getColor(mContext, color);
    }

    public String getString(int res) {
        return MyTools.getString(mContext,res);
    }
}
