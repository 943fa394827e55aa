/*
 * Input filter that drops an insertion of exactly one space; returning null accepts any other text
 * unchanged.
 */
package com.pelvalix.lib_base.view;

import android.text.InputFilter;
import android.text.Spanned;

public class SpaceFilter implements InputFilter {

    @Override
    public String filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ( source.equals(" ") ) {
            return "";
        }
        return null;
    }
}
