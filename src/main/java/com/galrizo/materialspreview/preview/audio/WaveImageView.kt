package com.galrizo.materialspreview.preview.audio

/**
 * The wave image view stands once, in com.galrizo.assignment.view; the audio previews use it under this name.
 */
typealias WaveImageView = com.galrizo.assignment.view.WaveImageView
