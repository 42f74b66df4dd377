/*
 * Unchecked exception with no message, cause, suppression or stack trace.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

internal class RegexStepBudgetExceededException : RuntimeException(null, null, false, false)
