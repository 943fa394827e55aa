/*
 * Relays calls between two screens, one implementing ExerciseInterface and one implementing
 * MicroPlayInterface, through one shared instance from get(). Each side registers itself and
 * clears its slot when done. M2E and micro2Exercise calls go to the exercise side, while E2M and
 * exercise2Micro calls go to the micro-play side. A call whose target is not registered does
 * nothing.
 */
package com.pelvalix.classing.bridge

class Micro2ExerciseBridge {

  private var exerciseActivity: ExerciseInterface? = null
  private var microPlayActivity: MicroPlayInterface? = null

  companion object {
    private var instance: Micro2ExerciseBridge? = null

    /**
     * Creates the instance on first use. Later calls return that same object, so a registration
     * made through it is seen by every caller.
     */
    fun get(): Micro2ExerciseBridge {
      if (instance == null) {
        instance = Micro2ExerciseBridge()
      }
      return instance!!
    }
  }

  fun registerMicroPlayActivity(activity: MicroPlayInterface) {
    microPlayActivity = activity
  }

  fun unRegisterMicroPlayActivity() {
    microPlayActivity = null
  }

  fun registerExerciseActivity(activity: ExerciseInterface) {
    exerciseActivity = activity
  }

  fun unRegisterExerciseActivity() {
    exerciseActivity = null
  }

  /**
   * Safe-call on the field: if no exercise screen is registered, the result is dropped rather than
   * queued.
   */
  fun micro2Exercise(result: Boolean) {
    exerciseActivity?.postStudyStatusResult(result)
  }

  fun exercise2Micro(isKnow: Boolean) {
    microPlayActivity?.postStudyStatus(isKnow)
  }

  fun exercise2MicroPostResult(isPost: Boolean) {
    microPlayActivity?.postResult(isPost)
  }

  /**
   * Falls back to false when no micro-play screen is registered, so callers read "no dialog" in
   * that case.
   */
  fun isShowStudyStateDialog(): Boolean {
    return microPlayActivity?.isShowStudyStateDialog() ?: false
  }
  
  fun E2M_RevokeMicro() {
    microPlayActivity?.E2M_RevokeMicro()
  }

  fun M2E_RevokeMicro() {
    exerciseActivity?.M2E_RevokeMicro()
  }
  
  fun M2E_finish() {
    exerciseActivity?.M2E_finish()
  }
  
  interface ExerciseInterface {

    fun postStudyStatusResult(result: Boolean)
    fun M2E_finish()

    fun M2E_RevokeMicro()
  }
  
  interface MicroPlayInterface {

    fun postStudyStatus(isKnow: Boolean)
    fun postResult(isPost: Boolean)

    fun isShowStudyStateDialog(): Boolean

    fun E2M_RevokeMicro()
  }
}
