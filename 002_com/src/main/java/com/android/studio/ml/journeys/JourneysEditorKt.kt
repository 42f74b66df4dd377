/*
 * Offers a test-only entry point, under the JVM class name JourneysEditorKt, that builds the
 * journeys split editor for a file.
 */
@file:JvmName("JourneysEditorKt")

package com.android.studio.ml.journeys

import com.intellij.openapi.fileEditor.TextEditorWithPreview
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.annotations.TestOnly

@TestOnly
fun createJourneysSplitEditorForTests(project: Project, file: VirtualFile): TextEditorWithPreview {
  return JourneysSplitEditor.create(project, file)
}
