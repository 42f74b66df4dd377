package com.android.studio.ml.bot.ui.compose.timeline.agent.experimental.changesdrawer

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** The files agents changed, per conversation, as the changes drawer shows them. */
@Service(Service.Level.PROJECT)
class AgentChangesDrawerState {
  private val filesByConversation = ConcurrentHashMap<String, List<FileToReview>>()

  /** The changed files of conversation [trajectoryId] to review; empty when it changed none. */
  fun getChangeReviewFiles(trajectoryId: String): List<FileToReview> = filesByConversation[trajectoryId].orEmpty()

  companion object {
    fun getInstance(project: Project): AgentChangesDrawerState = project.service()
  }
}
