/*
 * Message alert built on BookBaseDialog that supplies the book_message_dialog layout and fills its
 * message text view.
 */
package com.galrizo.book.lib.view.alert;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.galrizo.scholl_book_library.R;

public class BookMessageAlertDialog extends BookBaseDialog {

    private TextView noteMessageText;

    public BookMessageAlertDialog(Activity context) {
        super(context);
    }

    public  BookMessageAlertDialog setMessage(String message){
        // A null or empty message leaves the current text unchanged. The method needs builder()
        // first, because initContent assigns noteMessageText.
        if(TextUtils.isEmpty(message)){
            return this;
        }
        noteMessageText.setText(message);
        return this;
    }

    @Override
    int getLayoutId() {
        return R.layout.book_message_dialog;
    }

    @Override
    void initContent() {

        noteMessageText = contentView.findViewById(R.id.noteMessageText);
    }
}
