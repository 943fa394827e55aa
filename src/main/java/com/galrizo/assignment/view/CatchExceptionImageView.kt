package com.galrizo.assignment.view

/**
 * The image view that swallows drawing errors stands as NoCrashImgView.
 */
typealias CatchExceptionImageView = NoCrashImgView
