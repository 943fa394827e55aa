/*
 * Pairs a group index with a child index inside that group; the constructor sets both together and
 * setters can change them later, and there is no no-argument constructor.
 */
package com.pelvalix.classing.bean;

public class UnAnswerPilotIndexBean {
    private int GroupIndex;
    private int ChildIndex;

    public UnAnswerPilotIndexBean(int groupIndex, int childIndex) {
        GroupIndex = groupIndex;
        ChildIndex = childIndex;
    }

    public int getGroupIndex() {
        return GroupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        GroupIndex = groupIndex;
    }

    public int getChildIndex() {
        return ChildIndex;
    }

    public void setChildIndex(int childIndex) {
        ChildIndex = childIndex;
    }
}
