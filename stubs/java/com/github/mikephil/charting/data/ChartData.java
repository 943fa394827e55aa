/* Stand-in for MPAndroidChart (not served): the data sets one chart shows. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> mDataSets = new ArrayList<>();

    public void addDataSet(T set) { mDataSets.add(set); }
    public List<T> getDataSets() { return mDataSets; }
    public T getDataSetByIndex(int index) {
        return index < 0 || index >= getDataSets().size() ? null : getDataSets().get(index);
    }
    public int getEntryCount() {
        int count = 0;
        for (T set : getDataSets()) count += set.getEntryCount();
        return count;
    }
    public void clearValues() { mDataSets.clear(); }
}
