package com.google.aiplugin.agents.tools.analyze

import com.intellij.psi.PsiFile

/** Finds the problems of a file in one language, for the agent's file analysis. */
interface FileAnalysisProvider {
  /** The problems of [file] at least as severe as [minSeverity]; empty for a file of another language. */
  suspend fun getWarnings(file: PsiFile, minSeverity: Warning.Severity): List<Warning>
}

/** A problem found in a file; offsets and 0-based lines are -1 when unknown. */
data class Warning(
  val message: String,
  val severity: Severity,
  val startOffset: Int,
  val endOffset: Int,
  val startLine: Int,
  val endLine: Int,
) {
  /** From most to least severe: a lower ordinal is more severe. */
  enum class Severity { ERROR, WARNING, WEAK_WARNING }
}
