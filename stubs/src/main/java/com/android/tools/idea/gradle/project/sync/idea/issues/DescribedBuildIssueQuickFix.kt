// Stand-in for the IDE's quick fix shown under a build issue, with the link text it is shown as.
package com.android.tools.idea.gradle.project.sync.idea.issues

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture

interface DescribedBuildIssueQuickFix {
  val id: String
  val description: String

  fun runQuickFix(project: Project, dataContext: DataContext): CompletableFuture<*>
}
