/*
 * Groups two permission name strings under a nested permission class, so code can use them as
 * compile-time constants instead of repeating the literal text.
 */
package com.pelvalix.blackboard;

public final class Manifest {

  public static final class permission {
    public static final String MY_BROADCAST = "com.pelvalix.growth_and.permissions.MY_BROADCAST";

    public static final String MY_BROADCAST_COMMON = "com.pelvalix.growth_and.permissions.MY_BROADCAST_COMMON";
  }
}
