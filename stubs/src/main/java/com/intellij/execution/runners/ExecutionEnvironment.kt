// Stand-in for the IDE's ExecutionEnvironment: one run of something in a project (its name and executor), with user data.
package com.intellij.execution.runners

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase

open class ExecutionEnvironment(val project: Project, val executorId: String, val runProfileName: String) : UserDataHolderBase() {
  override fun toString(): String = "ExecutionEnvironment($runProfileName, $executorId)"
}
