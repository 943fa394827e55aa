/*
 * Displays a modal list of EditItemBean rows in a RecyclerView backed by an EditButtonAdapter. The
 * expected order is constructor, builder(), then setData() and show(). builder() creates the
 * dialog and adapter that setCancelable and setData use. show() stores the caller's listener,
 * applies the chosen background and displays the dialog, and each row click is then forwarded to
 * that stored listener.
 */
package com.galrizo.book.lib.view.alert;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galrizo.book.lib.utils.RecyclerViewNoBugLinearLayoutManager;
import com.galrizo.book.lib.view.alert.adapter.EditButtonAdapter;
import com.galrizo.book.lib.view.alert.bean.EditItemBean;
import com.galrizo.book.lib.view.alert.listener.OnEditItemCheckedListener;
import com.galrizo.scholl_book_library.R;

import java.util.ArrayList;
import java.util.List;

public class EditDialog {
    private Activity context;
    private Dialog dialog;
    private ConstraintLayout dialogView;
    private RecyclerView contentRecycler;
    private EditButtonAdapter editButtonAdapter;
    /**
     * The adapter is always given this list; setData copies the caller's items into it, so later
     * changes to the caller's list do not affect the dialog.
     */
    private List<EditItemBean> editItemBeanList = new ArrayList<>();
    private OnEditItemCheckedListener onEditItemCheckedListener = null;
    private int bgResource = R.drawable.dialog_bg;

    public EditDialog(Activity context) {
        this.context = context;
    }

    public EditDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.book_edit_dialog, null);

        dialogView = view.findViewById(R.id.dialogView);

        contentRecycler = view.findViewById(R.id.editRecycler);

        contentRecycler.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(context));

        // Rebuilding reuses the adapter but empties its list, so rows shown before the rebuild
        // disappear until the next setData.
        if(editButtonAdapter == null){
            editButtonAdapter = new EditButtonAdapter();
        }else {
            editButtonAdapter.setList(new ArrayList<>());
        }
        // The forwarding listener looks up onEditItemCheckedListener on every click, so whatever
        // show() stored last is the one called, and nothing happens while it is null.
        editButtonAdapter.setOnItemCheckedListener(new OnEditItemCheckedListener() {
            @Override
            public void onItemCheck(View view, int childPosition, EditItemBean bean) {
                if(onEditItemCheckedListener != null){
                    onEditItemCheckedListener.onItemCheck(view,childPosition,bean);
                }
            }
        });

        contentRecycler.setAdapter(editButtonAdapter);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Set only after setContentView, giving the card a wrap-content width and height.
        dialogView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public EditDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void setData(List<EditItemBean> editBeanList){
        editItemBeanList.clear();
        editItemBeanList.addAll(editBeanList);
        editButtonAdapter.setList(editItemBeanList);
    }
    public void setDialogBackground(int bgResource){
        this.bgResource = bgResource;
    }

    /**
     * Called from show(), so the last value passed to setDialogBackground before show() is the one
     * drawn.
     */
    private void setLayout() {
        dialogView.setBackgroundResource(bgResource);
    }

    public void show(OnEditItemCheckedListener onItemCheckedListener) {
        onEditItemCheckedListener = onItemCheckedListener;
        setLayout();
        // Does not show the dialog when the Activity is null or finishing.
        if (context != null && !context.isFinishing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        // Before builder() there is no dialog, so this returns false.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
