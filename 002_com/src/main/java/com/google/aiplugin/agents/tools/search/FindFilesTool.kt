/*
 * Implements the find_files tool, which matches files by literal text or comma-separated globs,
 * either in the whole project or in one directory. A query becomes a FilePattern whose ordered
 * strategies give each file a yes or no. Index search collects matching file names, feeds them
 * through an unlimited channel to 16 workers, and those workers look up files per name in
 * read-action batches and filter them by pattern and .aiexclude status. The workers send hits to a
 * bounded channel that the caller drains until it closes, goes idle or holds maxResults. For
 * directory searches, a recursive VFS walk capped by maxVisitedFiles is used when maxDepth is set
 * or when the index search found nothing without going idle.
 */
package com.google.aiplugin.agents.tools.search

import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.permissions.PermissionChecker
import com.google.studiobot.agentsdk.permissions.isBlocked
import com.google.studiobot.agentsdk.tools.Tool
import com.google.studiobot.agentsdk.tools.ToolContext
import com.google.studiobot.agentsdk.tools.ToolDescription
import com.google.studiobot.agentsdk.tools.ToolHandler
import com.google.studiobot.agentsdk.utils.ProjectRelativePathCalculator
import com.intellij.openapi.application.readAction
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentIterator
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileFilter
import com.intellij.openapi.vfs.VirtualFileVisitor
import com.intellij.psi.search.FilenameIndex
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.GlobalSearchScopesCore
import com.intellij.util.Processor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

const val FIND_FILES_TOOL_NAME = "find_files"

/** Batch size for file name lookups. */
private const val FILENAME_LOOKUP_BATCH_SIZE = 256

@ToolDescription(
  summary = "Finds files and folders of the project whose name or project-relative path matches a glob.",
  description =
    "Searches the project (or one folder of it) for files matching `query`: a literal part of a path, or " +
      "glob patterns separated by commas (`*.kt`, `src/**/*Test.java`, `build/`). Files excluded by .aiexclude " +
      "are never returned.",
  examples = ["find_files(query = \"*.kt\")", "find_files(query = \"*\", directory = \"src\", maxDepth = 1)"],
)
/**
 * Read-only tool; every call gets a fresh handler holding that call's args.
 */
internal class FindFilesTool : Tool<FindFilesArgs> {
  override val name: String = FIND_FILES_TOOL_NAME

  override val isReadOnly: Boolean = true

  override fun createHandler(context: ToolContext, args: FindFilesArgs): ToolHandler = FindFilesHandler(context, args)

  companion object {
    private class DirectoryTraversalResult(
      val files: List<VirtualFile>,
      val reachedVisitLimit: Boolean,
    )

    // Fed every file name in the index. It keeps a name that contains any of nameParts (ignoring
    // case) or fully matches nameGlobRegex, and it always returns true so processing never stops
    // early.
    internal class FileNameCollector(
      val nameParts: List<String>,
      val nameGlobRegex: Regex?,
      val scope: GlobalSearchScope,
    ) : Processor<String> {
      val names = mutableListOf<String>()

      override fun process(name: String): Boolean {
        ProgressManager.checkCanceled()

        // A name passing the substring test is added once and returns before the regex, so no name
        // is added twice.
        if (nameParts.any { name.contains(it, ignoreCase = true) }) {
          names.add(name)
          return true
        }
        if (nameGlobRegex?.matches(name) == true) {
          names.add(name)
        }
        return true
      }
    }

    /**
     * Streams the files named [name] in [scope] that pass [fileMatches] and [permissionCheck] to
     * [onMatch]. Candidates are filtered in batches of [batchSize], each inside its own [readAction];
     * [onMatch] runs outside the read action. [shouldStop] is polled before each batch and match.
     */
    internal suspend fun collectFilePathsMatchingName(
      name: String,
      scope: GlobalSearchScope,
      fileMatches: (VirtualFile) -> Boolean,
      permissionCheck: (VirtualFile) -> Boolean,
      shouldStop: () -> Boolean,
      batchSize: Int = FILENAME_LOOKUP_BATCH_SIZE,
      onMatch: suspend (VirtualFile) -> Unit,
    ) {
      /**
       * Applies validity + pattern + permission filters to one slice of candidates and returns the
       * matches. With [recheckScopeAndName] the file's name and scope are checked again as well.
       */
      fun filterBatch(
        batch: List<VirtualFile>,
        recheckScopeAndName: Boolean,
      ): List<VirtualFile> =
        buildList {
          for (file in batch) {
            ProgressManager.checkCanceled()
            // Stopping mid-batch keeps the matches found so far; the callers check shouldStop
            // again before each onMatch.
            if (shouldStop()) break
            if (!file.isValid) continue
            if (recheckScopeAndName) {
              // Later batches run in a new read action after the snapshot, so a file renamed or
              // moved since then is dropped here.
              if (file.name != name) continue
              if (!scope.contains(file)) continue
            }
            if (!fileMatches(file)) continue
            if (!permissionCheck(file)) continue
            add(file)
          }
        }

      // A batchSize of zero or less becomes 1, so subList and the step loop never get a zero step.
      val effectiveBatchSize = batchSize.coerceAtLeast(1)
      // Snapshot the candidates as a List so later batches can be taken by index.
      val (allFiles, firstBatchResults) =
        readAction {
          // Candidates are loaded and the first batch filtered in one read action. For example,
          // 600 candidates with batch 256 give slices 0–256 here, then 256–512 and 512–600 each in
          // its own read action.
          val files = FilenameIndex.getVirtualFilesByName(name, scope).toList()
          // First batch: filtered inside the same readAction that loads the candidates.
          val first =
            filterBatch(
              batch = files.subList(0, minOf(files.size, effectiveBatchSize)),
              recheckScopeAndName = false,
            )
          files to first
        }
      // onMatch is suspending (a channel send in findFilesByScope), so it runs outside any read
      // action.
      for (file in firstBatchResults) {
        if (shouldStop()) return
        onMatch(file)
      }

      // Subsequent batches: one `readAction` per batch, with `onMatch` called outside of it.
      for (start in effectiveBatchSize until allFiles.size step effectiveBatchSize) {
        if (shouldStop()) return
        val batch =
          allFiles.subList(start, minOf(start + effectiveBatchSize, allFiles.size))
        val matches =
          readAction {
            filterBatch(
              batch = batch,
              recheckScopeAndName = true,
            )
          }
        for (file in matches) {
          if (shouldStop()) return
          onMatch(file)
        }
      }
    }

    internal data class FilePattern(
      val query: String,
      val project: Project,
      val projectRelativePathCalculator: ProjectRelativePathCalculator,
    ) {
      /**
       * Backslashes become forward slashes, so clauses and the regex work on one path style.
       */
      val normalizedQuery: String =
        FileUtil.toSystemIndependentName(query)
      val globClauses: List<String> =
        splitTopLevel(normalizedQuery, ',')
      /**
       * Set only as a side effect of the normalizedGlobClauses initializer below.
       */
      var hasDirectoryOnlyClause = false
        private set
      /**
       * MatchNone clauses are dropped, MatchAll becomes "*", and directory-only clauses regain a
       * trailing "/".
       */
      val normalizedGlobClauses: List<String> =
        globClauses.mapNotNull { clause ->
          when (val normalized = normalizeGlobClause(clause)) {
            is NormalizedClause.Pattern -> {
              if (normalized.directoryOnly) {
                hasDirectoryOnlyClause = true
                normalized.glob + "/"
              } else {
                normalized.glob
              }
            }
            NormalizedClause.MatchAll -> "*"
            NormalizedClause.MatchNone -> null
          }
        }
      // Declared after `normalizedGlobClauses`, whose initializer sets `hasDirectoryOnlyClause`.
      val globRegex: Regex? =
        if (!isLiteral(normalizedQuery) || globClauses.size > 1 || hasDirectoryOnlyClause) {
          // A regex is built if isLiteral rejects the query, if there are several clauses, or if
          // any clause is directory-only; otherwise matching is a plain substring test.
          convertGlobToRegex(normalizedQuery)
        } else {
          null
        }
      /**
       * Order matters: matches takes the first non-null verdict, and a strategy returns null to
       * defer to the next one.
       */
      private val strategies: List<FileMatchingStrategy> =
        buildList {
          val regex = globRegex
          if (regex == null) {
            add(
              FileMatchingStrategy.LiteralMatchingStrategy(query, normalizedQuery),
            )
          } else {
            val singleClause = normalizedGlobClauses.singleOrNull()
            val firstWildcardIndex = singleClause?.indexOfAny(REGEX_SPECIAL_CHAR_ARRAY) ?: -1
            if (firstWildcardIndex > 0 && globClauses.size == 1 && singleClause != null) {
              add(
                FileMatchingStrategy.LiteralPrefixRequiredStrategy(
                  singleClause.substring(0, firstWildcardIndex),
                ),
              )
            }
            // With no slash in the query, a match on the file name alone is accepted at once; a
            // miss falls through to the fallback.
            if ('/' !in normalizedQuery) {
              add(FileMatchingStrategy.NoSlashGlobStrategy(regex))
            }
            // Last in the list, and it never returns null: it uses the compiled glob if present,
            // else the regex on the name or relative path, and any non-cancellation exception
            // counts as no match.
            add(
              FileMatchingStrategy.FallbackGlobStrategy(
                regex,
                projectRelativePathCalculator,
                CompiledGlob.cached(normalizedQuery),
              ),
            )
          }
        }

      /**
       * The final false applies only if every strategy deferred.
       */
      fun matches(file: VirtualFile): Boolean = strategies.firstNotNullOfOrNull { it.matches(file) } ?: false
    }

    // One line per file: absolute path, "/" after directories, and " (count)" when
    // getFormattedLineCount returns a value.
    fun formatResponse(
      files: List<VirtualFile>,
      budget: LineCountBudget,
    ): String =
      files.joinToString(separator = "\n") { file ->
        val path = file.path
        val lineCountSuffix = getFormattedLineCount(path, budget)?.let { " ($it)" } ?: ""
        val suffixChar = if (file.isDirectory) "/" else ""
        "$path$suffixChar$lineCountSuffix"
      }

    // The whole walk runs in one read action. Entries the filter rejects as blocked by .aiexclude
    // are not visited.
    private suspend fun findFilesByDirectory(
      permissions: PermissionChecker,
      pattern: FilePattern,
      aiExcludeService: AiExcludeService,
      project: Project,
      maxResults: Int,
      dir: VirtualFile,
      maxDepth: Int = 0,
      maxVisitedFiles: Int,
    ): DirectoryTraversalResult =
      readAction {
        val results: MutableSet<VirtualFile> = mutableSetOf()
        var visitedFiles = 0
        var reachedVisitLimit = false
        VfsUtilCore.iterateChildrenRecursively(
          /* root         = */ dir,
          /* filter       = */ VirtualFileFilter { fileOrDir ->
            ProgressManager.checkCanceled()
            val status: AiExcludeService.ExclusionStatus =
              aiExcludeService.getExclusionStatus(fileOrDir)
            if (status.isBlocked(permissions)) return@VirtualFileFilter false
            true
          },
          /* iterator     = */ ContentIterator { fileOrDir ->
            ProgressManager.checkCanceled()
            // The result cap is checked before the visit cap, so a full result set stops the walk
            // without flagging the visit limit.
            if (results.size >= maxResults) return@ContentIterator false
            // Every visited entry counts, matched or not; with the default 100_000, entry 100_001
            // ends the walk and sets the flag.
            if (visitedFiles >= maxVisitedFiles) {
              reachedVisitLimit = true
              return@ContentIterator false
            }
            visitedFiles += 1
            if (pattern.matches(fileOrDir) && results.size < maxResults) {
              results.add(fileOrDir)
            }
            return@ContentIterator results.size < maxResults // Stop when maxResults is reached to save some CPU cycles
          },
          // maxDepth = 0 means no depth limit; positive values are capped at 10.
          /* optionsIn    = */ *buildList<VirtualFileVisitor.Option> {
            // SKIP_ROOT keeps the searched directory out of its own results; a maxDepth of 25 is
            // cut to 10.
            add(VirtualFileVisitor.SKIP_ROOT)
            if (maxDepth > 0) {
              add(VirtualFileVisitor.limit(maxDepth.coerceIn(1, 10)))
            }
          }.toTypedArray(),
        )

        // The set is returned sorted by path.
        DirectoryTraversalResult(
          files = results.sortedBy { it.path },
          reachedVisitLimit = reachedVisitLimit,
        )
      }

    /** Helper to get a snapshot of valid, sorted files from a collection. */
    private fun snapshotValidSortedFiles(files: Collection<VirtualFile>): List<VirtualFile> =
      files
        .mapNotNull { file -> if (file.isValid) file.path to file else null }
        .sortedBy { (path, _) -> path }
        .map { (_, file) -> file }

    suspend fun findFiles(
      context: ToolContext,
      query: String,
      projectRelativePathCalculator: ProjectRelativePathCalculator =
        ProjectRelativePathCalculator.getInstance(context.project),
      maxResults: Int = 1600,
      directory: String = "",
      validationResult: PathValidationResult?,
      maxDepth: Int = 0,
      monitorAction: (List<VirtualFile>) -> Unit = {},
      onIdle: () -> Unit = {},
      batchSize: Int = FILENAME_LOOKUP_BATCH_SIZE,
      maxVisitedFiles: Int = 100_000,
      onTraversalLimitReached: () -> Unit = {},
    ): List<VirtualFile> {
      // A blank query returns nothing without touching the index.
      if (query.isBlank()) return emptyList()
      val project = context.project

      val pattern =
        FilePattern(query, project, projectRelativePathCalculator)
      val aiExcludeService =
        AiExcludeService.getInstance(project)
      val permissions =
        context.permissionChecker

      if (directory.isNotEmpty()) {
        // An unresolved directory yields an empty list rather than an error.
        val dir =
          findDirectory(
            permissions = permissions,
            project = project,
            directory = directory,
            validationResult = validationResult,
          ) ?: return emptyList()
        val searchScope =
          GlobalSearchScopesCore.directoryScope(project, dir, /* withSubdirectories */ true)
        var stoppedWhenIdle = false
        val scopeSearchResults =
          if (maxDepth > 0) {
            // FilenameIndex doesn't respect maxDepth, so fall back directly to the recursive search.
            emptyList()
          } else {
            findFilesByScope(
              context = context,
              pattern = pattern,
              aiExcludeService = aiExcludeService,
              searchScope = searchScope,
              maxResults = maxResults,
              monitorAction = monitorAction,
              onIdle = {
                stoppedWhenIdle = true
                onIdle()
              },
              batchSize = batchSize,
            )
          }
        // Index results win if non-empty, or if the search stopped on idle, so the slower walk
        // never runs after an idle stop; an empty, non-idle index result falls back to the walk.
        if (scopeSearchResults.isNotEmpty() || stoppedWhenIdle) {
          return scopeSearchResults
        }
        return findFilesByDirectory(
          permissions = permissions,
          pattern = pattern,
          aiExcludeService = aiExcludeService,
          project = project,
          maxResults = maxResults,
          dir = dir,
          maxDepth = maxDepth,
          maxVisitedFiles = maxVisitedFiles,
        ).also { directoryScopeResult ->
          if (directoryScopeResult.reachedVisitLimit) {
            // Only the walk reports the traversal limit; index searches never call this.
            onTraversalLimitReached()
          }
        }.files
      } else {
        // Project-wide search has no walk fallback.
        val searchScope = GlobalSearchScope.projectScope(project)
        return findFilesByScope(
          context = context,
          pattern = pattern,
          aiExcludeService = aiExcludeService,
          searchScope = searchScope,
          maxResults = maxResults,
          monitorAction = monitorAction,
          onIdle = onIdle,
          batchSize = batchSize,
        )
      }
    }

    /**
     * Scope-based search using [FilenameIndex], with the matching file names split across parallel
     * workers.
     */
    private suspend fun findFilesByScope(
      context: ToolContext,
      pattern: FilePattern,
      aiExcludeService: AiExcludeService,
      searchScope: GlobalSearchScope,
      maxResults: Int,
      monitorAction: (List<VirtualFile>) -> Unit,
      onIdle: () -> Unit,
      batchSize: Int = FILENAME_LOOKUP_BATCH_SIZE,
    ): List<VirtualFile> {
      // Text after the last "/"; a query src/main/App.kt gives App.kt, because the index is keyed
      // by bare file names.
      val basename = pattern.query.substringAfterLast('/') // Used for fast filtering
      val normalizedBasename = pattern.normalizedQuery.substringAfterLast('/')
      // Derive basename globs from `normalizedGlobClauses`, since the index is keyed by file name.
      val nameGlobClauses =
        pattern.normalizedGlobClauses
          .map { clause -> clause.substringAfterLast('/').ifEmpty { "*" } }
          .distinct()
      val nameGlobPattern = nameGlobClauses.joinToString(",")
      // A name regex is needed under the same conditions as the full glob regex; otherwise names
      // are matched only by substring.
      val nameGlobRegex =
        if (nameGlobClauses.size > 1 || !isLiteral(normalizedBasename) || pattern.hasDirectoryOnlyClause) {
          convertGlobToRegex(nameGlobPattern.ifEmpty { normalizedBasename })
        } else {
          null
        }

      val fileNameCollector =
        FileNameCollector(
          nameParts = listOf(basename, normalizedBasename).filter { it.isNotEmpty() }.distinct(),
          nameGlobRegex = nameGlobRegex,
          scope = searchScope,
        )
      // Called from filterBatch inside a read action, on a worker coroutine.
      val fileMatches: (VirtualFile) -> Boolean = { file ->
        // Careful with lambda being invoked on read thread
        pattern.matches(file)
      }
      val permissionCheck: (VirtualFile) -> Boolean = { file ->
        // Careful with lambda being invoked on read thread
        val status: AiExcludeService.ExclusionStatus =
          aiExcludeService.getExclusionStatus(file)
        !status.isBlocked(context.permissionChecker)
      }
      // Concurrent because the monitor job snapshots it while the receive loop adds to it.
      val found: MutableSet<VirtualFile> =
        ConcurrentHashMap.newKeySet()
      // All file names in scope are collected in one read action before any worker starts.
      readAction {
        fileNameCollector.names.clear()
        FilenameIndex.processAllFileNames(
          /* processor = */ fileNameCollector,
          /* scope = */ searchScope,
          /* idFilter = */ null,
        )
      }

      // Unlimited, so trySend cannot fail; the check guards that assumption.
      val basenames: Channel<String> = Channel(capacity = Channel.UNLIMITED)
      // The channel is closed in finally and on completion, so each worker's for-loop ends when
      // the names run out or the sender is cancelled.
      val basenameSender =
        context.scope.launch {
          try {
            fileNameCollector.names.asSequence().forEach { normalizedBasename ->
              ProgressManager.checkCanceled()
              check(basenames.trySend(normalizedBasename).isSuccess) {
                "Basename channel should be unlimited"
              }
            }
            coroutineContext.ensureActive()
          } finally {
            basenames.close()
          }
        }.also { job ->
          job.invokeOnCompletion { basenames.close() }
        }

      val numFileNameWorkers = 16

      // The capacity of maxResults (at least 1) makes workers suspend on send when the consumer
      // falls behind.
      val receivedFiles: Channel<VirtualFile> = Channel(capacity = maxResults.coerceAtLeast(1))
      // Shared by all workers; once found reaches maxResults, they stop taking names and sending
      // files.
      val shouldStop = { found.size >= maxResults }
      // The last worker to exit closes receivedFiles, which ends the receive loop below.
      val activeWorkers =
        AtomicInteger(numFileNameWorkers)
      val filesByNameWorkers =
        List(numFileNameWorkers) {
          context.scope.launch {
            try {
              for (name in basenames) {
                ProgressManager.checkCanceled()
                if (shouldStop()) break
                collectFilePathsMatchingName(
                  name = name,
                  scope = searchScope,
                  fileMatches = fileMatches,
                  permissionCheck = permissionCheck,
                  shouldStop = shouldStop,
                  batchSize = batchSize,
                ) { file -> receivedFiles.send(file) }
              }
            } finally {
              if (activeWorkers.decrementAndGet() == 0) {
                receivedFiles.close()
              }
            }
          }
        }
      val idleStop =
        SearchIdleStop(filesByNameWorkers + basenameSender)
      // The idle callback runs onIdle and then, in finally, idleStop.onIdle, so idleStop is told
      // even if onIdle throws; the job may be null.
      val monitorJob =
        context.scope.createMonitorJob(
          { snapshotValidSortedFiles(found) },
          { cause ->
            try {
              onIdle()
            } finally {
              idleStop.onIdle(cause)
            }
          },
        ) { monitorAction(it) }
      try {
        // Files arriving after found reaches maxResults are dropped.
        receivedFiles.receiveUntilClosedOrIdle(idleStop) { file ->
          coroutineContext.ensureActive()
          if (found.size < maxResults) {
            found.add(file)
          }
        }
      } finally {
        // The sender, the workers and the monitor are cancelled however the loop ends, including
        // on exception.
        basenameSender.cancel()
        filesByNameWorkers.forEach { it.cancel() }
        monitorJob?.cancel()
      }

      // Files that became invalid are dropped, the rest sorted by path and capped at maxResults.
      return snapshotValidSortedFiles(found).take(maxResults)
    }
  }
}
