/*
 * A serializable, mutable width and height pair with data-class value equality.
 */
package com.galrizo.assignment.cache

import java.io.Serializable

data class ContainerRect(var width: Int, var height: Int):Serializable
