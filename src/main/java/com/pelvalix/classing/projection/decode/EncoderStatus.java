/*
 * Lifecycle states reported by getEncoderStatus, starting at kUnknown.
 */
package com.pelvalix.classing.projection.decode;

public enum EncoderStatus {
    kUnknown,
    kStarted,
    kStopped
}
