/*
 * Holds four float pen size constants, from 2 to 7; it carries no typedef annotation, so nothing
 * checks their use.
 */
package com.galrizo.book.lib.wrongreform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PenSizeType {
  public static final float SMALL=2f;
  public static final float MIDDLE=3f;
  public static final float BIG=5f;
  public static final float MAST_BIG=7f;
}
