// Stand-in for the IDE's GitHub plug-in: a changed file of a pull request as GitHub's REST API lists it.
package org.jetbrains.plugins.github.api.data.commit

import com.google.gson.annotations.SerializedName

class GHCommitFile(
  val filename: String = "",
  val status: Status = Status.modified,
  val additions: Int = 0,
  val deletions: Int = 0,
  /** The file's unified diff hunks; GitHub leaves it out for binary and very large files. */
  val patch: String? = null,
  @SerializedName("previous_filename") val previousFilename: String? = null,
) {
  @Suppress("EnumEntryName")
  enum class Status { added, removed, modified, renamed, copied, changed, unchanged }
}
