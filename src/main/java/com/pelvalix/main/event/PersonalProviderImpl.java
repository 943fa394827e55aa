/*
 * Implements PersonalProvider: init ignores its context and does nothing, and doCacheClear hands
 * the work to AppDoor.INSTANCE.
 */
package com.pelvalix.main.event;

import android.content.Context;

import com.pelvalix.wdhb.personal.http.PersonalProvider;
import com.galrizo.book.AppDoor;

public class PersonalProviderImpl implements PersonalProvider {
    @Override
    public void init(Context appContext) {

    }

    @Override
    public void doCacheClear() {
        AppDoor.INSTANCE.doCacheClear();
    }
}
