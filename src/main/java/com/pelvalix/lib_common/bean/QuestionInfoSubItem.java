package com.pelvalix.lib_common.bean;

import java.io.Serializable;

/**
 * One entry of a question's "sub_questions" array.
 */
public class QuestionInfoSubItem implements Serializable {
}
