/*
 * Serializable wrapper for a list of study materials, empty by default.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class AssignmentStudyMaterial : Serializable {
    var studyMaterials:List<StudyMaterials> = mutableListOf()
}
