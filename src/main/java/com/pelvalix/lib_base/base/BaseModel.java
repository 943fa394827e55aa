package com.pelvalix.lib_base.base;

/**
 * Base of the data repositories.
 */
public class BaseModel {
}
