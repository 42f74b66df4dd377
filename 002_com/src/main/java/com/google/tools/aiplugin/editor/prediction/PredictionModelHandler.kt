package com.google.tools.aiplugin.editor.prediction

import kotlin.time.TimeSource

/** Turns the edit history into a prompt, asks [model] and reads its answer. */
class PredictionModelHandler(private val model: PredictionModel) {
  /** Asks the model for the next edit of the most recently edited document of [history]. */
  suspend fun predict(history: EditHistory): ModelInteraction {
    val prompt = prompt(history)
    val start = TimeSource.Monotonic.markNow()
    val response = model.generate(prompt, history)
    return ModelInteraction(prompt, response.text, start.elapsedNow().inWholeMilliseconds)
  }

  companion object {
    /**
     * The prompt: what to answer and how, the recent edits of each document (oldest document
     * first) as unified diffs, and the current text of the document edited last.
     */
    fun prompt(history: EditHistory): String {
      val documents = history.events()
      val current = documents.last()
      return buildString {
        appendLine("You predict the next edit a developer makes in their code, from the edits they just made.")
        appendLine(
          "Answer with a short explanation, then a line `==== DIFF ====` followed by a unified diff of " +
            "${current.path} (with `---`/`+++` headers and unchanged context lines around each change). " +
            "If there is no likely next edit, answer `==== NO SUGGESTION ====` instead."
        )
        appendLine()
        appendLine("# Recent edits")
        for (document in documents) {
          for (edit in document.edits) appendLine(edit.diff.toUnifiedString().trimEnd('\n'))
        }
        appendLine()
        appendLine("# Current text of ${current.path}")
        appendLine("```")
        appendLine(current.after.trimEnd('\n'))
        appendLine("```")
      }
    }
  }
}
