/*
 * Serializable HTTP-style status exposing its reason phrase and numeric value.
 */
package com.galrizo.net.exception;

import java.io.Serializable;

public interface Status extends Serializable {
    String getReasonPhrase();
    int value();
}
