/*
 * On devices where MacUtil.isAllWinner() is true, calls refresh-control methods on a helper class
 * that is loaded by name through reflection. The first call resolves the class and its INSTANCE
 * field and caches both in the two fields, so later calls reuse them. On other devices both
 * methods do nothing.
 */
package com.galrizo.assignment.utils

object GwUtil {
    var gwRefreshUtil: Any? = null
    var gwRefreshClazz: Class<Any>? = null

    fun closeRefresh() {
        if (MacUtil.isAllWinner()) {
            if (gwRefreshUtil == null) {
                initGWRefreshUtil()
            }
            // getMethod finds only public methods, while the call below uses getDeclaredMethod,
            // which looks only at methods declared on the class itself.
            gwRefreshClazz?.getMethod("closeRefresh")?.invoke(gwRefreshUtil)
        }
    }

    fun setDefaultRefreshRate() {
        if (MacUtil.isAllWinner()) {
            if (gwRefreshUtil == null) {
                initGWRefreshUtil()
            }
            gwRefreshClazz?.getDeclaredMethod("setDefaultRefreshRate")?.invoke(gwRefreshUtil)
        }
    }

    // Loads the e-ink refresh helper by reflection and takes its singleton instance
    private fun initGWRefreshUtil() {
        gwRefreshClazz =
            javaClass.classLoader?.loadClass("com.galrizo.assignment.eink.utils.GWRefreshUtil") as Class<Any>?
        gwRefreshUtil = gwRefreshClazz!!.getField("INSTANCE").get(null)
    }
}
