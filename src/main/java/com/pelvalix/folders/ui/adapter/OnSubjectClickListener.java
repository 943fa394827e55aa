/*
 * Callback through which FoldersSubjectAdapter reports the position of a tapped subject row.
 */
package com.pelvalix.folders.ui.adapter;

public interface OnSubjectClickListener {
    void onSubjectClick(int position);
}
