/*
 * Serializable question record: string fields for subject, grade, owner, creator and source, plus
 * knowledge, chapter and assignment-question lists, a stem and study material.
 */
package com.galrizo.book.api.response

import java.io.Serializable

class MergeQuestionInfoResponse : Serializable {

    var id: String = ""
    var name: String = ""
    var studySection: String = ""
    var subject: String = ""
    var description: String = ""
    var district: String = ""
    var grade: String = ""
    var ownerId: String = ""
    var ownerOrganizationId: String = ""
    var creatorId: String = ""
    var creatorOrganizationId: String = ""
    var classify: String = ""
    var source: String = ""
    var referenceId: String = ""
    /**
     * Lists start empty rather than null, and the stem and study material start as new instances,
     * so callers can read them without null checks.
     */
    var knowledgeList: List<KnowLedge> = ArrayList()
    var materialChapterList: List<MaterialChapter> = ArrayList()
    var assignmentQuestionList: List<AssignmentQuestion> = ArrayList()
    var assignmentStem: AssignmentStem = AssignmentStem()
    var assignmentStudyMaterial: AssignmentStudyMaterial = AssignmentStudyMaterial()

}
