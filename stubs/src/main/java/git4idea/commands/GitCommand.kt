// Stand-in for the IDE's git command names.
package git4idea.commands

/**
 * Only five commands exist in this stub, unlike git4idea's GitCommand, which defines many more.
 */
class GitCommand private constructor(val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmField val FETCH = GitCommand("fetch")
    @JvmField val SHOW = GitCommand("show")
    @JvmField val LOG = GitCommand("log")
    @JvmField val STATUS = GitCommand("status")
    @JvmField val REV_PARSE = GitCommand("rev-parse")
  }
}
