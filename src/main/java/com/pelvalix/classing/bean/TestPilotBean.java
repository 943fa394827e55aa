/*
 * Models one group in a two-level question navigator: a group title, a position index, an
 * unanswered flag, and a list of TestPilotChildBean entries, each with its own label, index and
 * unanswered flag. The child list starts empty and every flag starts false.
 */
package com.pelvalix.classing.bean;

import java.util.ArrayList;

public class TestPilotBean {
    /**
     * groupName : 【单选题】(共6小题,0.0分)
     * child : [{"childName":"1"},{"childName":"2"},{"childName":"3"},{"childName":"4"},{"childName":"5"},{"childName":"6"}]
     */

    private String groupName;
    /**
     * Defaults to 0, the same value as a real first position.
     */
    private int index;//定位posit
    private boolean isUnAnswer;
    private ArrayList<TestPilotChildBean> child = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<TestPilotChildBean> getChild() {
        return child;
    }

    public void setChild(ArrayList<TestPilotChildBean> child) {
        this.child = child;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUnAnswer() {
        return isUnAnswer;
    }

    public void setUnAnswer(boolean unAnswer) {
        isUnAnswer = unAnswer;
    }

    /**
     * A static nested class, so children can be created without an enclosing group object.
     */
    public static class TestPilotChildBean {

        /**
         * childName : 1
         */

        private String childName;
        private int index;
        private boolean isUnAnswer;

        /**
         * The only constructor takes the label and the index, so a child cannot be created without
         * them; its unanswered flag starts false.
         */
        public TestPilotChildBean(String childName, int index) {
            this.childName = childName;
            this.index = index;
        }


        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isUnAnswer() {
            return isUnAnswer;
        }

        public void setUnAnswer(boolean unAnswer) {
            isUnAnswer = unAnswer;
        }
    }
}
