/*
 * Finishes this module's open activities by reading the Android framework's private activity
 * records through reflection. It gets the process's ActivityThread and reads its mActivities map.
 * From each record it takes the private "activity" field and finishes the activity when its class
 * name matches the module rule below. Map sizes are logged before and after the loop.
 */
package com.galrizo.assignment

import android.app.Activity
import android.util.Log

object ActivitiesClear {

    fun clearActivities(){
        Log.d("task_test","clearActivities")
        try {
            // 获取当前ActivityThread对象
            val acThreadClz =Class.forName("android.app.ActivityThread");
            val currentAcThreadMethod = acThreadClz.getDeclaredMethod("currentActivityThread");
            currentAcThreadMethod.setAccessible(true);
            // Passing null as the receiver works here because currentActivityThread is a static
            // method.
            val currentAcThread = currentAcThreadMethod.invoke(null);


            val  mAcsFn = acThreadClz.getDeclaredField("mActivities");
            mAcsFn.setAccessible(true);

            val currentMAcs =mAcsFn.get(currentAcThread) as Map<*, *> ;
            Log.d("task_test","clearActivities  mActivities.size:"+currentMAcs.size)
            var ac:Activity ;
            for (value in currentMAcs.values) {
                if(value == null) continue;
                // Map values are the framework's per-activity records, not activities, so the
                // Activity is read from each record's private field.
                var field =value.javaClass.getDeclaredField("activity");
                field.setAccessible(true)
                ac =field.get(value) as Activity;
                Log.d("task_test","clearActivities ac name: "+ac.packageName+" "+ac.javaClass)



                var name =ac.javaClass.name
                // Matching is by substring, so any class whose name merely contains
                // "LoginActivity" or "LogoActivity" is also kept open.
                if(name.contains("com.galrizo.assignment")
                    && !name.contains("LoginActivity")
                    && !name.contains("LogoActivity")){
                    ac.finish()
                }
            }
            val currentMAcsEnd =mAcsFn.get(currentAcThread) as Map<*, *> ;
            Log.d("task_test","clearActivities  mActivitiesEnd.size:"+currentMAcsEnd.size)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
