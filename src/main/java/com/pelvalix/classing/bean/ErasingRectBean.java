/*
 * Declares an empty Serializable class, so its instances carry no state.
 */
package com.pelvalix.classing.bean;

import java.io.Serializable;

public class ErasingRectBean implements Serializable {
}
