package com.pelvalix.folders;

/**
 * A generated class to hold constant identifiers for the layout variables
 * used in data binding. This class and all of its fields will change on every
 * compilation, so its name and all of its members should be considered
 * ephemeral and should not be used in code outside of the layout resources.
 * 
 * Any constant identifiers used within your layouts will be visible in this
 * class.
 */
public class BR {
  /**
   * _all is the data-binding id that refers to every variable at once.
   */
  public static final int _all = 0;
}
