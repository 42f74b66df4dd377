/*
 * Turns Kotlin compiler diagnostics for a PSI file into Warning values, and returns an empty list
 * for files that are not Kotlin. getWarnings runs analyzeKotlin inside a smart-mode read action.
 * analyzeKotlin opens an analysis session, collects diagnostics with the extended and common
 * checkers, and converts each severity with toWarningSeverity. It drops diagnostics below the
 * threshold and resolves offsets to line numbers against the file's document.
 */
package com.android.studio.ml.bot.psi

import com.google.aiplugin.agents.tools.analyze.FileAnalysisProvider
import com.google.aiplugin.agents.tools.analyze.FileCritic
import com.google.aiplugin.agents.tools.analyze.Warning
import com.intellij.openapi.application.smartReadAction
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.analysis.api.components.KaDiagnosticCheckerFilter
import org.jetbrains.kotlin.analysis.api.diagnostics.KaSeverity
import org.jetbrains.kotlin.psi.KtFile

class KotlinAnalysisProvider : FileAnalysisProvider {
  override suspend fun getWarnings(file: PsiFile, minSeverity: Warning.Severity): List<Warning> {
    if (file !is KtFile) {
      return emptyList()
    }

    // smartReadAction waits until indexing is done and holds a read lock, because the analysis
    // reads PSI and indexes.
    return smartReadAction(file.project) {
      analyzeKotlin(file, minSeverity)
    }
  }

  /**
   * INFO is lowered to WEAK_WARNING. The when has no else branch, so a new KaSeverity constant
   * will not compile until it gets a mapping.
   */
  private fun toWarningSeverity(severity: KaSeverity): Warning.Severity {
    return when (severity) {
      KaSeverity.ERROR -> Warning.Severity.ERROR
      KaSeverity.WARNING -> Warning.Severity.WARNING
      KaSeverity.INFO -> Warning.Severity.WEAK_WARNING
    }
  }

  private fun analyzeKotlin(ktFile: KtFile, minSeverity: Warning.Severity): List<Warning> {
    // getDocument may return null; the result is passed as is to getLineNumberSafe for both ends.
    val document = PsiDocumentManager.getInstance(ktFile.project).getDocument(ktFile)
    return analyze(ktFile) {
      val filter = KaDiagnosticCheckerFilter.EXTENDED_AND_COMMON_CHECKERS
      ktFile.collectDiagnostics(filter)
        .mapNotNull { diagnostic ->
          val ws = toWarningSeverity(diagnostic.severity)
          // Lower ordinal means more severe; keep diagnostics at least as severe as minSeverity.
          if (ws <= minSeverity) {
            // Only the first text range is used: ranges [10,15] and [30,32] give start 10 and end
            // 15. A diagnostic with no range gets -1 for both offsets.
            val start = diagnostic.textRanges.firstOrNull()?.startOffset ?: -1
            val end = diagnostic.textRanges.firstOrNull()?.endOffset ?: -1
            Warning(
              message = diagnostic.defaultMessage,
              severity = ws,
              startOffset = start,
              endOffset = end,
              startLine = FileCritic.getLineNumberSafe(document, start),
              endLine = FileCritic.getLineNumberSafe(document, end),
            )
          } else {
            null
          }
        }
    }
  }
}
