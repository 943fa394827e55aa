/*
 * Wraps one note-source entity as a page for the discrete cache pipeline: the entity constructor
 * copies its strokes and images into mutable lists, and the listener callbacks use width, height
 * and those lists to build cache entries and report the entity id.
 */
package com.galrizo.book.lib.datasource.bean

import com.galrizo.book.lib.cache.DiscreteCache
import com.galrizo.book.lib.cache.RemarkCacheBean
import com.galrizo.book.lib.database.entity.NoteSourceEntity
import com.galrizo.book.lib.datasource.RemarkFactory
import com.galrizo.book.lib.discrete.DiscreteAsyncListener
import com.galrizo.book.lib.utils.GsonUtils
import com.galrizo.photowall.PhotoWallEntity
import com.zennevo.base.notepad.SignaturePath

/**
 * @Description 可以作为双指对比数据结构的载体
 */
class NotePageDataBean : DiscreteAsyncListener{

    //笔记笔迹源数据
    var noteSourceBean: NoteSourceEntity? = NoteSourceEntity()
    //笔记笔迹宽
    var width:Int = 0
    //笔记笔迹高
    var height:Int = 0
    //划线笔迹模型
    var path:ArrayList<SignaturePath> = ArrayList()
    //图片wall
    var images:ArrayList<PhotoWallEntity> = ArrayList()
    //题目答案
    private var answer:String? = null

    constructor()
    /**
     * Only this constructor copies data; the no-arg constructor leaves path and images empty.
     */
    constructor(bean: NoteSourceEntity?){
        this.noteSourceBean = bean
        initData()
    }

    private fun initData(){
        path.clear()
        // A null entity, content or list at any level yields an empty copy.
        this.path.addAll(this.noteSourceBean?.noteContent?.content?:ArrayList())
        images.clear()
        images.addAll(this.noteSourceBean?.imageContentList?: ArrayList())
    }

    override fun getReceivedId(): String {
        return noteSourceBean?.id?:""
    }

    override fun getStemId(): String {
        return noteSourceBean?.id?:""
    }

    /**
     * Returns exactly one entry, and reads width, height and path at call time.
     */
    override fun getDiscreteCacheList(): ArrayList<DiscreteCache> {
        val arrayList = ArrayList<DiscreteCache>()
        val generateRemarkLocal = try {
            RemarkFactory.generateRemarkLocal(width,height,path)
        }catch (e:RuntimeException){
            e.printStackTrace()
            // On a RuntimeException from the factory, the entry falls back to an empty
            // RemarkCacheBean paired with the same images.
            null
        }
        arrayList.add(DiscreteCache(generateRemarkLocal?:RemarkCacheBean(),images))
        return arrayList
    }

    override fun setRemarkMap(remarkList: List<String>, tag: String) {
       // The tag is ignored, and the list is stored as one JSON string.
       answer = GsonUtils.toGsonString(remarkList)
    }
}
