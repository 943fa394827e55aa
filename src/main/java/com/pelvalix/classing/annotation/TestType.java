/*
 * Int test kinds: 0 is a resource-pool test and 1 is a micro exercise.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TestType {
    //测试类型
    int RESOURCE_TEST = 0;//0资源库类型
    int MICRO_EXERCISE = 1;//1小练
}
