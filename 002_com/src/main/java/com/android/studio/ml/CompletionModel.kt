package com.android.studio.ml

import com.intellij.openapi.project.Project

/** A code completion model. */
interface CompletionModel {
  suspend fun complete(project: Project, request: SmlCodeCompletionRequest): Response

  class Response(val suggestions: List<Suggestion>)

  class Suggestion(val completion: String)
}

/** A completion request: the code before and after the caret, the file's language and what asked. */
data class SmlCodeCompletionRequest(
  val prefixCode: String,
  val suffixCode: String,
  val languageId: String,
  val editorFileType: String,
  val forceAnalysis: Boolean,
  val contextFiles: List<String>,
  val recentEdits: List<String>,
  val trigger: CompletionEvent.Trigger,
)
