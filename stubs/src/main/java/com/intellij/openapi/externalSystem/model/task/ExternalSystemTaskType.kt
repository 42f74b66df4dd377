// Stand-in for the IDE's kinds of external-system tasks: project sync (resolve) or running tasks.
package com.intellij.openapi.externalSystem.model.task

enum class ExternalSystemTaskType { RESOLVE_PROJECT, EXECUTE_TASK, REFRESH_TASKS_LIST }
