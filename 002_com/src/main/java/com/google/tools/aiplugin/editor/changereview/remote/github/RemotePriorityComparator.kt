package com.google.tools.aiplugin.editor.changereview.remote.github

/**
 * Orders entries by the gateway's remote priority of their name; lower numbers
 * come first.
 */
internal class RemotePriorityComparator<T>(
  private val getPath: (T) -> String,
) : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    val pa = DefaultGithubReviewGateway.remotePriority(getPath(a))
    val pb = DefaultGithubReviewGateway.remotePriority(getPath(b))
    // Ties return 0, so a stable sort such as sortedWith keeps their input order.
    return compareValues(pa, pb)
  }
}
