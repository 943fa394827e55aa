/*
 * Reports a change of an option's selection state at a list position.
 */
package com.pelvalix.classing.interfaces;

public interface OptionsSelectStateChangeListener {

     void selectChange(int position, final int selectState);
}
