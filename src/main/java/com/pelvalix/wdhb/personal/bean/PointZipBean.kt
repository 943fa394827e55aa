/*
 * Pairs the credit summary header with its list of detail entries.
 */
package com.pelvalix.wdhb.personal.bean

import java.util.ArrayList

data class PointZipBean(var pointTopInfoBean: PointTopInfoBean, var pointDetailBeans: ArrayList<PointDetailBean>)
