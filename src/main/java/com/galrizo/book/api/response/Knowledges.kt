/*
 * Serializable knowledge entry with a guid and a name, both empty by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class Knowledges : Serializable {
    /**
     * guid : 9bc4e11e-ed0c-b296-6715-b9c7e408ee35
     * name : 有效数字
     */

    var guid: String = ""
    var name: String = ""
}
