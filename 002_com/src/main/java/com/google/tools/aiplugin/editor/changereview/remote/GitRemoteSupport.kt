/*
 * Runs git against a local checkout to fetch refs, read files and search contents or paths at a
 * revision without touching the working tree. A fetch first goes through the IDE's git handler
 * under a progress indicator that a scheduled task cancels. It falls back to a plain process when
 * the handler throws or reports exit code -1. Every other command runs as a child process with
 * stderr discarded, stdin closed and the non-interactive environment applied, and every process
 * has a scheduled forced kill that is cancelled in a finally block. Revisions and paths are
 * checked before they reach a command line, and searches ask for one result beyond the limit so
 * they can report truncation.
 */
package com.google.tools.aiplugin.editor.changereview.remote

import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.getDiffInfo
import com.intellij.externalProcessAuthHelper.AuthenticationMode
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.EmptyProgressIndicator
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.util.PathUtil
import com.intellij.util.concurrency.AppExecutorUtil
import git4idea.commands.Git
import git4idea.commands.GitCommand
import git4idea.commands.GitLineHandler
import git4idea.config.GitExecutableManager
import git4idea.config.GitVcsApplicationSettings
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

private val LOG = Logger.getInstance("com.google.tools.aiplugin.editor.changereview.remote.GitRemoteSupport")

/**
 * Applied to git processes so that git and the credential manager fail instead of prompting,
 * missing objects are not fetched lazily and optional locks are not taken. It is passed in full to
 * both ProcessBuilder calls, and to fetch handlers without GIT_SSH_COMMAND when a project is
 * present.
 */
private val GIT_NON_INTERACTIVE_ENV =
  mapOf(
    "GIT_TERMINAL_PROMPT" to "0",
    "GIT_NO_LAZY_FETCH" to "1",
    "GIT_OPTIONAL_LOCKS" to "0",
    "GCM_INTERACTIVE" to "never",
    // Applied to CLI processes; project-scoped fetch handlers skip it and use IntelliJ's own SSH
    // handling.
    "GIT_SSH_COMMAND" to "ssh -oBatchMode=yes",
  )

/**
 * Uses the saved IDE path first, then the detected executable, and keeps it only if it is an
 * executable file; otherwise it returns plain "git" for a PATH lookup. Without a running
 * application it returns "git" at once, and any exception from the settings services also yields
 * "git".
 */
internal fun resolveGitExecutable(project: Project? = null): String {
  if (ApplicationManager.getApplication() == null) return "git"
  val effectiveProject =
    project?.takeIf { !Proxy.isProxyClass(it::class.java) && !it.isDisposed }
  return runCatching {
      val configuredPath =
        GitVcsApplicationSettings.getInstance()
          .savedPathToGit
          ?.trim()
          ?.takeIf { it.isNotEmpty() }
          ?: GitExecutableManager.getInstance()
            .getDetectedExecutable(effectiveProject, false)
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
      // A configured value of "git" itself, or a path that is not executable, falls back to "git";
      // an executable "/usr/bin/git" is returned as is.
      configuredPath
        ?.takeIf { it != "git" && java.nio.file.Files.isExecutable(java.nio.file.Paths.get(it)) }
        ?: "git"
    }
    .getOrDefault("git")
}

/**
 * Replaces only a leading "git" element, so ["git", "cat-file"] becomes ["/opt/bin/git",
 * "cat-file"] when that path is configured; a list starting with anything else passes through
 * unchanged.
 */
private fun normalizeGitArgs(args: List<String>, project: Project? = null): List<String> {
  if (args.firstOrNull() != "git") return args
  val gitExecutable = resolveGitExecutable(project)
  return if (gitExecutable == "git") args else listOf(gitExecutable) + args.drop(1)
}

/**
 * Builds a silent, low-priority fetch handler that will not ask for credentials and passes the
 * same fetch flags as the CLI fallback in runGitFetch.
 */
internal fun createGitFetchLineHandler(
  project: Project?,
  repoRoot: Path,
  remoteName: String,
  refSpec: String,
  remoteUrls: Collection<String> = emptyList(),
  timeoutSeconds: Long = 60,
): GitLineHandler {
  val effectiveProject =
    project?.takeIf { !Proxy.isProxyClass(it::class.java) && !it.isDisposed }
  return GitLineHandler(effectiveProject, repoRoot, GitCommand.FETCH).apply {
    setSilent(true)
    setStdoutSuppressed(true)
    setStderrSuppressed(true)
    withLowPriority()
    setIgnoreAuthenticationMode(AuthenticationMode.SILENT)
    // The timeout is clamped to at least one second before the conversion to milliseconds, so 0 or
    // a negative value becomes 1000 ms.
    setTerminationTimeout(
      TimeUnit.SECONDS.toMillis(timeoutSeconds.coerceAtLeast(1)).toInt()
    )
    // URLs are set only when given; otherwise git resolves remoteName itself.
    if (remoteUrls.isNotEmpty()) {
      setUrls(remoteUrls)
    }
    // With a usable project, GIT_SSH_COMMAND is skipped so the IDE's SSH handling applies; without
    // one, all five variables are added.
    GIT_NON_INTERACTIVE_ENV.forEach { (name, value) ->
      if (effectiveProject != null && name == "GIT_SSH_COMMAND") return@forEach

      addCustomEnvironmentVariable(name, value)
    }
    // These flags limit the fetch to the objects for refSpec, without writing FETCH_HEAD or
    // recursing into submodules.
    addParameters(
      "--no-tags",
      "--no-write-fetch-head",
      "--recurse-submodules=no",
      remoteName,
      refSpec,
    )
  }
}

/**
 * Blank names or ones starting with "-" are rejected first so that git cannot read them as
 * options.
 */
internal fun runGitFetch(
  repoRoot: Path,
  remoteName: String,
  refSpec: String,
  remoteUrls: Collection<String> = emptyList(),
  project: Project? = null,
  timeoutSeconds: Long = 60,
): Boolean {
  val cleanRemoteName = remoteName.trim()
  val cleanRefSpec = refSpec.trim()
  if (cleanRemoteName.isEmpty() ||
    cleanRemoteName.startsWith("-") ||
    cleanRefSpec.isEmpty() ||
    cleanRefSpec.startsWith("-")
  ) {
    return false
  }
  // The handler path needs a running application and an existing directory; otherwise control goes
  // straight to the CLI fallback below.
  if (ApplicationManager.getApplication() != null &&
    java.nio.file.Files.isDirectory(repoRoot)
  ) {
    var timedOutOrCanceled = false
    val result =
      try {
        val handler =
          createGitFetchLineHandler(
            project = project,
            repoRoot = repoRoot,
            remoteName = cleanRemoteName,
            refSpec = cleanRefSpec,
            remoteUrls = remoteUrls,
            timeoutSeconds = timeoutSeconds,
          )
        // The scheduled task cancels this indicator after the timeout, which makes runProcess
        // throw ProcessCanceledException.
        val indicator = EmptyProgressIndicator()
        val timeoutFuture =
          AppExecutorUtil.getAppScheduledExecutorService().schedule(
            { indicator.cancel() },
            timeoutSeconds.coerceAtLeast(1),
            TimeUnit.SECONDS,
          )
        try {
          ProgressManager.getInstance().runProcess({ Git.getInstance().runCommand(handler) },
            indicator)
        } finally {
          // Cancelling without interrupting stops a pending timeout from firing after the fetch
          // has already ended.
          timeoutFuture.cancel(false)
        }
      } catch (_: ProcessCanceledException) {
        // A timeout or cancellation returns false and does not try the CLI fallback, so a slow
        // remote is not fetched twice.
        timedOutOrCanceled = true
        LOG.debug(
          "Timed out or canceled git fetch of $cleanRefSpec from $cleanRemoteName in $repoRoot"
        )
        null
      } catch (t: Throwable) {
        // Any other failure leaves result null, so the CLI path below runs.
        LOG.debug(
          "GitLineHandler fetch failed in $repoRoot; falling back to CLI process",
          t,
        )
        null
      }
    if (timedOutOrCanceled) {
      return false
    }
    // An exit code of -1 also leads to the CLI fallback; any other exit code decides the result
    // through success().
    if (result != null && result.exitCode != -1) {
      return result.success()
    }
  }
  // The CLI fallback uses the same flags. It counts as a success only when runGitCommand returns
  // stdout, which happens only on exit code 0.
  val command =
    listOf(
      "git",
      "fetch",
      "--no-tags",
      "--no-write-fetch-head",
      "--recurse-submodules=no",
      cleanRemoteName,
      cleanRefSpec,
    )
  return runGitCommand(repoRoot, command, timeoutSeconds) != null
}

/**
 * Accepts hashes, ref names and revision syntax such as HEAD~2, main^ and @{upstream}; whitespace
 * is not allowed.
 */
private val SAFE_REVISION_REGEX = Regex("^[a-zA-Z0-9_\\-./+^~@{}]+$")

/**
 * Returns true if [revision] is a valid, non-option git revision string. The regex excludes `:`,
 * so a revision cannot carry its own `<rev>:<path>` suffix.
 */
internal fun isValidGitRevision(revision: String): Boolean {
  val cleanRev = revision.trim()
  return cleanRev.isNotEmpty() &&
    !cleanRev.startsWith("-") &&
    SAFE_REVISION_REGEX.matches(cleanRev)
}

/**
 * Walks upward from [startPath] and returns the first ancestor containing a `.git` directory or
 * file, or null if none.
 */
internal fun findNearestGitRoot(startPath: Path): Path? {
  var current: Path? = startPath
  while (current != null) {
    // A `.git` file also counts, which covers worktrees and submodules, where `.git` is a file
    // rather than a directory.
    if (
      java.nio.file.Files.isDirectory(current.resolve(".git")) ||
        java.nio.file.Files.isRegularFile(current.resolve(".git"))
    ) {
      return current
    }
    current = current.parent
  }
  return null
}

/**
 * Executes a git command and returns stdout, or null on failure/timeout. Stderr is discarded and
 * stdin is closed.
 */
internal fun runGitCommand(workingDir: Path, args: List<String>, timeoutSeconds: Long = 30): String? {
  val bytes = executeGitStdoutBytes(workingDir, args, timeoutSeconds) ?: return null
  // This decoding turns malformed bytes into replacement characters; readGitBlob uses the strict
  // decoder instead.
  return bytes.toString(StandardCharsets.UTF_8)
}

/** Returns true only when [revision] is valid and resolves to a commit present in the local repo. */
internal fun revisionExistsLocally(repoRoot: Path, revision: String): Boolean {
  val cleanRev = revision.trim()
  // `git cat-file -t` prints the object type, so a tree, blob or tag object fails the "commit"
  // check, and an unknown revision gives null from a non-zero exit.
  return isValidGitRevision(cleanRev) &&
    runGitCommand(repoRoot, listOf("git", "cat-file", "-t", cleanRev))?.trim() == "commit"
}

/**
 * Decodes [bytes] as UTF-8, or returns null if the content looks binary (contains a null byte,
 * matching git's own binary heuristic) or is not valid UTF-8. A decode failure must be reported as
 * "binary/unavailable", not silently substituted with replacement characters.
 */
internal fun decodeStrictUtf8TextOrNull(bytes: ByteArray): String? =
  if (bytes.isEmpty()) ""
  else if (bytes.any { it == 0.toByte() }) null
  else
    runCatching {
        // REPORT makes the decoder throw on invalid sequences, and runCatching turns that into
        // null. Empty input has already returned "", and any zero byte has returned null.
        StandardCharsets.UTF_8
          .newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(bytes))
          .toString()
      }
      .getOrNull()

/** Creates a thread-safe access-ordered map that evicts its eldest entry beyond [maxEntries]. */
internal fun <K, V> createBoundedLruCache(maxEntries: Int): MutableMap<K, V> =
  Collections.synchronizedMap(
    object : LinkedHashMap<K, V>(16, 0.75f, true) {
      // Access order, set by the third constructor argument, means a get refreshes an entry. With
      // maxEntries 2, putting a third key evicts whichever key was touched least recently.
      override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean =
        size > maxEntries
    }
  )

/**
 * Builds a [FileChange] without diff content for [relativeOrProjectPath] under [rootBasePath], or
 * null if the path is blank, contains `..` segments, is invalid or escapes the root.
 */
internal fun createRemoteBinaryOrStubFileChange(
  sessionId: String,
  rootBasePath: String,
  relativeOrProjectPath: String,
): FileChange? {
  if (relativeOrProjectPath.isBlank()) return null
  // Both paths are converted to forward slashes, and the root loses its trailing slashes so that
  // the "$normalizedRoot/" prefix test below matches.
  val normalizedRoot = PathUtil.toSystemIndependentName(rootBasePath).trimEnd('/')
  val normalizedTarget = PathUtil.toSystemIndependentName(relativeOrProjectPath)
  // Any `..` segment is refused before resolution; the startsWith checks after normalizing add a
  // second bound.
  if (normalizedTarget.split('/').any { it == ".." }) return null
  val fullPath =
    try {
      if (normalizedRoot.isNotBlank()) {
        val rootPath = Paths.get(normalizedRoot).normalize()
        // Accepts both project-absolute and repo-relative forms: with root "/repo", both
        // "/repo/src/A.kt" and "src/A.kt" resolve to /repo/src/A.kt.
        val cleanRel = normalizedTarget.removePrefix("$normalizedRoot/").trimStart('/')
        val resolved = rootPath.resolve(cleanRel).normalize()
        if (!resolved.startsWith(rootPath)) return null
        resolved
      } else {
        // With no root, the target is resolved against the filesystem root.
        val rootPath = Paths.get("/").normalize()
        val resolved = rootPath.resolve(normalizedTarget.trimStart('/')).normalize()
        if (!resolved.startsWith(rootPath)) return null
        resolved
      }
    } catch (_: InvalidPathException) {
      return null
    }
  return FileChange(sessionId, fullPath, null, getDiffInfo(null, null), false, false)
}

/**
 * Reads the blob content for [repoRelativePath] at git [revision] from [repoRoot], or null if the
 * path does not exist at that revision, the content is binary, is not valid UTF-8, or [revision] or
 * path is invalid.
 */
internal fun readGitBlob(
  repoRoot: Path,
  revision: String,
  repoRelativePath: String,
): String? {
  val cleanRevision = revision.trim()
  if (!isValidGitRevision(cleanRevision)) return null
  // Leading slashes are dropped so that a path written as absolute still forms a valid
  // `<rev>:<path>` spec.
  val cleanPath = repoRelativePath.trim().trimStart('/')
  // Refuses paths that git could read as an option or that step up out of the tree.
  if (
    cleanPath.isEmpty() ||
      cleanPath.startsWith("-") ||
      cleanPath.startsWith("..") ||
      cleanPath.contains("/../")
  ) {
    return null
  }
  // The `<rev>:<path>` form makes cat-file print that file's content at that revision; a path
  // missing at that revision exits non-zero and gives null.
  val bytes =
    executeGitStdoutBytes(repoRoot, listOf("git", "cat-file", "blob", "$cleanRevision:$cleanPath"))
      ?: return null
  return decodeStrictUtf8TextOrNull(bytes)
}

/**
 * Runs [args] (already including the `git` executable name at index 0) in [workingDir], returning
 * the raw stdout bytes, or null on failure or timeout. Used by [runGitCommand] and [readGitBlob].
 */
private fun executeGitStdoutBytes(workingDir: Path, args: List<String>, timeoutSeconds: Long = 30): ByteArray? {
  if (!java.nio.file.Files.isDirectory(workingDir)) return null
  // No project is passed here, so only the saved or detected executable from the application
  // settings is used.
  val normalizedArgs = normalizeGitArgs(args)
  val process =
    try {
      ProcessBuilder(normalizedArgs)
        .directory(workingDir.toFile())
        .redirectError(ProcessBuilder.Redirect.DISCARD)
        .apply { environment().putAll(GIT_NON_INTERACTIVE_ENV) }
        .start()
    } catch (_: Throwable) {
      return null
    }
  val effectiveTimeout = timeoutSeconds.coerceAtLeast(1)
  // The watchdog kills the process when the timeout expires, even while readAllBytes is blocked,
  // and the kill ends that read.
  val timeoutFuture =
    AppExecutorUtil.getAppScheduledExecutorService().schedule(
      { if (process.isAlive) process.destroyForcibly() },
      effectiveTimeout,
      TimeUnit.SECONDS,
    )
  return try {
    // Closing stdin means git never waits for input.
    runCatching { process.outputStream.close() }
    // Stdout is drained completely before waiting, so a full pipe buffer cannot stall git.
    val bytes = process.inputStream.use { it.readAllBytes() }
    // If the wait times out, the process is killed and null is returned; only exit code 0 yields
    // the bytes.
    if (!process.waitFor(effectiveTimeout, TimeUnit.SECONDS)) {
      process.destroyForcibly()
      null
    } else {
      if (process.exitValue() == 0) bytes else null
    }
  } catch (_: InterruptedException) {
    // Restores the interrupt flag so that callers can still see the interruption.
    Thread.currentThread().interrupt()
    null
  } catch (_: Exception) {
    null
  } finally {
    // Runs on every path, so the watchdog is cancelled and a process still running after an
    // exception is killed.
    timeoutFuture.cancel(false)
    if (process.isAlive) process.destroyForcibly()
  }
}

/**
 * Searches file contents at git [revision] for [pattern]. Tries an extended regex first and falls
 * back to a fixed-string search when that finds nothing.
 */
internal fun searchGitContentResultAtRevision(
  repoRoot: Path,
  revision: String,
  pattern: String,
  directory: String = "",
  fileFilter: String = "",
  include: String = "",
  exclude: String = "",
  maxResults: Int = 100,
): RemoteSearchResult<WorkspaceGrepMatch> {
  // An empty pattern or a non-positive limit returns an empty result without running git. The
  // revision must already be a local commit, because nothing is fetched here.
  if (pattern.isEmpty() || maxResults <= 0) return RemoteSearchResult.empty()
  val cleanRev = revision.trim()
  if (!isValidGitRevision(cleanRev) || !revisionExistsLocally(repoRoot, cleanRev)) {
    return RemoteSearchResult.empty()
  }
  val rootPath = PathUtil.toSystemIndependentName(repoRoot.toString()).trimEnd('/')
  val cleanDir = toRepoRelativeDirectory(rootPath, directory) ?: return RemoteSearchResult.empty()
  val globFilter = RemoteGlobFilter(fileFilter, include, exclude)
  // One extra result tells whether the output was truncated.
  val probeLimit = maxResults + 1
  // Runs the extended-regex search first. An invalid pattern such as "foo(" makes git exit with no
  // output, so the fixed-string retry then searches for the literal text.
  val primary =
    streamGitGrep(repoRoot, cleanRev, pattern, cleanDir, false, globFilter, rootPath, probeLimit)
  val raw =
    primary.ifEmpty {
      streamGitGrep(repoRoot, cleanRev, pattern, cleanDir, true, globFilter, rootPath, probeLimit)
    }
  // For example, maxResults 100 with 101 parsed matches gives 100 items and a truncated flag of
  // true.
  return RemoteSearchResult(raw.take(maxResults), raw.size > maxResults)
}

/**
 * Convenience form that drops the truncation flag and returns only the matches.
 */
internal fun searchGitContentAtRevision(
  repoRoot: Path,
  revision: String,
  pattern: String,
  directory: String = "",
  fileFilter: String = "",
  include: String = "",
  exclude: String = "",
  maxResults: Int = 100,
): List<WorkspaceGrepMatch> =
  searchGitContentResultAtRevision(
      repoRoot,
      revision,
      pattern,
      directory,
      fileFilter,
      include,
      exclude,
      maxResults,
    )
    .items

/**
 * Runs `git grep` at [revision] and parses its null-delimited output into at most [maxResults]
 * matches, stopping early once the limit is reached.
 */
private fun streamGitGrep(
  repoRoot: Path,
  revision: String,
  pattern: String,
  cleanDir: String,
  fixedStrings: Boolean,
  globFilter: RemoteGlobFilter,
  rootPath: String,
  maxResults: Int,
): List<WorkspaceGrepMatch> {
  // -n adds line numbers, -I skips binary files, and --null ends the path and line-number fields
  // with NUL instead of ':'.
  val modeFlag = if (fixedStrings) "-F" else "-E"
  val cmdArgs =
    mutableListOf(
      resolveGitExecutable(),
      "grep",
      "-n",
      "-I",
      "--null",
      modeFlag,
      "-e",
      pattern,
      revision,
    )
  // `--` separates the revision from the pathspec, so a directory name cannot be parsed as a
  // revision.
  if (cleanDir.isNotBlank()) {
    cmdArgs.add("--")
    cmdArgs.add(cleanDir)
  }
  val process =
    try {
      ProcessBuilder(cmdArgs)
        .directory(repoRoot.toFile())
        .redirectError(ProcessBuilder.Redirect.DISCARD)
        .apply { environment().putAll(GIT_NON_INTERACTIVE_ENV) }
        .start()
    } catch (_: Throwable) {
      return emptyList()
    }
  // A fixed 30-second watchdog applies here, whatever the caller's other timeouts are.
  val timeoutFuture =
    AppExecutorUtil.getAppScheduledExecutorService().schedule(
      { if (process.isAlive) process.destroyForcibly() },
      30,
      TimeUnit.SECONDS,
    )
  val results = ArrayList<WorkspaceGrepMatch>()
  // When a revision is given, git prefixes each path with "<rev>:", and that prefix is stripped
  // below.
  val revisionPrefix = "$revision:"
  try {
    runCatching { process.outputStream.close() }
    BufferedReader(InputStreamReader(process.inputStream, StandardCharsets.UTF_8)).use { reader ->
      for (rawLine in reader.lineSequence()) {
        if (rawLine.isEmpty()) continue
        // Breaking out here lets the finally block kill git instead of reading the rest of its
        // output.
        if (results.size >= maxResults) break
        // Lines look like `<rev>:<path>\0<line>\0<text>`; older git uses `:` after the line number.
        val firstNull = rawLine.indexOf('\u0000')
        if (firstNull <= 0) continue
        val secondDelim =
          rawLine.indexOf('\u0000', firstNull + 1).takeIf { it > firstNull }
            ?: rawLine.indexOf(':', firstNull + 1).takeIf { it > firstNull }
            ?: continue
        val pathPart = rawLine.substring(0, firstNull)
        val relPath = pathPart.removePrefix(revisionPrefix).trimStart('/')
        // The glob filter is applied to the repo-relative path, so files it rejects are skipped
        // before they count toward the limit.
        if (relPath.isEmpty() || !globFilter.matches(relPath)) continue
        val lineNumber = rawLine.substring(firstNull + 1, secondDelim).toIntOrNull() ?: continue
        val lineText = rawLine.substring(secondDelim + 1).trim()
        // Results are absolute slash-separated paths, formed by joining the repo root and the
        // relative path.
        results.add(WorkspaceGrepMatch("$rootPath/$relPath", lineNumber, lineText))
      }
    }
  } catch (e: Exception) {
    // On a read error, the matches parsed so far are still returned.
    LOG.warn("Error streaming git grep output", e)
    return results
  } finally {
    timeoutFuture.cancel(false)
    if (process.isAlive) process.destroyForcibly()
  }
  return results
}

/** Lists file paths tracked at git [revision] that match [query] under [directory]. */
internal fun searchGitFilePathsResultAtRevision(
  repoRoot: Path,
  revision: String,
  query: String = "",
  directory: String = "",
  maxDepth: Int = 0,
  maxResults: Int = 100,
): RemoteSearchResult<String> {
  // A non-positive limit, an invalid or absent revision, or a rejected directory all return an
  // empty result.
  if (maxResults <= 0) return RemoteSearchResult.empty()
  val cleanRev = revision.trim()
  if (!isValidGitRevision(cleanRev) || !revisionExistsLocally(repoRoot, cleanRev)) {
    return RemoteSearchResult.empty()
  }
  val rootPath = PathUtil.toSystemIndependentName(repoRoot.toString()).trimEnd('/')
  val cleanDir = toRepoRelativeDirectory(rootPath, directory) ?: return RemoteSearchResult.empty()
  // -r lists the files inside subdirectories, and -z separates names with NUL so paths containing
  // spaces or newlines stay whole.
  val cmdArgs = mutableListOf("git", "ls-tree", "-r", "-z", "--name-only", cleanRev)
  if (cleanDir.isNotBlank()) {
    cmdArgs.add("--")
    cmdArgs.add(cleanDir)
  }
  val output = runGitCommand(repoRoot, cmdArgs) ?: return RemoteSearchResult.empty()
  // Asking for maxResults + 1 paths lets the size check below report truncation.
  val raw =
    filterRelativeFilePaths(
      output.splitToSequence('\u0000').filter(CharSequence::isNotBlank),
      rootPath,
      cleanDir,
      query,
      maxDepth,
      maxResults + 1,
    )
  return RemoteSearchResult(raw.take(maxResults), raw.size > maxResults)
}

/**
 * Convenience form that drops the truncation flag and returns only the paths.
 */
internal fun searchGitFilePathsAtRevision(
  repoRoot: Path,
  revision: String,
  query: String = "",
  directory: String = "",
  maxDepth: Int = 0,
  maxResults: Int = 100,
): List<String> =
  searchGitFilePathsResultAtRevision(repoRoot, revision, query, directory, maxDepth, maxResults)
    .items
