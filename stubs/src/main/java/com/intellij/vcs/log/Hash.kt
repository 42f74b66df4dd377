// Stand-in for the IDE's commit Hash.
package com.intellij.vcs.log

/**
 * Stores hashes as trimmed text, compared by that text.
 */
interface Hash {
  fun asString(): String

  fun toShortString(): String = asString().take(7)

  companion object {
    @JvmStatic fun build(hash: String): Hash = HashImpl(hash.trim())
  }
}

private data class HashImpl(private val value: String) : Hash {
  override fun asString(): String = value

  override fun toString(): String = value
}
