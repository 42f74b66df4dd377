package com.google.studiobot.agentsdk.progressui

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** Status of one step of an agent's progress display. */
enum class ProgressStepStatus {
  PENDING,
  IN_PROGRESS,
  DONE,
}

/** One step of an agent's progress display. */
data class ProgressStep(val title: String, val status: ProgressStepStatus)

/** Checks an update of a progress display: null when it is accepted, else why it is refused. */
fun interface ProgressStepValidator {
  fun validate(steps: List<ProgressStep>): String?
}

/**
 * Keeps, per project, the validators of the progress displays agents update: a workflow registers
 * one under its progress title, and each update of that display is checked against it.
 */
@Service(Service.Level.PROJECT)
class ProgressUiService(@Suppress("unused") private val project: Project) {
  private val validators = ConcurrentHashMap<String, ProgressStepValidator>()

  /** Checks updates of the progress titled [progressTitle] with [validator] (replacing an earlier one). */
  fun registerStepValidator(progressTitle: String, validator: ProgressStepValidator) {
    validators[progressTitle] = validator
  }

  /** Null when [steps] may be shown as the progress titled [progressTitle], else why not. */
  fun validate(progressTitle: String, steps: List<ProgressStep>): String? =
    validators[progressTitle]?.validate(steps)

  companion object {
    fun getInstance(project: Project): ProgressUiService = project.service()
  }
}
