/*
 * Serializable question-set content: the list of questions, mapped to the JSON key questions, plus
 * a test type and a test progress value. The progress setter only ever moves the value forward.
 */
package com.pelvalix.classing.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.pelvalix.classing.interfaces.QuestionContentInterfaces;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResourcePoolInfoContent implements Serializable,QuestionContentInterfaces {

    private int testProgress = 0;
    private int testType = 0;//当前试卷类型
    /**
     * Both annotations map the same key, so fastjson and Gson agree on the name questions.
     */
    @JSONField(name = "questions")
    @SerializedName("questions")
    private List<ResourcePoolInfoItem> resourcePoolInfoItems;

    public int getTestProgress() {
        return testProgress;
    }

    /**
     * Ignores any value that is not greater than the current one. For example, at 3,
     * setTestProgress(2) and setTestProgress(3) change nothing, while setTestProgress(5) makes it
     * 5. This setter can never lower it.
     */
    public void setTestProgress(int testProgress) {
        if (this.testProgress < testProgress) {
            this.testProgress = testProgress;
        }
    }



    public List<ResourcePoolInfoItem> getResourcePoolInfoItems() {
        return resourcePoolInfoItems;
    }

    public void setResourcePoolInfoItems(List<ResourcePoolInfoItem> resourcePoolInfoItems) {
        this.resourcePoolInfoItems = resourcePoolInfoItems;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }
}
