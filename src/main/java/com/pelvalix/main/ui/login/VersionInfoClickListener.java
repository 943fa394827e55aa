/*
 * Counts rapid taps on the view it is attached to. On the fifth tap, with no more than one second
 * between taps, it opens Pandora and shows a long toast listing component versions.
 */
package com.pelvalix.main.ui.login;

import android.view.View;
import android.widget.Toast;

import com.pelvalix.main.MainDelegate;

import tech.linjiang.pandora.Pandora;

class VersionInfoClickListener implements View.OnClickListener {

    final LoginActivity loginActivity;

    VersionInfoClickListener(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onClick(View view) {
        // A gap of more than 1000 ms starts a new run at 1. Taps at 0, 0.5, 1.2, 1.8 and 2.4
        // seconds reach 5 and trigger it, while a pause of 1.5 seconds restarts the count.
        if (System.currentTimeMillis() - loginActivity.lastClickTime > 1000) {
            loginActivity.num = 1;
        } else {
            loginActivity.num++;
            if (loginActivity.num >= 5) {

                Pandora.get().open();
                String version = "signaturepad_version:1.2.13-beta-26\n" +
                        "assignment_version:1.0.0.22061\n" +
                        "book_android_version:1.0.0.22062\n" +
                        "book_eink_version:1.0.0.22062\n" +
                        "GwPaintView_version:1.3.21-beta-1\n";
                Toast.makeText(MainDelegate.getInstance().getContext(), version, Toast.LENGTH_LONG).show();
                // Reset to 0 so that a quick next tap counts as 1 again.
                loginActivity.num = 0;
            }
        }
        loginActivity.lastClickTime = System.currentTimeMillis();
    }
}
