/*
 * Declares per-page stroke storage for a notepad, addressed by page index and by a remarkType that
 * defaults to 2. Its default methods read the first page and fold a second page into it.
 */
package com.galrizo.book.lib.cache

import com.galrizo.book.lib.datasource.bean.PadWH
import com.zennevo.base.notepad.SignaturePath

interface BookAnswerBeanListener {
    /**
     * 初始化笔迹book数据, 返回第一个notePad的宽高
     */
    fun getPadWHFirst(): PadWH

    fun getPadWHFirstByType(remarkType: Int = 2): PadWH

    /**
     * 获取单页笔迹
     */
    fun getPath(page: Int): ArrayList<SignaturePath>

    fun getPathByType(page: Int, remarkType: Int = 2) : ArrayList<SignaturePath>

    /**
     * 获取第一个notePad的数据
     */
    fun getPathFirst(): ArrayList<SignaturePath> = getPath(0)

    fun getPathFirst(remarkType: Int = 2): ArrayList<SignaturePath> = getPathByType(0, remarkType)

    fun getAllPage(remarkType: Int = 2): HashMap<Int, ArrayList<SignaturePath>>

    fun setPadWh(page: Int, w: Int, h: Int, remarkType: Int = 2)

    /**
     * 获取页面偏移高度
     */
    fun getOffsetHeight(remarkType: Int = 2) : Int

    /**
     * 获取页面总高度
     */
    fun getAllHeight() : Int


    /**
     * Merges page 1 into page 0 and returns page 0, leaving any other page index untouched. The
     * merge only lasts if getAllPage and getPathByType return the stored collections rather than
     * copies.
     */
    fun getPathSingle(remarkType: Int = 2): ArrayList<SignaturePath> {
        val pageMap = getAllPage(remarkType)
        return if (pageMap.isNullOrEmpty() || pageMap.size <= 1) {
            getPathFirst(remarkType)
        } else {
            //目前只支持两页
            val second = pageMap[1]
            if (second.isNullOrEmpty()) {
                pageMap.remove(1)
                // Passing remarkType resolves to getPathByType(0, remarkType), not getPath(0).
                getPathFirst(remarkType)
            } else {
                second.forEach { signPath ->
                    repeat(signPath.size()) {
                        // getOffsetHeight is called again for every point. With an offset of 800,
                        // a point at y=50 becomes y=850, which places page 1 below page 0.
                        signPath.setY(it, signPath.getY(it) + getOffsetHeight(remarkType))
                    }
                }
                getPathFirst(remarkType).addAll(second)
                pageMap.remove(1)
                getPathFirst(remarkType)
            }
        }
    }

}
