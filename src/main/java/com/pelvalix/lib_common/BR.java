package com.pelvalix.lib_common;

/**
 * A convenient class to expose generated Binding Resources.
 */
public class BR {
  /**
   * Id 0 means all bindable properties in data binding change notifications.
   */
  public static final int _all = 0;
}
