/*
 * Edit text whose context-menu paste action is swallowed.
 */
package com.pelvalix.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteListenEditText extends EditText {

    private static final int ID_PASTE = android.R.id.paste;
    public PasteListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true for paste reports it as handled without calling super, so nothing is
        // pasted; every other item goes to EditText.
        switch (id) {
            case ID_PASTE:
                return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
