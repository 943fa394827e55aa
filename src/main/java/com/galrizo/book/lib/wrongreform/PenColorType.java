/*
 * Defines the allowed pen colour values as hex colour strings; @StringDef lets lint flag a
 * PenColorType-annotated String that gets a value outside these eight constants, and SOURCE
 * retention drops the annotation from compiled code.
 */
package com.galrizo.book.lib.wrongreform;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({PenColorType.BLACK,PenColorType.DEEP_BLUE,PenColorType.BLUE,PenColorType.GREEN,PenColorType.WHITE,PenColorType.YELLOW,PenColorType.ORIGIN,PenColorType.PURPLE})
@Retention(RetentionPolicy.SOURCE)
public @interface PenColorType {
  public static final String BLACK="#000000";
  public static final String DEEP_BLUE="#4A90E2";
  public static final String BLUE="#32C5FF";
  public static final String GREEN="#50E3C2";
  public static final String WHITE="#FFFFFF";
  public static final String YELLOW="#F8E71C";
  public static final String ORIGIN="#F5A623";
  public static final String PURPLE="#9013FE";
}
