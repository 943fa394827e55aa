/*
 * Empty base class for the model type parameter of the MVP base screens.
 */
package com.pelvalix.folders.base;

public class BaseModel {
}
