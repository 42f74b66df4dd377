// Stand-in for the IDE's GitHub plug-in: a file entry of GitHub's REST contents API.
package org.jetbrains.plugins.github.api.data

import com.google.gson.annotations.SerializedName

class GithubContent(
  val name: String = "",
  val path: String = "",
  val type: String = "file",
  val size: Long = 0,
  @SerializedName("download_url") val downloadUrl: String? = null,
)
