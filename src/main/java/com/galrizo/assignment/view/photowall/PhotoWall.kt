/*
 * Adds no behaviour; changes belong in the com.galrizo.photowall classes themselves.
 */
package com.galrizo.assignment.view.photowall

/**
 * The photo wall and its entity stand once, in com.galrizo.photowall; the assignment screens use them under these names.
 */
typealias PhotoWall = com.galrizo.photowall.PhotoWall
typealias PhotoWallEntity = com.galrizo.photowall.PhotoWallEntity
