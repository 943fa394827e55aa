/*
 * Application entry point that fills the inherited delegate list with the main, classing and
 * folders delegates and turns on Baidu automatic statistics tracing. super.onCreate() is called
 * last, so all three delegates are already in the list when the base class's onCreate runs.
 */
package com.pelvalix.blackboard;

import com.baidu.mobstat.StatService;
import com.pelvalix.classing.ClassingDelegate;
import com.pelvalix.folders.FoldersDelegate;
import com.pelvalix.lib_common.CommonApplication;
import com.pelvalix.main.MainDelegate;

public class WdhbApplication extends CommonApplication {

    @Override
    public void onCreate() {
        mAppDelegateList.add(new MainDelegate());
        mAppDelegateList.add(new ClassingDelegate());
        mAppDelegateList.add(new FoldersDelegate());
        StatService.autoTrace(this);
        super.onCreate();
    }
}
