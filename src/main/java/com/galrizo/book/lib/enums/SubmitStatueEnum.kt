/*
 * Tracks the submit state (created, submitted, checked) with derived state checks and a lookup by
 * name.
 */
package com.galrizo.book.lib.enums

enum class SubmitStatueEnum(var typeName: String,var code:Int) {
    CREATED("CREATED",1), // 已创建
    SUBMITTED("SUBMITTED",2), // 已交卷
    CHECKED("CHECKED",3) // 已批改

    ;
    val isSubmitted: Boolean
        get() = this == SUBMITTED

    val isChecked: Boolean
        get() = this == CHECKED

    /**
     * True for SUBMITTED and CHECKED. isSubmitted alone is false once the state reaches CHECKED.
     */
    val isSubmittedOrChecked: Boolean
        get() = this == SUBMITTED || this == CHECKED

    companion object {

    /**
     * Scans the constants for an exact typeName match. A null or unmatched name returns null.
     */
    fun getType(typeName:String?):SubmitStatueEnum?{
        for (sse in values()) {
            if (sse.typeName == typeName){
                return sse
            }
        }
        return null
    }

}
}
