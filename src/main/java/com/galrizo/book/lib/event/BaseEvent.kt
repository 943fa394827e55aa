/*
 * Generic event holding an integer code and an optional payload. eventCode defaults to -1, which
 * matches none of the companion constants, and data defaults to null.
 */
package com.galrizo.book.lib.event

class BaseEvent<T>(var eventCode:Int=-1, var data:T?=null) {

    /**
     * 错题筛选页面是否可以截胡  否的话会跑到主页面
     */
    companion object{
       /**
        * The codes run 1 to 10 and are all distinct. EventTopicQsGoNextQuestion (10) is declared
        * out of numeric order, so check any new code against every existing value, not just the
        * last one declared.
        */
       const val EventCanIntercept = 1

        /**
         * 错题新增的时候跟选择笔
         */
        const val EventChangeToPenWithSize = 2

        /**
         * 错题新增的时候跟选择橡皮
         */
        const val EventChangeToEraser = 3

        /**
         * 错题的时候跟能用笔
         */
        const val EventCanPenUse = 4


        /**
         * 笔的颜色改变
         */
        const val EventChangePenColor = 5


        /**
         * 错题下一题
         */
        const val EventWrongQsGoNextQuestion = 6


        /**
         * 习题再练
         */
        const val EventTopicQsGoNextQuestion = 10


        /**
         * 滑动在刷新
         */
        const val EventScrollRefresh = 7

        /**
         * 弹出dialog
         */
        const val EventShowLoading = 8


        /**
         *静态错误提示
         */
        const val EventErrolMessage = 9
    }
}
