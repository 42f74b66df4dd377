package com.android.studio.ml.bot.ui.compose.components

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.intellij.openapi.project.Project

/** The project the composed UI belongs to, or null outside a project. */
val LocalProject: ProvidableCompositionLocal<Project?> = compositionLocalOf { null }

/** [LocalProject] under the name some composables use. */
@get:JvmName("getLocalProjectAlias")
val localProject: ProvidableCompositionLocal<Project?>
  get() = LocalProject
