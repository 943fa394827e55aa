/*
 * Empty marker interface that BaseActivity and BaseFragment implement as views.
 */
package com.pelvalix.folders.base;

public interface BaseView {
}
