package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.intellij.openapi.project.Project
import java.net.URI
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.api.data.request.GHPullRequestDraftReviewThread

public interface GithubReviewGateway {
  /** Whether the gateway can be used for [project]; true by default. */
  public fun isAvailable(project: Project): Boolean = true

  /**
   * The list may contain the same coordinates more than once; resolveDefaultRepository
   * deduplicates it before deciding.
   */
  public fun getKnownRepositories(project: Project): List<GHRepositoryCoordinates>

  /**
   * The only known repository, or null if none is known. Throws if several distinct repositories
   * are known.
   */
  public fun resolveDefaultRepository(project: Project): GHRepositoryCoordinates? {
    // Duplicates are removed before counting, so coordinates reported more than once still give a
    // single default rather than an ambiguity error.
    val distinct = getKnownRepositories(project).distinct()
    // Zero known repositories gives null and one gives that repository. Two or more throw, listing
    // each as owner/repo (e.g. "a/x, b/y"), so the caller must name the repository explicitly.
    return when (distinct.size) {
      0 -> null
      1 -> distinct.single()
      else ->
        throw IllegalArgumentException(
          "Ambiguous pull request reference across multiple GitHub remotes " +
            "(${distinct.joinToString { "${it.repositoryPath.owner}/${it.repositoryPath.repository}" }}); " +
            "specify owner/repo#<number>."
        )
    }
  }
  public fun getKnownServers(project: Project): Set<GithubServerPath>

  /** Root path of the local checkout for [coordinates], or null if there is none. */
  public fun getRepositoryRootPath(project: Project, coordinates: GHRepositoryCoordinates): String?

  public suspend fun fetchPullRequestData(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
  ): GithubPullRequestData

  /**
   * Reads the content of a file at a specific [revision] from the remote repository.
   */
  public suspend fun readFileAtRevision(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    repoRelativePath: String,
  ): String?

  /**
   * Searches the contents of all files in the repository at a specific [revision].
   */
  public suspend fun searchContentAtRevision(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    pattern: String,
    directory: String,
    fileFilter: String,
    include: String,
    exclude: String,
    maxResults: Int,
  ): RemoteSearchResult<WorkspaceGrepMatch>

  /**
   * Searches the paths of all files in the repository at a specific [revision].
   */
  public suspend fun searchFilePathsAtRevision(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    query: String,
    directory: String,
    maxDepth: Int,
    maxResults: Int,
  ): RemoteSearchResult<String>

  public suspend fun stageDraftReview(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    prNumber: Long,
    commitSha: String?,
    threads: List<GHPullRequestDraftReviewThread>,
    replies: List<GithubDraftReply> = emptyList(),
    threadLocalIds: List<String> = emptyList(),
  ): URI?
}
