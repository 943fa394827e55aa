/*
 * Builds the assignment module's ViewModels for AndroidX ViewModelProviders, picking each one's
 * constructor arguments by the requested class. Screens call one of the two providerViewModel
 * overloads. These lazily create one shared factory and let the provider either return the
 * existing ViewModel in that fragment or activity scope or call create. create matches the class
 * against a fixed list and wires in the Application plus new net sources or getInstance
 * repositories. destroy drops the shared factory so the next call builds a new one.
 */
package com.galrizo.assignment

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.assignment.assignment.AssignmentDetailProxyViewModel
import com.galrizo.assignment.assignment.AssignmentReviewsViewModel
import com.galrizo.assignment.assignmentlist.AssignmentListViewModel
import com.galrizo.assignment.assignmentlist.MainListPendingCompletedViewModel
import com.galrizo.assignment.assignmentlist.MainListPendingReviewViewModel
import com.galrizo.assignment.databuriedpoint.DataBuriedPointRepository
import com.galrizo.assignment.datasource.AnswerRepository
import com.galrizo.assignment.datasource.AssignmentDetailRepository
import com.galrizo.assignment.datasource.AssignmentStatisticsDetailRepository
import com.galrizo.assignment.datasource.CommentRepository
import com.galrizo.assignment.datasource.PendingReviewListRepository
import com.galrizo.assignment.datasource.QuestionRepository
import com.galrizo.assignment.datasource.StuReviewRepository
import com.galrizo.assignment.datasource.StudyMaterialQuestionRepository
import com.galrizo.assignment.datasource.net.AssignmentDetailsNetSourceImpl
import com.galrizo.assignment.datasource.net.AssignmentListNetSourceImpl
import com.galrizo.assignment.datasource.net.RemarkDataNetSource
import com.galrizo.assignment.datasource.net.ReviewsListNetSourceImpl
import com.galrizo.assignment.datasource.net.StudyMaterialNetSourceImpl
import com.galrizo.assignment.statistics.AssignmentStatisticsDetailViewModel
import com.galrizo.assignment.statistics.exam.ExamStatisticsDetailViewModel
import com.galrizo.assignment.stureview.StuReviewDetailViewModel

/**
 * Holds the Application that every created ViewModel receives as its first argument; the private
 * constructor leaves getInstance as the only way to build one.
 */
class ViewModelFactory private constructor(
    private val mApplication: Application
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * The provider calls this only when its scope has no ViewModel of the class yet; each call
     * returns a new instance and the factory keeps no reference to it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Branches are tested top to bottom, and isAssignableFrom is true for the class itself or
        // any of its supertypes. So a request for a shared supertype, e.g. ViewModel::class.java,
        // is answered by the first branch, AssignmentListViewModel. A class matching no branch
        // ends in IllegalArgumentException.
        val model: ViewModel = when {
            modelClass.isAssignableFrom(AssignmentListViewModel::class.java) -> {
                AssignmentListViewModel(mApplication, AssignmentListNetSourceImpl())
            }
            modelClass.isAssignableFrom(MainListPendingCompletedViewModel::class.java) -> {
                // Receives two net sources, list and details, each a new object made only for this
                // ViewModel.
                MainListPendingCompletedViewModel(
                    mApplication,
                    AssignmentListNetSourceImpl(),
                    AssignmentDetailsNetSourceImpl()
                )
            }
            modelClass.isAssignableFrom(MainListPendingReviewViewModel::class.java) -> {
                MainListPendingReviewViewModel(
                    mApplication,
                    PendingReviewListRepository.getInstance()
                )
            }
            modelClass.isAssignableFrom(AssignmentDetailProxyViewModel::class.java) -> {
                AssignmentDetailProxyViewModel(
                    mApplication,
                    DataBuriedPointRepository.getInstance(),
                    AssignmentDetailRepository.getInstance()
                )
            }
            // Takes nine collaborators in fixed positional order, Application first and
            // SchedulerProvider last; a change to that constructor's parameters must be mirrored
            // here.
            modelClass.isAssignableFrom(AssignmentReviewsViewModel::class.java) -> {
                AssignmentReviewsViewModel(
                    mApplication,
                    QuestionRepository.getInstance(),
                    ReviewsListNetSourceImpl(),
                    AnswerRepository.getInstance(),
                    StudyMaterialQuestionRepository.getInstance(),
                    CommentRepository.getInstance(),
                    StudyMaterialNetSourceImpl(),
                    RemarkDataNetSource.create(),
                    SchedulerProvider.getInstance()
                )
            }

            // Shares the statistics repository accessor with ExamStatisticsDetailViewModel below,
            // but also gets a scheduler provider and the study material question repository.
            modelClass.isAssignableFrom(AssignmentStatisticsDetailViewModel::class.java) -> {
                AssignmentStatisticsDetailViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    AssignmentStatisticsDetailRepository.getInstance(),
                    StudyMaterialQuestionRepository.getInstance()
                )
            }
            modelClass.isAssignableFrom(ExamStatisticsDetailViewModel::class.java) -> {
                ExamStatisticsDetailViewModel(
                    mApplication,
                    AssignmentStatisticsDetailRepository.getInstance()
                )
            }

            modelClass.isAssignableFrom(StuReviewDetailViewModel::class.java) -> {
                StuReviewDetailViewModel(
                    mApplication,
                    StuReviewRepository.getInstance()
                )
            }


            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        // The cast is unchecked because of erasure; it holds because the matched branch built an
        // instance of a class that modelClass is assignable from.
        @Suppress("UNCHECKED_CAST")
        return model as T
    }

    companion object {

        @Volatile
        private var INSTANCE: ViewModelFactory? = null

        /**
         * Double-checked locking: the outer null test skips the lock once the factory exists, and
         * the inner one stops two threads that both saw null from each creating a factory. The
         * application argument is used only on first creation; later calls return the existing
         * factory whatever they pass.
         */
        private fun getInstance(application: Application): ViewModelFactory {
            if (INSTANCE == null) {
                synchronized(ViewModelFactory::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = ViewModelFactory(application)
                    }
                }
            }
            return INSTANCE!!
        }


        /**
         * Scopes the ViewModel to the fragment, so a second call with the same fragment and class
         * returns the same instance for as long as that fragment's ViewModelStore lives.
         */
        fun <T : ViewModel?> providerViewModel(
            fragment: Fragment,
            application: Application,
            modelClass: Class<T>
        ): T {
            return ViewModelProviders.of(fragment, getInstance(application)).get(modelClass)
        }

        /**
         * Activity-scoped variant; any caller passing the same activity and class gets the same
         * instance.
         */
        fun <T : ViewModel?> providerViewModel(
            activity: FragmentActivity,
            application: Application,
            modelClass: Class<T>
        ): T {
            return ViewModelProviders.of(activity, getInstance(application)).get(modelClass)
        }

        /**
         * Clears the shared factory. ViewModels already made keep working, and the next
         * providerViewModel call builds a new factory from the application it is given.
         */
        fun destroy() {
            INSTANCE = null
        }
    }
}
