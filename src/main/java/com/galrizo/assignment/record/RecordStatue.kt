/*
 * States of a recording's lifecycle, from waiting through saving to complete.
 */
package com.galrizo.assignment.record

enum class RecordStatue{
    WAIT_START,
    RECORDING,
    RECORD_COMPLETE,
    RECORD_SAVING
}
