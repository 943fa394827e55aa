/*
 * Single callback for a lost connection; the projection service implements it.
 */
package com.pelvalix.classing.projection.receiver;

public interface ConnChangeListener {
    void onLostConn();
}
