/*
 * Builds the book module's view models, each wired with the Application, the SchedulerProvider
 * instance and the data sources or repositories it needs, and hands them out through
 * ViewModelProviders. Callers go through one of the two providerViewModel methods, which pass the
 * lazily created single factory to ViewModelProviders; the provider calls create only when the
 * owner's store holds no model of that class yet. create picks a branch by class and throws for
 * any class it does not list. The factory keeps the first Application it was built with until
 * destroy clears the stored instance.
 */
package com.galrizo.book.lib

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.galrizo.android.rxschedulers.SchedulerProvider
import com.galrizo.book.lib.datasource.AppraiseRepository
import com.galrizo.book.lib.datasource.BookRemarkRepository
import com.galrizo.book.lib.datasource.ClassExeDetailRepository
import com.galrizo.book.lib.datasource.NoteRepository
import com.galrizo.book.lib.datasource.local.BookHistoryLocalSourceImpl
import com.galrizo.book.lib.datasource.net.BookExerciseNetSourceImpl
import com.galrizo.book.lib.datasource.net.BookReformDetailNetSourceImpl
import com.galrizo.book.lib.datasource.net.ClassRecordNetSourceImpl
import com.galrizo.book.lib.datasource.net.NoteContentSourceImpl
import com.galrizo.book.lib.datasource.net.NoteLableNetSourceImpl
import com.galrizo.book.lib.datasource.net.NoteListNetSourceImpl
import com.galrizo.book.lib.datasource.net.RemarkDataNetSource
import com.galrizo.book.lib.datasource.net.SubjectNetSourceImpl
import com.galrizo.book.lib.discrete.DiscreteDataRepository
import com.galrizo.book.lib.model.AppraiseViewModel
import com.galrizo.book.lib.model.BookDetailAnswerViewModel
import com.galrizo.book.lib.model.BookExerciseViewModel
import com.galrizo.book.lib.model.BookNoteDetailAnViewModel
import com.galrizo.book.lib.model.BookNoteDetailViewModel
import com.galrizo.book.lib.model.BookNoteListViewModel
import com.galrizo.book.lib.model.BookQuestionCreateViewModel
import com.galrizo.book.lib.model.BookRemarkReviewViewModel
import com.galrizo.book.lib.model.BookRemarkViewModel
import com.galrizo.book.lib.model.BookScreenPushViewModel
import com.galrizo.book.lib.model.BookSubjectListViewModel
import com.galrizo.book.lib.model.BookTrainingRecordViewModel
import com.galrizo.book.lib.model.BookWrongTopicListViewModel
import com.galrizo.book.lib.model.BookWrongTopicViewModel
import com.galrizo.book.lib.model.ClassExeDetailViewModel
import com.galrizo.book.lib.model.ClassRecordViewModel
import com.galrizo.book.lib.model.ClassroomVideoViewModel
import com.galrizo.book.lib.model.NoteFragmentListViewModel
import com.galrizo.book.lib.model.RecordDetailViewModel
import com.galrizo.book.lib.model.RecordFragmentViewModel
import com.galrizo.book.lib.model.SimilarQsViewModel
import com.galrizo.book.lib.model.VideoExplainViewModel
import com.galrizo.book.lib.model.WTAnswerFragmentViewModel

/**
 * The suppression covers the cast of the built model to T at the end of create.
 */
@Suppress("UNCHECKED_CAST")
class ViewModelFactory private constructor(
    private val mApplication: Application
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Net sources are constructed fresh on every call, while repositories and the scheduler come
     * from their own instance accessors, so adding a model means choosing which of the two a
     * dependency should be.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // isAssignableFrom is true when modelClass is the listed class or any supertype of it, so
        // the first matching branch wins; asking for ViewModel::class.java would match the first
        // branch and return a BookSubjectListViewModel. Keep this in mind when ordering branches
        // for classes that extend one another.
        val model: ViewModel = when {
            modelClass.isAssignableFrom(BookSubjectListViewModel::class.java) -> {
                BookSubjectListViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    SubjectNetSourceImpl()
                )
            }
            // Besides the remote note list source, this model gets a local history source.
            modelClass.isAssignableFrom(BookNoteListViewModel::class.java) -> {
                BookNoteListViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    NoteListNetSourceImpl(),
                    BookHistoryLocalSourceImpl()
                )
            }
            // Receives both the list and the content net sources plus the note repository, so it
            // can fetch lists and note bodies.
            modelClass.isAssignableFrom(NoteFragmentListViewModel::class.java) -> {
                NoteFragmentListViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    NoteListNetSourceImpl(),
                    NoteRepository.instance,
                    NoteContentSourceImpl()
                )
            }
            // The two note detail models below are built with the same dependency set in the same
            // order.
            modelClass.isAssignableFrom(BookNoteDetailAnViewModel::class.java) -> {
                BookNoteDetailAnViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    NoteContentSourceImpl(),
                    NoteLableNetSourceImpl(),
                    NoteRepository.instance
                )
            }
            modelClass.isAssignableFrom(BookNoteDetailViewModel::class.java) -> {
                BookNoteDetailViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    NoteContentSourceImpl(),
                    NoteLableNetSourceImpl(),
                    NoteRepository.instance
                )
            }
            modelClass.isAssignableFrom(BookExerciseViewModel::class.java) -> {
                BookExerciseViewModel(
                    mApplication, BookExerciseNetSourceImpl(),
                    SchedulerProvider.getInstance()
                )
            }
            // Several models from here on need only the Application and the scheduler, so they get
            // no injected data source.
            modelClass.isAssignableFrom(BookWrongTopicViewModel::class.java) -> {
                BookWrongTopicViewModel(
                    mApplication, SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(WTAnswerFragmentViewModel::class.java) -> {
                WTAnswerFragmentViewModel(
                    mApplication, SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(ClassRecordViewModel::class.java) -> {
                ClassRecordViewModel(
                    mApplication,
                    SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(RecordDetailViewModel::class.java) -> {
                RecordDetailViewModel(
                    mApplication,
                    SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(BookScreenPushViewModel::class.java) -> {
                BookScreenPushViewModel(
                    mApplication,
                    SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(RecordFragmentViewModel::class.java) -> {
                RecordFragmentViewModel(
                    mApplication,
                    SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(ClassExeDetailViewModel::class.java) -> {
                ClassExeDetailViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    AppraiseRepository.getInstance(),
                    ClassExeDetailRepository.getInstance()
                )
            }
            // DiscreteDataRepository is also passed to BookRemarkViewModel further down.
            modelClass.isAssignableFrom(BookDetailAnswerViewModel::class.java) -> {
                BookDetailAnswerViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    BookReformDetailNetSourceImpl(),
                    DiscreteDataRepository.getInstance()
                )
            }
            modelClass.isAssignableFrom(BookQuestionCreateViewModel::class.java) -> {
                BookQuestionCreateViewModel(
                    mApplication,
                    SchedulerProvider.getInstance()
                )
            }
            // AppraiseViewModel takes no scheduler, unlike most branches.
            modelClass.isAssignableFrom(AppraiseViewModel::class.java) -> {
                AppraiseViewModel(
                    mApplication,
                    AppraiseRepository.getInstance()
                )
            }
            modelClass.isAssignableFrom(BookWrongTopicListViewModel::class.java) -> {
                BookWrongTopicListViewModel(
                    mApplication,
                    BookExerciseNetSourceImpl(),
                    SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(BookTrainingRecordViewModel::class.java) -> {
                BookTrainingRecordViewModel(
                    mApplication,
                    SchedulerProvider.getInstance()
                )
            }
            modelClass.isAssignableFrom(BookRemarkViewModel::class.java) -> {
                BookRemarkViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    BookRemarkRepository.getInstance(),
                    DiscreteDataRepository.getInstance()
                )
            }
            modelClass.isAssignableFrom(BookRemarkReviewViewModel::class.java) -> {
                // The remark net source is obtained through its create() call rather than a
                // constructor.
                BookRemarkReviewViewModel(
                    mApplication,
                    SchedulerProvider.getInstance(),
                    BookRemarkRepository.getInstance(),
                    RemarkDataNetSource.create()
                )
            }
            // VideoExplainViewModel and SimilarQsViewModel are given only the Application.
            modelClass.isAssignableFrom(VideoExplainViewModel::class.java) -> {
                VideoExplainViewModel(mApplication)
            }
            modelClass.isAssignableFrom(SimilarQsViewModel::class.java) -> {
                SimilarQsViewModel(mApplication)
            }
            modelClass.isAssignableFrom((ClassroomVideoViewModel::class.java)) -> {
                ClassroomVideoViewModel(
                    mApplication,
                    ClassRecordNetSourceImpl()
                )
            }
            else -> {
                // Reached for any class with no branch above; ViewModelProvider.get passes the
                // exception on to the providerViewModel caller.
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
            }
        }

        // The chosen branch built an instance of a class that modelClass is assignable from, so
        // the object is an instance of modelClass and the erased cast holds.
        return model as T
    }


    companion object {
        /**
         * Volatile lets the unlocked null check in getInstance see an instance fully written by
         * another thread.
         */
        @Volatile
        private var instance: ViewModelFactory? = null

        /**
         * Double-checked locking: the outer check skips the lock once the factory exists, the
         * inner one stops two threads that both saw null from each building one. The application
         * argument only takes effect on the first call, or the first after destroy.
         */
        private fun getInstance(application: Application): ViewModelFactory? {

            if (instance == null) {
                synchronized(ViewModelFactory::class.java) {
                    if (instance == null) {
                        instance = ViewModelFactory(
                            application
                        )
                    }
                }
            }
            return instance
        }

        fun <T : ViewModel> providerViewModel(
            fragment: Fragment,
            application: Application,
            modelClass: Class<T>
        ): T {
            // The fragment variant scopes the model to that fragment's ViewModelStore, so the same
            // fragment gets the same instance back across configuration changes and create runs
            // only for the first request.
            return ViewModelProviders.of(fragment, getInstance(application)).get(modelClass)
        }

        fun <T : ViewModel> providerViewModel(
            activity: FragmentActivity,
            application: Application,
            modelClass: Class<T>
        ): T {
            // The activity variant scopes the model to the activity's store, so every caller
            // passing the same activity shares one instance per class.
            return ViewModelProviders.of(activity, getInstance(application)).get(modelClass)
        }

        /**
         * Clearing the reference makes the next providerViewModel call build a new factory with
         * the Application then given; models already held in a ViewModelStore keep the
         * dependencies they were built with.
         */
        fun destroy() {
            instance = null
        }
    }
}
