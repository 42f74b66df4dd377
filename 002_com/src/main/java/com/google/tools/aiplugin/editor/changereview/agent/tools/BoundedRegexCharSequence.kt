package com.google.tools.aiplugin.editor.changereview.agent.tools

/**
 * Wrapper around [CharSequence] that counts down a read budget on each index access.
 * Throws [RegexStepBudgetExceededException] once the budget is exhausted.
 */
internal class BoundedRegexCharSequence(
  private val delegate: CharSequence,
  private var remainingReads: Int = MAX_REGEX_CHAR_ACCESSES_PER_LINE
) : CharSequence {
  override val length: Int
    get() = delegate.length

  override fun get(index: Int): Char {
    // Decrementing before the check allows exactly the starting budget of reads. With 100_000, the
    // 100_001st call throws.
    remainingReads--
    if (remainingReads < 0) throw RegexStepBudgetExceededException()
    return delegate[index]
  }

  override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
    BoundedRegexCharSequence(delegate.subSequence(startIndex, endIndex), remainingReads)

  override fun toString(): String = delegate.toString()
}
