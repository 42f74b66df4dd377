/*
 * Answers a file-search tool call inside a change review session. It first collects matching files
 * from the local overlay of modified and added files, then, if a remote target exists and the
 * limit was not already exceeded, asks the resolver for remote matches and merges those the
 * overlay does not cover. Both phases share one ordered result set, capped at the clamped limit,
 * and one partial flag. The partial flag and the remote search's unavailable reason decide the
 * notice appended to the response. The payload is set twice: once with only the args while
 * running, and again with the matched paths at the end.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import androidx.compose.runtime.internal.StabilityInferred
import com.google.studiobot.agentsdk.tools.PathProviderPayload
import com.google.studiobot.agentsdk.tools.ToolCallPayload
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.trajectory.MutableToolCallStep
import com.google.studiobot.agentsdk.trajectory.Trajectory
import com.google.studiobot.datamodel.tools.Response
import com.google.studiobot.datamodel.tools.ToolExecutionStatus
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.remote.RemoteGlobFilter
import com.google.tools.aiplugin.editor.changereview.remote.toRepoRelativeDirectory
import com.google.tools.aiplugin.editor.changereview.session.ChangeReviewStoreManager
import com.intellij.openapi.project.Project
import java.io.File

@StabilityInferred(parameters = 0)
class ChangeReviewFindFilesToolHandler(
    private val project: Project,
    private val args: ChangeReviewSearchFilesArgs,
) : ToolHandler {
    override suspend fun run(step: MutableToolCallStep, trajectory: Trajectory) {
        // Set before any early return, so the step has display text even when the call ends in an
        // error.
        step.updatePayload(Payload(args = args))

        val conversationId = trajectory.id
        // Without a store for this conversation, the call ends with an error response and nothing
        // else runs.
        val store =
            ChangeReviewStoreManager.getInstance(project).findStoreByConversationId(conversationId)
                ?: return step.setResponse(
                    Response.error("No active Change Review session found for conversation", ToolExecutionStatus.ERROR_OCCURRED),
                )

        val metadata = store.getMetadata()
        val remoteTarget = metadata.remoteTarget
        val state = store.getState()
        val resolver = ChangeReviewFileResolver.INSTANCE
        // Declared as var because it may be reloaded later to cover directories of remote hits.
        var aiExcludeRules = resolver.ensureAiExcludeByDirLoaded(project, store)
        val overlay = resolver.getOverlay(project, trajectory.id)

        // For example, maxResults 0 becomes 1 and 1000 becomes 500.
        val limit = args.maxResults.coerceIn(1, 500)
        val query = args.query.trim()
        // Any of these characters switches to glob matching. Otherwise "Foo.kt" matches
        // "src/foo.kt" as a case-insensitive substring.
        val isGlobQuery = query.any { it == '*' || it == '?' || it == '[' || it == '{' }
        val glob = if (isGlobQuery) RemoteGlobFilter(query) else null

        // An empty query matches every path.
        fun matchesQuery(relPath: String): Boolean {
            if (query.isEmpty()) return true
            return glob?.matches(relPath) ?: relPath.contains(query, ignoreCase = true)
        }

        // Linked sets keep insertion order, so overlay hits come before remote hits and duplicates
        // are dropped.
        val results = linkedSetOf<String>()
        // Remote hits equal to any path recorded here are skipped. Deleted files therefore do not
        // reappear, and the overlay copy of a changed file takes precedence.
        val coveredRelPaths = linkedSetOf<String>()

        var partial = false
        var unavailableReason: String? = null

        // With an empty root, relative paths are just the absolute paths with their leading
        // slashes trimmed.
        val rootBasePath =
            ChangeReviewFileResolver.effectiveRootBasePath(project, remoteTarget, state.fileChanges.value) ?: ""

        val cleanDirectory = if (args.directory.isBlank()) "" else toRepoRelativeDirectory(rootBasePath, args.directory)
        // A non-blank directory that cannot be made repo-relative is rejected as an invalid
        // argument.
        if (args.directory.isNotBlank() && cleanDirectory == null) {
            return step.setResponse(Response.error("Directory must be within the repository: ${args.directory}", ToolExecutionStatus.INVALID_ARGUMENTS))
        }
        val effectiveDirectory = cleanDirectory ?: ""

        if (overlay != null) {
            coveredRelPaths.addAll(overlay.deletedPaths)

            for ((absolutePath, vFile) in overlay.modifiedAndAddedFiles) {
                // Recorded before the exclusion check, so an excluded overlay file still
                // suppresses its remote counterpart.
                coveredRelPaths.add(absolutePath)
                if (isExcludedByAiExclude(project, vFile)) continue

                // With root "/repo", "/repo/src/A.kt" becomes "src/A.kt". A path outside the root
                // only loses its leading slashes.
                val relPath = when {
                    rootBasePath.isNotEmpty() && absolutePath.startsWith("$rootBasePath/") ->
                        absolutePath.removePrefix("$rootBasePath/").trimStart('/')
                    else -> absolutePath.trimStart('/')
                }

                // Keeps the directory itself and paths under "dir/": "src" keeps "src/A.kt" but
                // not "srcgen/B.kt".
                if (effectiveDirectory.isNotEmpty() &&
                    relPath != effectiveDirectory &&
                    !relPath.startsWith("$effectiveDirectory/")
                ) continue

                val pathToReturn =
                    ChangeReviewFileResolver.toVfsOrDisplayPath(project, remoteTarget, trajectory.id, absolutePath)
                // Once the set is full, further matching overlay files only set partial, and the
                // loop keeps running.
                if (matchesQuery(relPath) && pathToReturn !in results) {
                    if (results.size < limit) {
                        results.add(pathToReturn)
                    } else {
                        partial = true
                    }
                }
            }
        }

        // Remote search is skipped entirely when the overlay alone overflowed the limit.
        if (!partial && remoteTarget != null) {
            // Over-fetch to make up for remote hits already covered by the local overlay.
            val remoteBudget = (limit - results.size + coveredRelPaths.size + 20).coerceIn(1, 500)
            // For example, a limit of 50 with 10 results and 5 covered paths requests 50 - 10 + 5
            // + 20 = 65 remote items.
            val remoteResult = resolver.searchRemoteFiles(
                project,
                trajectory.id,
                args.query,
                effectiveDirectory,
                maxResults = remoteBudget,
            )
            if (remoteResult.isPartial) {
                partial = true
            }
            // A reason here later replaces the truncation notice.
            unavailableReason = remoteResult.unavailableReason

            val remotePaths = remoteResult.items.filterNot { it in coveredRelPaths }
            // Exclusion rules are reloaded for the remote paths only when the current rules are
            // incomplete and there is something to check.
            aiExcludeRules = if (aiExcludeRules.isComplete || remotePaths.isEmpty()) {
                aiExcludeRules
            } else {
                val expanded = resolver
                    .ensureAiExcludeByDirLoaded(project, store, remotePaths.distinct())
                expanded
            }

            for (remotePath in remotePaths) {
                // Remote paths whose ancestor directories have not all had their rules evaluated
                // are dropped.
                if (!aiExcludeRules.hasAllAncestorDirsEvaluated(remotePath)) continue
                // Builds an empty-content virtual file so the same exclusion check used for
                // overlay files applies to a remote path.
                val matchVf = ChangeReviewFileResolver.createOverlaidVirtualFile(
                    normalizedAbsolutePath = remotePath,
                    content = "",
                    isActive = store.activePredicate,
                    vfsPath = ChangeReviewFileResolver.toReviewVfsPath(
                        project,
                        remoteTarget,
                        trajectory.id,
                        remotePath,
                    ),
                    reviewRootDir = aiExcludeRules.reviewRootDir,
                    aiExcludeByDir = aiExcludeRules.aiExcludeByDir,
                    remoteTarget = remoteTarget,
                    displayPath = ChangeReviewFileResolver.toDisplayPath(project, remotePath, remoteTarget),
                    reviewFile = store.virtualFile,
                )
                if (isExcludedByAiExclude(project, matchVf)) continue

                val pathToReturn = ChangeReviewFileResolver.toVfsOrDisplayPath(project, remoteTarget, trajectory.id, remotePath)
                if (pathToReturn !in results) {
                    // Unlike the overlay loop, this stops at the first new hit beyond the limit.
                    if (results.size >= limit) {
                        partial = true
                        break
                    }
                    results.add(pathToReturn)
                }
            }
        }

        step.updatePayload(Payload(args = args, matchedPaths = results.toList()))
        val base = when {
            results.isEmpty() -> "No files found matching '${args.query}'."
            else -> results.joinToString("\n")
        }
        val notice = StringBuilder()
        // Because of else-if, the truncation notice is omitted when remote search reported a
        // reason.
        if (unavailableReason != null) {
            notice.append("\n[Notice: Remote file search was unavailable: $unavailableReason]")
        } else if (partial) {
            notice.append("\n[Notice: Results were truncated to $limit matches; refine query or directory to narrow results.]")
        }
        // Reviews without a remote target always get the diff-only notice.
        if (remoteTarget == null) {
            notice.append("\n$LOCAL_REVIEW_DIFF_ONLY_NOTICE")
        }
        step.setResponse(Response.success(base + notice.toString()))
    }

    /**
     * Carries the args for the display texts and, after the search, the matched paths for
     * getPaths.
     */
    private class Payload(
        override val args: ChangeReviewSearchFilesArgs,
        private val matchedPaths: List<String> = emptyList(),
    ) : ToolCallPayload<ChangeReviewSearchFilesArgs>, PathProviderPayload<ChangeReviewSearchFilesArgs> {
        /**
         * Only absolute file paths are returned; entries containing "://" and relative display
         * paths are filtered out.
         */
        override suspend fun getPaths(project: Project): List<File> = matchedPaths
            .filterNot { it.contains("://") }
            .map { File(it) }
            .filter { it.isAbsolute }
        override val runningDisplayText: String
            get() = ChangeReviewBundle.message("search.review.files.tool.running.display.text", args.query)

        override val completedDisplayText: String
            get() = ChangeReviewBundle.message("search.review.files.tool.completed.display.text", args.query)
    }
}
