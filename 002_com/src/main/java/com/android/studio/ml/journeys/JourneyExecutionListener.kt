package com.android.studio.ml.journeys

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

/** Hears the runs of journey files by the agent: the start, each step's status and the end. */
interface JourneyExecutionListener {
  fun journeyStarted(virtualFile: VirtualFile)

  fun stepStatusChanged(virtualFile: VirtualFile, stepIndex: Int, status: JourneyStepStatus)

  /** [passed] is null when the run gives no verdict. */
  fun journeyFinished(virtualFile: VirtualFile, passed: Boolean?)
}

/** The project topic on which journey runs are announced. */
@JvmField
val JOURNEY_EXECUTION_TOPIC: Topic<JourneyExecutionListener> =
  Topic("journey execution", JourneyExecutionListener::class.java)
