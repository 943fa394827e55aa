/*
 * Pairs a list of ResourcePoolInfoItem entries for a micro exercise with a map from string keys to
 * NoteBean.
 */
package com.pelvalix.classing.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class MicroExerciseDataBean {
    private ArrayList<ResourcePoolInfoItem> testInfo;
    private HashMap<String, NoteBean> mPaths;

    public MicroExerciseDataBean(ArrayList<ResourcePoolInfoItem> testInfo, HashMap<String, NoteBean> mPaths) {
        this.testInfo = testInfo;
        this.mPaths = mPaths;
    }

    public ArrayList<ResourcePoolInfoItem> getTestInfo() {
        return testInfo;
    }

    public void setTestInfo(ArrayList<ResourcePoolInfoItem> testInfo) {
        this.testInfo = testInfo;
    }

    /**
     * The accessors use the name paths rather than the field name mPaths, so bean-style tools see
     * this property as paths.
     */
    public HashMap<String, NoteBean> getPaths() {
        return mPaths;
    }

    public void setPaths(HashMap<String, NoteBean> mPaths) {
        this.mPaths = mPaths;
    }
}
