/*
 * Swaps the list brackets for spaces: [1, 2] becomes " 1, 2 ", and an empty list becomes two
 * spaces.
 */
package com.galrizo.book.lib.model

object IndexArrayFormatter : (ArrayList<Int>) -> String {
    override fun invoke(indexes: ArrayList<Int>): String {
        return indexes.toString().replace("[", " ").replace("]", " ")
    }
}
