/*
 * Resets repository singletons with one call.
 */
package com.galrizo.assignment.datasource

object RepositoryConfig {

    /**
     * Calls clear on thirteen repositories in turn; ReviewsRepository.clear, for one, drops its
     * instance so the next getInstance builds a new one.
     */
    fun clear(){
        AdditionRemarkRepository.clear()
        AnswerRepository.clear()
        AssignmentDetailRepository.clear()
        AssignmentRemarkRepository.clear()
        AssignmentStatisticsDetailRepository.clear()
        CollectRepository.clear()
        CommentRepository.clear()
        MarkRepository.clear()
        QuestionRepository.clear()
        RemarkRepository.clear()
        ReviewsRepository.clear()
        StudyMaterialRepository.clear()
        DraftPaperRepository.clear()
    }
}
