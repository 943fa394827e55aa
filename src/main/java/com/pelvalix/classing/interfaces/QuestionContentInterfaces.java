/*
 * Empty marker interface with no methods to implement.
 */
package com.pelvalix.classing.interfaces;

public interface QuestionContentInterfaces {
}
