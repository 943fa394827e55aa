package com.galrizo.api.response;

import java.io.Serializable;

/**
 * One revision note on a study material.
 */
public class StudyMaterialRv extends TargetNoteItem implements Serializable {
}
