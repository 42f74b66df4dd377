// Stand-in for the IDE diff's ComparisonPolicy: how whitespace counts when comparing texts.
package com.intellij.diff.comparison

enum class ComparisonPolicy { DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES }
