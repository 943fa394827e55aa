/*
 * Holds one selectable filter option with an id, a name and a checked flag, and can copy itself
 * field by field.
 */
package com.galrizo.book.api.response

class FilterData : Cloneable {

    var id: String = ""
    var name: String = ""
    var isCheck: Boolean = false
    /**
     * Reads and writes isCheck; the JVM names are changed because both properties would otherwise
     * produce setCheck.
     */
    var check: Boolean
        @JvmName("checkValue") get() = isCheck
        @JvmName("checkValue") set(value) {
            isCheck = value
        }

    constructor()
    constructor(id: String, name: String) {
        this.id = id
        this.name = name
    }

    constructor(id: String, name: String, isCheck: Boolean) {
        this.id = id
        this.name = name
        this.isCheck = isCheck
    }

    public override fun clone(): FilterData {
        val filterData = FilterData()
        filterData.id = id
        filterData.name = name
        filterData.isCheck = isCheck
        return filterData
    }
}
