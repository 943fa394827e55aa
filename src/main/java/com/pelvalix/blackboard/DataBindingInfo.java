/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.pelvalix.blackboard;

public class DataBindingInfo {
}
