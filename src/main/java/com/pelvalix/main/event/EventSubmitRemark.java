/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.pelvalix.main.event;

public class EventSubmitRemark {
}
