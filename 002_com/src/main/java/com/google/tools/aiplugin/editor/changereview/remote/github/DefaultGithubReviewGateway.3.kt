/*
 * Reads a file or searches content at a revision of a GitHub repository, and maps GitHub review
 * threads to RemoteReviewThread values. Both read and search first try local data on the IO
 * dispatcher, and go to the GitHub API only when that local step returns null. File bytes from the
 * API are decoded as strict UTF-8, and a 404 counts as a missing file.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewComment
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewThread
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.remote.decodeStrictUtf8TextOrNull
import com.intellij.diff.util.Side
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.data.pullrequest.GHPullRequestReviewThread
import org.jetbrains.plugins.github.exceptions.GithubStatusCodeException
import java.util.concurrent.CancellationException

internal class DefaultGithubReviewGateway : GithubReviewGateway {

    override suspend fun readFileAtRevision(
        project: Project,
        coordinates: GHRepositoryCoordinates,
        revision: String,
        repoRelativePath: String
    ): String? {
        // Leading slashes are stripped so "/src/A.kt" and "src/A.kt" name the same path; a path
        // made only of slashes or blanks returns null before any IO or network work.
        val cleanRelPath = repoRelativePath.trimStart('/')
        if (cleanRelPath.isBlank()) return null

        // Phase 1: Try fast local fetch
        val localContent = withContext(Dispatchers.IO) {
            readLocalContent(project, coordinates, revision, cleanRelPath)
        }
        if (localContent != null) {
            return localContent
        }

        // Phase 2: API Fallback
        return try {
            // Each executor runs the same byte request for the cleaned path and revision; a null
            // byte result below is returned as null rather than decoded.
            val contentBytes = executeWithFallbackExecutors(
                coordinates.serverPath,
                project,
            ) { executor ->
                executor.execute(readBytes(coordinates, cleanRelPath, revision))
            }
            if (contentBytes == null) {
                null
            } else {
                decodeStrictUtf8TextOrNull(contentBytes)
            }
        } catch (t: Exception) {
            // Cancellation and control-flow exceptions are rethrown first so the 404 check below
            // never swallows coroutine cancellation or IDE control flow.
            if (t is CancellationException || t is ControlFlowException) {
                throw t
            }
            // A missing file at this revision is reported as no content
            if (t is GithubStatusCodeException && t.statusCode == 404) {
                null
            } else {
                // Any other status code or failure reaches the caller unchanged.
                throw t
            }
        }
    }

    override suspend fun searchContentAtRevision(
        project: Project,
        coordinates: GHRepositoryCoordinates,
        revision: String,
        pattern: String,
        directory: String,
        fileFilter: String,
        include: String,
        exclude: String,
        maxResults: Int
    ): RemoteSearchResult<WorkspaceGrepMatch>? {
        // Fast path checks
        if (pattern.isEmpty() || maxResults <= 0) return RemoteSearchResult.empty()

        // Phase 1: Local Search
        val (localRepoRootPath, localSearchResult) = withContext(Dispatchers.IO) {
            searchLocalContent(
                project,
                coordinates,
                revision,
                pattern,
                directory,
                fileFilter,
                include,
                exclude,
                maxResults
            )
        }
        // The local repository root path is kept even when local search yields null, and is passed
        // to the remote search below.
        if (localSearchResult != null) return localSearchResult

        // Phase 2: Remote search via the GitHub API
        return searchRemoteContentViaGithubApi(
            coordinates,
            pattern,
            directory,
            fileFilter,
            include,
            exclude,
            maxResults,
            localRepoRootPath,
            { remoteSearchByProject(coordinates, project, it) },
            { remoteSearchByRevision(project, coordinates, revision, it) },
        )
    }

    /**
     * Authors without a login become "unknown", and each comment's creation time is stored as
     * epoch milliseconds.
     */
    private fun mapReviewThread(ghThread: GHPullRequestReviewThread): RemoteReviewThread? {
        val mappedComments = ghThread.comments.map { comment ->
            RemoteReviewComment(
                id = comment.id,
                author = comment.author?.login ?: "unknown",
                body = comment.body,
                createdAtMillis = comment.createdAt.time,
            )
        }
        // The return value's firstCommentId uses first(), which would throw on an empty list, so a
        // thread without comments maps to null.
        if (mappedComments.isEmpty()) return null

        // Outdated threads no longer point at a line in the current diff
        val line = if (ghThread.isOutdated) null else ghThread.line
        val startLine = if (ghThread.isOutdated) null else ghThread.startLine
        return RemoteReviewThread(
            id = ghThread.id,
            path = ghThread.path,
            line = line,
            startLine = startLine?.takeUnless { candidate -> line?.let { candidate >= it } == true },
            side = if (ghThread.side == Side.LEFT) DiffSide.OLD else DiffSide.NEW,
            isResolved = ghThread.isResolved,
            isOutdated = ghThread.isOutdated,
            comments = mappedComments,
            firstCommentId = mappedComments.first().id,
        )
    }

}
