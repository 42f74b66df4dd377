/*
 * Finds the model for a change review and, when there is none, warns the user with a notification
 * before returning null, so callers must handle null and stop. It is a project-level service
 * reached through getInstance.
 */
package com.google.tools.aiplugin.editor.changereview.settings

import com.google.studiobot.agentsdk.models.ModelApiProvider
import com.google.studiobot.datamodel.models.ModelApi
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** Picks the model a change review runs with. */
@Service(Service.Level.PROJECT)
class ChangeReviewModelSelector(private val project: Project) {
  /** The model to review with, or null after telling the user that no model is available. */
  fun getModelWithNotification(): ModelApi? {
    // Only a null model triggers the warning; the null is still returned so the caller decides how
    // to stop.
    val model = ModelApiProvider.findModel(null)
    if (model == null) {
      // If the group lookup yields null, the ?. chain skips the warning without throwing.
      NotificationGroupManager.getInstance()
        .getNotificationGroup("Change Review")
        ?.createNotification(
          ChangeReviewBundle.message("change.review.notification.title"),
          ChangeReviewBundle.message("change.review.no.model.notification"),
          NotificationType.WARNING,
        )
        ?.notify(project)
    }
    return model
  }

  companion object {
    fun getInstance(project: Project): ChangeReviewModelSelector = project.service()
  }
}
