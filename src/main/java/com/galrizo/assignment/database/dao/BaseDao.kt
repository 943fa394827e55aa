/*
 * Generic base for DAOs, with a vararg insert of entities.
 */
package com.galrizo.assignment.database.dao

/**
 * dao基础接口
 */
interface BaseDao<T> {

    fun insert(vararg obj: T)
}
