/*
 * Turns each note's content into one remark cache triple, in input order, by parsing it and
 * passing the bean to RemarkFactory.
 */
package com.galrizo.book.lib.model

import com.galrizo.book.api.response.NoteWritingResponse
import com.galrizo.book.lib.datasource.RemarkFactory
import com.zennevo.base.notepad.SignaturePath

internal object RemarkCacheListBuilder :
    (List<NoteWritingResponse>) -> ArrayList<Triple<Int, Int, List<SignaturePath>>> {
    override fun invoke(answerList: List<NoteWritingResponse>): ArrayList<Triple<Int, Int, List<SignaturePath>>> {
        val allRemarkCache = ArrayList<Triple<Int, Int, List<SignaturePath>>>()
        // An empty list gives an empty result; a note with empty content still adds an entry,
        // built from a null bean.
        answerList.forEach {
            val remarkCacheBean = RemarkCacheParser(it.content)
            val remarkCache = RemarkFactory.generateRemarkCache(remarkCacheBean)
            allRemarkCache.add(remarkCache)
        }
        return allRemarkCache
    }
}
