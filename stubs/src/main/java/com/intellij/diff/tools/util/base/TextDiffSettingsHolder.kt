// Stand-in for the IDE diff's TextDiffSettingsHolder: the user's text diff settings (whitespace policy).
package com.intellij.diff.tools.util.base

import com.intellij.diff.comparison.ComparisonPolicy

/**
 * getSettings returns one shared in-memory instance here, where the IDE keeps these settings as
 * persisted state.
 */
class TextDiffSettingsHolder {
  enum class IgnorePolicy(private val policy: ComparisonPolicy) {
    DEFAULT(ComparisonPolicy.DEFAULT),
    TRIM_WHITESPACES(ComparisonPolicy.TRIM_WHITESPACES),
    IGNORE_WHITESPACES(ComparisonPolicy.IGNORE_WHITESPACES);

    fun getComparisonPolicy(): ComparisonPolicy = policy
  }

  class TextDiffSettings {
    var ignorePolicy: IgnorePolicy = IgnorePolicy.DEFAULT

    companion object {
      private val settings = TextDiffSettings()

      @JvmStatic fun getSettings(): TextDiffSettings = settings
    }
  }
}
