/*
 * Int test progress stages 0 to 3, in order: started, answer posted, teacher collecting, test
 * closed.
 */
package com.pelvalix.classing.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TestProgressType {

    int START_TEST = 0;
    int POSTED_ANSWER = 1;
    int TEACHER_COLLECT = 2;
    int CLOSE_TEST = 3;
}
