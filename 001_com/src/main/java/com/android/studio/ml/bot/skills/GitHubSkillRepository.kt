package com.android.studio.ml.bot.skills

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * A skills catalog: a zip archive (usually a GitHub repository archive) whose [skillsRelativePath]
 * folder holds one folder per skill.
 *
 * @property id stable identifier of the catalog.
 * @property name name shown to the user.
 * @property zipUrl where the archive is downloaded from.
 * @property cacheDir the cache folder's name, a single path segment under the skills cache.
 * @property repoRoot the top folder of the archive's entries (GitHub archives put everything under
 *   `REPO-BRANCH/`); empty when the entries start at the root.
 * @property skillsRelativePath the folder below [repoRoot] that holds the skills.
 * @property etag name of the file in the cache folder that keeps the ETag of the extracted archive.
 */
@Serializable
data class GitHubSkillRepository(
  val id: String,
  val name: String,
  val zipUrl: String,
  val cacheDir: String = id,
  val repoRoot: String = "",
  val skillsRelativePath: String = "skills",
  val etag: String = ".etag",
) {
  companion object {
    private val GITHUB_ARCHIVE = Regex("^/([^/]+)/([^/]+)/archive/refs/heads/([^/]+)\\.zip$")

    /**
     * The catalog for an archive URL a user typed. A GitHub branch archive
     * (`…/OWNER/REPO/archive/refs/heads/BRANCH.zip`) gets its `REPO-BRANCH` root folder; any other
     * zip is read from its root.
     */
    fun fromZipUrl(zipUrl: String): GitHubSkillRepository {
      val path = URI.create(zipUrl.trim()).path.orEmpty()
      val match = GITHUB_ARCHIVE.find(path)
      val name = match?.let { "${it.groupValues[1]}/${it.groupValues[2]}" }
        ?: path.substringAfterLast('/').removeSuffix(".zip").ifEmpty { "catalog" }
      val id = name.replace(Regex("[^A-Za-z0-9._-]"), "_").trim('.').ifEmpty { "catalog" }
      return GitHubSkillRepository(
        id = id,
        name = name,
        zipUrl = zipUrl.trim(),
        repoRoot = match?.let { "${it.groupValues[2]}-${it.groupValues[3]}" } ?: "",
      )
    }
  }
}
