package com.android.studio.ml.util

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

/** Holds the coroutine scope the host gives a project's services; it ends when the project closes. */
@Service(Service.Level.PROJECT)
internal class ProjectCoroutineScope(val scope: CoroutineScope)

/** The scope for work the plug-in starts for [project] and that must not outlive it. */
fun getCoroutineScope(project: Project): CoroutineScope = project.service<ProjectCoroutineScope>().scope
