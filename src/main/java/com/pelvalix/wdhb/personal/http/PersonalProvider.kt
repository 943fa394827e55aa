/*
 * ARouter service interface whose implementations provide one cache-clearing call.
 */
package com.pelvalix.wdhb.personal.http

import com.alibaba.android.arouter.facade.template.IProvider

interface PersonalProvider : IProvider{
     fun doCacheClear()
}
