/*
 * A single-method interface, so Java lambdas can implement it.
 */
package com.galrizo.base.signaturepad;

/**
 * 笔迹恢复结果回调：0 成功，-1 失败
 */
public interface IPathResumeListener {
    void onResume(int state);
}
