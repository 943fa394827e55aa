/*
 * Checks a list of runtime permissions and returns false at the first one that its app-op ignores
 * or that is not granted.
 */
package com.galrizo.assignment.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.AppOpsManagerCompat
import androidx.core.content.ContextCompat

/**
 * @param context activity
 * @param permissions 权限列表
 * @return 判断是否拥有指定权限
 */
fun hasPermission(context: Context, permissions: List<String>): Boolean {
    permissions.forEach {
        val permissionName = AppOpsManagerCompat.permissionToOp(it)
        // A permission with no app-op mapping is skipped entirely and counts as granted; an empty
        // list returns true.
        if (!permissionName.isNullOrEmpty()) {
            val res =
                AppOpsManagerCompat.noteProxyOp(context, permissionName, context.packageName)
            if (res == AppOpsManagerCompat.MODE_IGNORED) {
                return false
            }
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
    }
    return true
}
