/*
 * Implements a GitHub pull request provider for change review. It recognizes several reference
 * forms (a pull URL, a `server/owner/repo#N` change id, `owner/repo#N`, and `#N` or `gh/N`), turns
 * them into repository coordinates plus a PR number, and fetches the PR through the gateway. Each
 * changed file becomes a FileChange. Its before and after text comes from patching a downloaded
 * side, inverting the patch, rebuilding from a single hunk, or a diff backed only by the patch.
 * Reads, searches and comment staging all re-resolve coordinates from the target and wrap gateway
 * errors into result types. Cancellation and control-flow exceptions are always rethrown.
 */
package com.google.tools.aiplugin.editor.changereview.remote.github

import com.android.tools.diff.LineType
import com.android.tools.diff.TextPatch
import com.android.tools.idea.studiobot.DiffInfo
import com.android.tools.idea.studiobot.FileChange
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.DiffSide
import com.google.tools.aiplugin.editor.changereview.model.CommitDetails
import com.google.tools.aiplugin.editor.changereview.remote.RemoteChangeFetchResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteCommentPublishResult
import com.google.tools.aiplugin.editor.changereview.remote.RemoteFileReadResult
import com.google.tools.aiplugin.editor.changereview.remote.RemotePartialStageException
import com.google.tools.aiplugin.editor.changereview.remote.RemotePublishableComment
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewProvider
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.google.tools.aiplugin.editor.changereview.remote.RemoteSearchResult
import com.google.tools.aiplugin.editor.changereview.remote.WorkspaceGrepMatch
import com.google.tools.aiplugin.editor.changereview.remote.createRemoteBinaryOrStubFileChange
import com.google.tools.aiplugin.editor.changereview.remote.createRemoteFileChange
import com.google.tools.aiplugin.editor.changereview.remote.resolveProjectRelativeThreadPaths
import com.google.tools.aiplugin.editor.changereview.remote.toRepoRelativePath
import com.intellij.diff.util.Side
import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.UnknownFileType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import java.net.URI
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.Icon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import org.jetbrains.jewel.ui.icon.IconKey
import org.jetbrains.jewel.ui.icons.AllIconsKeys
import org.jetbrains.plugins.github.api.GHRepositoryCoordinates
import org.jetbrains.plugins.github.api.GHRepositoryPath
import org.jetbrains.plugins.github.api.GithubServerPath
import org.jetbrains.plugins.github.api.data.commit.GHCommitFile
import org.jetbrains.plugins.github.api.data.request.GHPullRequestDraftReviewThread

/**
 * All GitHub API calls and local repository-root lookups go through gateway. The provider keeps no
 * mutable fields of its own, so per-fetch state such as the semaphore and download counter is
 * created inside fetchChange.
 */
class GithubRemoteReviewProvider(
  private val gateway: GithubReviewGateway,
) : RemoteReviewProvider {
  /**
   * The no-argument form wires in DefaultGithubReviewGateway.
   */
  constructor() : this(DefaultGithubReviewGateway)

  override val id: String = ID
  override val displayName: String = "GitHub"
  override val iconKey: IconKey = AllIconsKeys.Vcs.Vendors.Github
  override val icon: Icon = AllIcons.Vcs.Vendors.Github
  /**
   * The inline pattern accepts `owner/repo#N`, `repo#N` and `#N`. resolveChangeReferenceUrl
   * decides which of these can actually become a URL.
   */
  override val changeReferenceRegex: Regex = INLINE_CHANGE_REFERENCE_REGEX

  /**
   * Turns an inline reference into a pull request web URL. `owner/repo#N` needs no active target
   * and uses the active target's server when there is one, or github.com otherwise. `#N` and
   * `repo#N` resolve only against an active GitHub target. For example, `acme/app.git#12` becomes
   * `<server>/acme/app/pull/12`.
   */
  override fun resolveChangeReferenceUrl(rawReference: String, activeTarget: RemoteReviewTarget?): String? {
    val ref = rawReference.trim()
    if (ref.isEmpty()) return null

    // A target from another provider is ignored, so it behaves exactly like having no active
    // target.
    val activeCoords = activeTarget?.takeIf { it.providerId == ID }?.let { extractActiveCoordinates(it) }
    val serverUrl = activeCoords?.first ?: "https://github.com"

    // Any text with both a slash and a hash is committed to the `owner/repo#N` reading. A bad
    // number, as in `a/b#12x`, returns null here instead of trying the active-target forms below.
    if (ref.contains('/') && ref.contains('#')) {
      val owner = ref.substringBefore('/')
      val repo = ref.substringAfter('/').substringBefore('#').removeSuffix(".git")
      val num = ref.substringAfter('#')
      if (owner.isNotBlank() && repo.isNotBlank() && num.isNotEmpty() && num.all { it.isDigit() }) {
        return "$serverUrl/$owner/$repo/pull/$num"
      }
      return null
    }

    if (activeCoords != null) {
      val activeOwner = activeCoords.second
      val activeRepo = activeCoords.third
      // With `#N`, the owner and repo always come from the active target.
      if (ref.startsWith('#')) {
        val num = ref.removePrefix("#")
        if (num.isNotEmpty() && num.all { it.isDigit() }) {
          return "$serverUrl/$activeOwner/$activeRepo/pull/$num"
        }
      } else if (ref.contains('#')) {
        val repoPart = ref.substringBefore('#').removeSuffix(".git")
        val num = ref.substringAfter('#')
        if (repoPart.equals(activeRepo, ignoreCase = true) && num.isNotEmpty() && num.all { it.isDigit() }) {
          return "$serverUrl/$activeOwner/$activeRepo/pull/$num"
        }
      }
    }

    return null
  }

  /**
   * Only full matches of the trimmed text count. Unlike parseReference, no host check is done, so
   * a URL on an unknown host passes here but fails later in fetchChange.
   */
  override fun canHandle(project: Project, reference: String): Boolean {
    val trimmed = reference.trim()
    return PR_URL_REGEX.matches(trimmed) ||
           CHANGE_ID_URL_REGEX.matches(trimmed) ||
           OWNER_REPO_SHORTHAND_REGEX.matches(trimmed) ||
           LOCAL_PR_SHORTHAND_REGEX.matches(trimmed)
  }

  /**
   * GitHub is always reported as available, so the availability check in publishComments never
   * fails for this provider.
   */
  override fun getUnavailableReason(project: Project): String? = null

  /**
   * Parses the reference, loads PR data, builds all file changes concurrently, then assembles the
   * target. Any exception other than cancellation or control flow is logged and returned as
   * Failure with the exception message or class name.
   */
  override suspend fun fetchChange(project: Project, reference: String): RemoteChangeFetchResult {
    try {
      // Parsing runs on the IO dispatcher because parseReference may ask the gateway for known
      // servers, known repositories or the default repository.
      val parsed = withContext(Dispatchers.IO) { parseReference(project, reference.trim()) } ?: return RemoteChangeFetchResult.Failure(
        "Unrecognized GitHub pull request reference '$reference'."
      )

      val prData = gateway.fetchPullRequestData(project, parsed.coordinates, parsed.prNumber)
      val rootBasePath = withContext(Dispatchers.IO) {
        gateway.getRepositoryRootPath(project, parsed.coordinates)
      }.orEmpty()
      // A single session id is shared by every FileChange built for this fetch.
      val sessionId = UUID.randomUUID().toString()
      // At most eight files are built at a time. The counter is shared by all of them, so the
      // full-file download cap applies to the whole pull request rather than to each file.
      val fetchSemaphore = Semaphore(MAX_CONCURRENT_FILE_FETCHES)
      val remainingFullFileDownloads = AtomicInteger(MAX_FULL_FILE_DOWNLOADS)

      // Inside coroutineScope, an exception from one buildFileChange cancels the others and
      // reaches the catch below, failing the whole fetch. The result keeps the order of
      // prData.files, and files with no usable path (null) are dropped.
      val fileChanges = coroutineScope {
        prData.files.map { ghFile ->
          async {
            fetchSemaphore.withPermit {
              buildFileChange(
                project,
                parsed.coordinates,
                prData.baseRefOid,
                prData.headRefOid,
                ghFile,
                rootBasePath,
                sessionId,
                remainingFullFileDownloads,
              )
            }
          }
        }.awaitAll().filterNotNull()
      }

      val commits = prData.commits.map { commit ->
        CommitDetails(
          hash = commit.hash,
          subject = commit.subject,
          message = commit.message,
          authorName = commit.authorName,
          authorEmail = commit.authorEmail,
          authorTimeMillis = commit.authorTimeMillis,
        )
      }

      // Server thread paths are mapped against the root, which may be empty.
      val existingThreads = resolveProjectRelativeThreadPaths(prData.reviewThreads, rootBasePath)

      // changeId is set to the canonical `.../pull/N` URL. resolveTargetCoordinates tries that
      // field first when the target is used later. webUri prefers the server-reported URL when it
      // is non-blank and parses, and otherwise falls back to the same canonical form.
      val target = RemoteReviewTarget(
        providerId = ID,
        reference = reference.trim(),
        changeId = formatChangeId(parsed.coordinates, prData.number),
        revisionId = prData.headRefOid,
        shortDisplayText = "${parsed.coordinates.repositoryPath.repository}#${prData.number}",
        fullDisplayText = "${parsed.coordinates.repositoryPath.owner}/${parsed.coordinates.repositoryPath.repository}#${prData.number}",
        displayTitle = prData.title,
        webUri = prData.url.takeIf { it.isNotBlank() }?.let { runCatching { URI.create(it) }.getOrNull() }
          ?: URI.create("${parsed.coordinates.toUrl()}/pull/${prData.number}"),
        false,
        workspaceRootPath = rootBasePath.takeIf { it.isNotBlank() },
      )

      return RemoteChangeFetchResult.Success(
        target = target,
        fileChanges = fileChanges,
        commits = commits,
        existingThreads = existingThreads,
      )
    } catch (e: Exception) {
      // Rethrowing keeps coroutine cancellation and IDE control flow from being logged and
      // reported as a fetch failure.
      if (e is CancellationException || e is ControlFlowException) throw e
      Logger.getInstance(GithubRemoteReviewProvider::class.java).warn("Failed to fetch GitHub pull request '$reference'", e)
      return RemoteChangeFetchResult.Failure(
        "Failed to fetch GitHub pull request '$reference': ${e.message ?: e.javaClass.simpleName}",
      )
    }
  }

  /**
   * Reads a file at the target's revision, which fetchChange set to the PR head commit. A blank
   * revision or unresolvable coordinates give Unavailable. A path that cannot be made
   * repository-relative gives NotFound.
   */
  override suspend fun readUnmodifiedFile(
    project: Project,
    target: RemoteReviewTarget,
    relativeOrAbsolutePath: String,
  ): RemoteFileReadResult {
    val revision = target.revisionId?.takeIf { it.isNotBlank() } ?: return RemoteFileReadResult.Unavailable("Target revision is blank.")
    val parsed = resolveTargetCoordinatesOnIo(project, target) ?: return RemoteFileReadResult.Unavailable("Could not resolve GitHub repository coordinates.")
    val repoRelativePath = toRepoRelativePath(project, parsed.coordinates, relativeOrAbsolutePath, target.workspaceRootPath) ?: return RemoteFileReadResult.NotFound

    val result = try {
      Result.success(gateway.readFileAtRevision(project, parsed.coordinates, revision, repoRelativePath))
    } catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) throw e
      Result.failure(e)
    }
    val content = result.getOrNull()
    // Content wins if present, then a gateway exception becomes Unavailable. A successful call
    // that returned null means the file does not exist at that revision.
    return when {
      content != null -> RemoteFileReadResult.Found(content)
      result.isFailure -> RemoteFileReadResult.Unavailable(result.exceptionOrNull()?.message)
      else -> RemoteFileReadResult.NotFound
    }
  }

  /**
   * Unlike readUnmodifiedFile, a missing revision or unresolvable coordinates yield an empty
   * result rather than an unavailable one. Only gateway exceptions become unavailable.
   */
  override suspend fun searchUnmodifiedContent(
    project: Project,
    target: RemoteReviewTarget,
    pattern: String,
    directory: String,
    fileFilter: String,
    include: String,
    exclude: String,
    maxResults: Int,
  ): RemoteSearchResult<WorkspaceGrepMatch> {
    val revision = target.revisionId?.takeIf { it.isNotBlank() } ?: return RemoteSearchResult.empty()
    val parsed = resolveTargetCoordinatesOnIo(project, target) ?: return RemoteSearchResult.empty()

    return try {
      gateway.searchContentAtRevision(project, parsed.coordinates, revision, pattern, directory, fileFilter, include, exclude, maxResults)
    } catch (error: Exception) {
      if (error is CancellationException || error is ControlFlowException) throw error
      RemoteSearchResult.unavailable(error.message ?: "Failed to search remote content.")
    }
  }

  /**
   * Follows the same fallback rules as searchUnmodifiedContent, but searches file paths instead of
   * file contents.
   */
  override suspend fun searchUnmodifiedFilePaths(
    project: Project,
    target: RemoteReviewTarget,
    query: String,
    directory: String,
    maxDepth: Int,
    maxResults: Int,
  ): RemoteSearchResult<String> {
    val revision = target.revisionId?.takeIf { it.isNotBlank() } ?: return RemoteSearchResult.empty()
    val parsed = resolveTargetCoordinatesOnIo(project, target) ?: return RemoteSearchResult.empty()

    return try {
      gateway.searchFilePathsAtRevision(project, parsed.coordinates, revision, query, directory, maxDepth, maxResults)
    } catch (error: Exception) {
      if (error is CancellationException || error is ControlFlowException) throw error
      RemoteSearchResult.unavailable(error.message ?: "Failed to search remote file paths.")
    }
  }

  /**
   * Splits the comments into replies to existing GitHub comments and new line-anchored draft
   * threads, then stages both in one gateway call. Comments that cannot be anchored are skipped
   * and counted, and any skip turns the result into a Failure even when staging succeeds.
   */
  override suspend fun publishComments(
    project: Project,
    target: RemoteReviewTarget,
    comments: List<RemotePublishableComment>,
  ): RemoteCommentPublishResult {
    if (comments.isEmpty()) {
      return RemoteCommentPublishResult.Failure("No comments to stage on GitHub.")
    }
    val unavailableReason = getUnavailableReason(project)
    if (unavailableReason != null) {
      return RemoteCommentPublishResult.Failure(unavailableReason)
    }
    val parsed = resolveTargetCoordinatesOnIo(project, target)
      ?: return RemoteCommentPublishResult.Failure("Could not resolve GitHub repository for '${target.reference}'.")

    val draftReplies = mutableListOf<GithubDraftReply>()
    val draftThreads = mutableListOf<GHPullRequestDraftReviewThread>()
    // This list runs parallel to draftThreads: entry i is the local id of thread i. Both lists are
    // appended at the same point so the gateway can pair them by index.
    val threadLocalIds = mutableListOf<String>()

    // A root stored on the target avoids another gateway lookup. If the gateway also has none,
    // repoRoot stays null.
    val repoRoot = target.workspaceRootPath?.takeIf { it.isNotBlank() }
      ?: withContext(Dispatchers.IO) { gateway.getRepositoryRootPath(project, parsed.coordinates) }
    val basePath = project.basePath
    var unresolvablePathCount = 0
    var missingLineCount = 0
    for (comment in comments) {
      // Replies skip the path and line checks entirely. Only a blank or null reply id sends the
      // comment down the thread path.
      val replyToId = comment.replyToCommentId?.takeIf { it.isNotBlank() }
      if (replyToId != null) {
        draftReplies.add(GithubDraftReply(
          id = comment.localId,
          inReplyToCommentId = replyToId,
          body = comment.body,
        ))
        continue
      }

      // Paths that cannot be mapped into the repository are counted and skipped, never staged with
      // a guessed path.
      val repoRelativePath = toRepoRelativePath(comment.filePath, repoRoot, basePath)
      if (repoRelativePath == null) {
        unresolvablePathCount++
        continue
      }

      // A range comment missing its end line is anchored at its start line instead.
      val line = comment.line ?: comment.startLine
      if (line == null) {
        missingLineCount++
        continue
      }
      val safeLine = line.coerceAtLeast(1)
      val side = if (comment.side == DiffSide.OLD) Side.LEFT else Side.RIGHT
      val safeStartLine = comment.startLine?.coerceAtLeast(1)?.takeIf { it < safeLine }

      draftThreads.add(GHPullRequestDraftReviewThread(
        body = comment.body,
        line = safeLine,
        path = repoRelativePath,
        side = side,
        startLine = safeStartLine,
        startSide = if (safeStartLine != null) side else null,
      ))
      threadLocalIds.add(comment.localId)
    }

    val totalToStage = draftThreads.size + draftReplies.size
    val skippedCount = unresolvablePathCount + missingLineCount
    // The more specific message is used only when every skipped comment lacked a line number.
    if (totalToStage == 0) {
      val message = if (missingLineCount > 0 && unresolvablePathCount == 0) {
        "GitHub draft review comments require a line number or a reply thread target."
      } else {
        "No valid file-anchored comments or replies to stage on GitHub."
      }
      return RemoteCommentPublishResult.Failure(message)
    }

    // One gateway call stages all threads and replies together. Its return value is used as the
    // web URI in the Success result.
    return try {
      val webUri = gateway.stageDraftReview(
        project = project,
        coordinates = parsed.coordinates,
        prNumber = parsed.prNumber,
        commitSha = target.revisionId,
        threads = draftThreads,
        replies = draftReplies,
        threadLocalIds = threadLocalIds,
      )
      // A partial stage still reports Failure, but carries the staged ids so the caller can tell
      // which comments went out. For example, three staged and one bad path gives "Staged 3
      // comment(s) on GitHub, but skipped 1 comment(s) with unresolvable file paths."
      if (skippedCount > 0) {
        val stagedIds = (threadLocalIds + draftReplies.map { it.id }).filter { it.isNotBlank() }.toSet()
        val reason = when {
          missingLineCount > 0 && unresolvablePathCount > 0 -> "unresolvable file paths or missing line numbers"
          missingLineCount > 0 -> "missing line numbers"
          else -> "unresolvable file paths"
        }
        RemoteCommentPublishResult.Failure(
          message = "Staged $totalToStage comment(s) on GitHub, but skipped $skippedCount comment(s) with $reason.",
          publishedCommentIds = stagedIds,
        )
      } else {
        RemoteCommentPublishResult.Success(totalToStage, webUri)
      }
    } catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) throw e
      Logger.getInstance(GithubRemoteReviewProvider::class.java).warn(
        "Failed to stage draft review comments on GitHub for '${target.reference}'",
        e,
      )
      // A RemotePartialStageException carries the ids staged before the error. Any other exception
      // reports no staged ids.
      val stagedIds = (e as? RemotePartialStageException)?.stagedIds ?: emptySet()
      RemoteCommentPublishResult.Failure(
        "Failed to stage draft comments on GitHub: ${e.message ?: e.javaClass.simpleName}",
        publishedCommentIds = stagedIds,
      )
    }
  }

  /**
   * Builds the before and after contents of one changed file in five steps: forward patch, head
   * download, inverse patch, single-hunk rebuild, and a patch-backed diff. It ends with a stub
   * when no text is available. It returns null only when the file has neither a before nor an
   * after path.
   */
  internal suspend fun buildFileChange(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    baseRefOid: String,
    headRefOid: String,
    ghFile: GHCommitFile,
    rootBasePath: String,
    sessionId: String,
    remainingFullFileDownloads: AtomicInteger,
  ): FileChange? {
    // An added file has no before path and a removed file has no after path. For a rename, the
    // before side uses previousFilename. The effective path prefers the after name.
    val isAdded = ghFile.status == GHCommitFile.Status.added
    val isRemoved = ghFile.status == GHCommitFile.Status.removed
    val previousFilename = ghFile.previousFilename ?: ghFile.filename
    val beforeRelPath = if (!isAdded) previousFilename else null
    val afterRelPath = if (!isRemoved) ghFile.filename else null
    val effectiveRelPath = afterRelPath ?: beforeRelPath ?: return null
    val rawPatch = ghFile.patch

    // Binary detection uses only the file name's type. Unknown types, or any error during the
    // lookup, count as text. Binary files get a stub and are never downloaded.
    val isBinary = runCatching {
      FileTypeManager.getInstance().getFileTypeByFileName(effectiveRelPath.substringAfterLast('/')).takeIf { it != UnknownFileType.INSTANCE }?.isBinary ?: false
    }.getOrDefault(false)

    if (isBinary) {
      return createRemoteBinaryOrStubFileChange(sessionId, rootBasePath, effectiveRelPath)
    }

    // First, download the base revision (subject to the download cap) and apply the patch forward
    // to get the head content without a second download.
    var originalContent = beforeRelPath?.let { tryReadFullFile(rootBasePath, remainingFullFileDownloads, project, coordinates, baseRefOid, it) }

    var newContent = if (originalContent != null && !isRemoved && rawPatch != null) {
      applyUnifiedPatchToContent(originalContent!!, ghFile)
    } else null

    // Second, if the forward patch was impossible or failed, download the head revision directly.
    if (newContent == null && afterRelPath != null) {
      newContent = tryReadFullFile(rootBasePath, remainingFullFileDownloads, project, coordinates, headRefOid, afterRelPath)
    }

    // Third, if only the head is known, rebuild the base by applying the inverted patch.
    if (originalContent == null && newContent != null && !isAdded && rawPatch != null) {
      originalContent = applyUnifiedPatchToContent(newContent!!, ghFile, invert = true)
    }

    // Fourth, if a needed side is still missing, rebuild from a patch that covers the whole file.
    // The rebuilt pair replaces both sides, but only if at least one side came back non-null.
    if ((!isAdded && originalContent == null) || (!isRemoved && newContent == null)) {
      if (rawPatch != null) {
        val reconstructed = reconstructFromPatch(rawPatch, isAdded, isRemoved)
        if (reconstructed.first != null || reconstructed.second != null) {
          originalContent = reconstructed.first
          newContent = reconstructed.second
        }
      }
    }

    // Fifth, fall back to a diff backed only by the patch, skipped when the patch contains a NUL
    // character. Because && binds tighter than ||, the first parenthesis reads as "base missing
    // for a non-added file, or head missing for a non-removed file".
    if ((!isAdded && originalContent == null || !isRemoved && newContent == null) && rawPatch != null && !rawPatch.contains('\u0000')) {
      val patchBacked = createPatchBackedFileChange(
        sessionId = sessionId,
        rootBasePath = rootBasePath,
        relativeOrProjectPath = effectiveRelPath,
        rawPatch = rawPatch,
        fallbackBeforeContent = originalContent,
        fallbackAfterContent = newContent,
        isAdded = isAdded,
        isRemoved = isRemoved,
      )
      if (patchBacked != null) return patchBacked
    }

    // With no text on either side, the file is shown as a stub.
    if (originalContent == null && newContent == null) {
      return createRemoteBinaryOrStubFileChange(sessionId, rootBasePath, effectiveRelPath)
    }

    return createRemoteFileChange(sessionId, rootBasePath, effectiveRelPath, originalContent, newContent, isAdded, isRemoved)
  }

  /**
   * Takes the path and virtual file from a template FileChange, which is a stub when neither
   * fallback text exists. The diff info is replaced with the parsed patch and its added and
   * removed line counts. It returns null when the patch does not parse or has no chunks, so
   * buildFileChange moves on to its later fallbacks.
   */
  private suspend fun createPatchBackedFileChange(
    sessionId: String,
    rootBasePath: String,
    relativeOrProjectPath: String,
    rawPatch: String,
    fallbackBeforeContent: String?,
    fallbackAfterContent: String?,
    isAdded: Boolean,
    isRemoved: Boolean,
  ): FileChange? {
    val parsedPatch = runCatching { TextPatch.parse(rawPatch) }.getOrNull() ?: return null
    if (parsedPatch.chunks.isEmpty()) return null

    val fileChangeTemplate = if (fallbackBeforeContent == null && fallbackAfterContent == null) {
      createRemoteBinaryOrStubFileChange(sessionId, rootBasePath, relativeOrProjectPath)
    } else {
      createRemoteFileChange(sessionId, rootBasePath, relativeOrProjectPath, fallbackBeforeContent, fallbackAfterContent, isAdded, isRemoved)
    } ?: return null

    // For example, chunks with three ADDED lines and one REMOVED line give plus 3 and minus 1.
    // Context lines are not counted.
    val allLines = parsedPatch.chunks.flatMap { it.lines }
    val plus = allLines.count { it.type == LineType.ADDED }
    val minus = allLines.count { it.type == LineType.REMOVED }

    return FileChange(
      sessionId,
      fileChangeTemplate.path,
      fileChangeTemplate.virtualFile,
      DiffInfo(parsedPatch.toUnifiedString(), plus, minus, fallbackBeforeContent, fallbackAfterContent),
      isAdded,
      isRemoved,
    )
  }

  /**
   * Returns null when the file has no patch, or when parsing or applying fails, so callers can
   * fall through to the next source. With invert set, the patch turns head content into base
   * content.
   */
  private fun applyUnifiedPatchToContent(content: String, ghFile: GHCommitFile, invert: Boolean = false): String? {
    val rawPatch = ghFile.patch ?: return null
    // A newline is appended to the patch only when the content ends with one and the patch does
    // not, so the patch's last line is terminated the same way as the content.
    val normalizedPatch = if (!rawPatch.endsWith("\n") && content.endsWith("\n")) "$rawPatch\n" else rawPatch
    return runCatching {
      val parsed = TextPatch.parse(normalizedPatch)
      (if (invert) parsed.invert() else parsed).apply(content)
    }.getOrNull()
  }

  // Only a single hunk that starts at the first line of each existing side can rebuild whole contents.
  internal fun reconstructFromPatch(patchText: String, isAdded: Boolean, isRemoved: Boolean): Pair<String?, String?> {
    // Context lines go into both lists, removed lines only into the original, and added lines only
    // into the new one.
    val originalLines = mutableListOf<String>()
    val newLines = mutableListOf<String>()
    var inHunk = false

    // One trailing newline is dropped (and then a trailing CR, so a final CRLF goes too).
    // Otherwise lineSequence would yield a final empty line that the loop below would treat as an
    // extra empty context line.
    val trimmedPatch = patchText.removeSuffix("\n").removeSuffix("\r")

    for (line in trimmedPatch.lineSequence()) {
      if (line.startsWith("@@")) {
        // A second hunk header means the patch covers separate regions, so whole contents cannot
        // be rebuilt.
        if (inHunk) return Pair(null, null)
        val match = HUNK_HEADER_REGEX.matchEntire(line) ?: return Pair(null, null)
        val oldStart = match.groupValues.getOrNull(1)?.toIntOrNull()
        val newStart = match.groupValues.getOrNull(2)?.toIntOrNull()
        // Start positions are checked only for sides that exist. An added file's `-0,0` header
        // therefore passes, and so does a removed file's `+0,0`.
        if ((!isAdded && oldStart != 1) || (!isRemoved && newStart != 1)) {
          return Pair(null, null)
        }
        inHunk = true
        continue
      }
      // Text before the first header and "\ No newline" markers are ignored. Lines with any other
      // prefix also fall through the when below unused.
      if (!inHunk || line.startsWith("\\ No newline")) continue

      when {
        line.startsWith("-") -> originalLines += line.substring(1)
        line.startsWith("+") -> newLines += line.substring(1)
        // An empty line counts as a context line with empty content on both sides.
        line.startsWith(" ") || line.isEmpty() -> {
          val content = if (line.isEmpty()) "" else line.substring(1)
          originalLines += content
          newLines += content
        }
      }
    }

    if (!inHunk) return Pair(null, null)
    // Lines are joined with "\n" and no trailing newline. For example, `@@ -1,2 +1,2 @@`, ` a`,
    // `-b`, `+c` yields the pair ("a\nb", "a\nc").
    val originalContent = if (isAdded) null else originalLines.joinToString("\n")
    val newContent = if (isRemoved) null else newLines.joinToString("\n")
    return Pair(originalContent, newContent)
  }

  // Without a local repository root, full-file downloads are capped per fetched change.
  private suspend fun tryReadFullFile(
    rootBasePath: String,
    remainingFullFileDownloads: AtomicInteger,
    project: Project,
    coordinates: GHRepositoryCoordinates,
    revision: String,
    relPath: String,
  ): String? {
    // The counter is decremented only when the root is blank, because && short-circuits. Values 30
    // down to 1 pass, so exactly 30 downloads are allowed, after which the counter keeps going
    // negative and every call returns null. Gateway errors also become null so buildFileChange can
    // try its next source.
    if (rootBasePath.isBlank() && remainingFullFileDownloads.getAndDecrement() <= 0) return null
    return try {
      gateway.readFileAtRevision(project, coordinates, revision, relPath)
    } catch (e: Exception) {
      if (e is CancellationException || e is ControlFlowException) throw e
      null
    }
  }

  /**
   * Prefers the target's stored root and looks the root up on the IO dispatcher only when none is
   * stored.
   */
  private suspend fun toRepoRelativePath(
    project: Project,
    coordinates: GHRepositoryCoordinates,
    rawPath: String,
    workspaceRootPath: String? = null,
  ): String? {
    val repoRoot = workspaceRootPath?.takeIf { it.isNotBlank() }
      ?: withContext(Dispatchers.IO) { gateway.getRepositoryRootPath(project, coordinates) }
    return toRepoRelativePath(rawPath, repoRoot, project.basePath)
  }

  /**
   * When there is no repository root but there is a project base path, any path inside the project
   * returns null instead of being mapped. Otherwise mapping is delegated to the shared helper with
   * a root list that is empty when repoRoot is null.
   */
  private fun toRepoRelativePath(rawPath: String, repoRoot: String?, basePath: String?): String? {
    if (repoRoot == null && !basePath.isNullOrBlank()) {
      val canonicalBase = FileUtil.toCanonicalPath(basePath.replace('\\', '/'))?.trimEnd('/') ?: ""
      val canonicalInput = FileUtil.toCanonicalPath(rawPath.trim().replace('\\', '/')) ?: ""
      if (canonicalBase.isNotEmpty() && (canonicalInput == canonicalBase || canonicalInput.startsWith("$canonicalBase/"))) {
        return null
      }
    }
    return toRepoRelativePath(rawPath, listOfNotNull(repoRoot))
  }

  /**
   * Runs on the IO dispatcher because parseReference may query the gateway for servers or
   * repositories.
   */
  private suspend fun resolveTargetCoordinatesOnIo(project: Project, target: RemoteReviewTarget): ParsedGithubPrReference? =
    withContext(Dispatchers.IO) { resolveTargetCoordinates(project, target) }

  /**
   * changeId is tried first, since fetchChange stores the canonical pull URL there. The user's
   * original reference is the fallback.
   */
  private fun resolveTargetCoordinates(project: Project, target: RemoteReviewTarget): ParsedGithubPrReference? {
    return (parseReference(project, target.changeId) ?: parseReference(project, target.reference))
  }

  /**
   * Tries the four forms in a fixed order. URL forms need a positive number and a host that is
   * github.com, a GHE data-residency host, or one of the gateway's known servers. `owner/repo#N`
   * takes the server of the first known repository with the same path, else the default server.
   * `#N` and `gh/N` use the gateway's default repository. A number that is zero or overflows Long
   * gives null, so `#0` resolves to nothing.
   */
  internal fun parseReference(project: Project, reference: String): ParsedGithubPrReference? {
    if (reference.isBlank()) return null
    PR_URL_REGEX.matchEntire(reference)?.let { match ->
      val (serverUrl, owner, repo, number) = match.destructured
      val nonEmptyNumber = number.toLongOrNull()?.takeIf { it > 0L } ?: return null
      val serverPath = runCatching { GithubServerPath.from(serverUrl) }.getOrNull() ?: return null
      val isKnownGithubHost = serverPath.isGithubDotCom || serverPath.isGheDataResidency || gateway.getKnownServers(project).any { it.equals(serverPath, true) }
      if (!isKnownGithubHost) return null
      return ParsedGithubPrReference(
        coordinates = GHRepositoryCoordinates(serverPath, GHRepositoryPath(owner, repo.removeSuffix(".git"))),
        prNumber = nonEmptyNumber,
      )
    }
    CHANGE_ID_URL_REGEX.matchEntire(reference)?.let { match ->
      val (serverUrl, owner, repo, number) = match.destructured
      val nonEmptyNumber = number.toLongOrNull()?.takeIf { it > 0L } ?: return null
      val serverPath = runCatching { GithubServerPath.from(serverUrl) }.getOrNull() ?: return null
      val isKnownGithubHost = serverPath.isGithubDotCom || serverPath.isGheDataResidency || gateway.getKnownServers(project).any { it.equals(serverPath, true) }
      if (!isKnownGithubHost) return null
      return ParsedGithubPrReference(
        coordinates = GHRepositoryCoordinates(serverPath, GHRepositoryPath(owner, repo.removeSuffix(".git"))),
        prNumber = nonEmptyNumber,
      )
    }
    OWNER_REPO_SHORTHAND_REGEX.matchEntire(reference)?.let { match ->
      val (owner, repo, number) = match.destructured
      val nonEmptyNumber = number.toLongOrNull()?.takeIf { it > 0L } ?: return null
      val repoPath = GHRepositoryPath(owner, repo.removeSuffix(".git"))
      val matchingKnown = gateway.getKnownRepositories(project).firstOrNull { it.repositoryPath == repoPath }
      val serverPath = matchingKnown?.serverPath ?: GithubServerPath.DEFAULT_SERVER
      return ParsedGithubPrReference(GHRepositoryCoordinates(serverPath, repoPath), nonEmptyNumber)
    }
    LOCAL_PR_SHORTHAND_REGEX.matchEntire(reference)?.let { match ->
      val nonEmptyNumber = match.groupValues[1].toLongOrNull()?.takeIf { it > 0L } ?: return null
      val defaultCoordinates = gateway.resolveDefaultRepository(project) ?: return null
      return ParsedGithubPrReference(defaultCoordinates, nonEmptyNumber)
    }
    return null
  }

  // Server URL, owner and repository of the active target, taken from URL-like fields first and from shorthands second.
  private fun extractActiveCoordinates(target: RemoteReviewTarget): Triple<String, String, String>? {
    // URL-shaped fields are tried in the order changeId, webUri, reference. The first match with a
    // non-blank owner and repo wins.
    for (candidate in listOfNotNull(target.changeId, target.webUri?.toString(), target.reference)) {
      val match = PR_URL_REGEX.matchEntire(candidate.trim())
        ?: CHANGE_ID_URL_REGEX.matchEntire(candidate.trim())
        ?: continue
      // Trailing slashes are trimmed so that joining the server with `/owner` in
      // resolveChangeReferenceUrl never gives a double slash.
      val serverUrl = match.groupValues[1].trimEnd('/')
      val owner = match.groupValues[2]
      val repo = match.groupValues[3].removeSuffix(".git")
      if (owner.isNotBlank() && repo.isNotBlank()) {
        return Triple(serverUrl, owner, repo)
      }
    }
    // fullDisplayText from fetchChange has the form `owner/repo#N`, so it usually matches here.
    // This shorthand always assumes github.com as the server, even for a PR hosted elsewhere.
    for (candidate in listOf(target.fullDisplayText, target.changeId, target.reference)) {
      val match = OWNER_REPO_SHORTHAND_REGEX.matchEntire(candidate.trim()) ?: continue
      val owner = match.groupValues[1]
      val repo = match.groupValues[2].removeSuffix(".git")
      if (owner.isNotBlank() && repo.isNotBlank()) {
        return Triple("https://github.com", owner, repo)
      }
    }
    return null
  }

  /**
   * Holds the result of reference parsing: where the repository lives and which pull request
   * number to use. The number is always positive when built by parseReference.
   */
  data class ParsedGithubPrReference(
    val coordinates: GHRepositoryCoordinates,
    val prNumber: Long,
  )

  companion object {
    const val ID: String = "github"
    private const val MAX_CONCURRENT_FILE_FETCHES: Int = 8
    internal const val MAX_FULL_FILE_DOWNLOADS: Int = 30
    /**
     * Captures only the old and new start lines. Line counts after the commas are optional and
     * discarded.
     */
    private val HUNK_HEADER_REGEX = Regex("^@@ -(\\d+)(?:,\\d+)? \\+(\\d+)(?:,\\d+)? @@.*$")
    private val INLINE_CHANGE_REFERENCE_REGEX =
      Regex("""(?<![A-Za-z0-9_./&#-])(?:[A-Za-z0-9_.-]+/[A-Za-z0-9_.-]+#\d+|[A-Za-z0-9_.-]+#\d+|#\d+)(?![A-Za-z0-9_/#-]|\.[A-Za-z0-9_])""")
    /**
     * The lazy server group can include a path prefix. The last two segments before `/pull/` are
     * owner and repo, and any trailing path, query or fragment is allowed. For example, a URL
     * ending `/a/b/pull/3/files` yields owner a, repo b and number 3.
     */
    private val PR_URL_REGEX = Regex(
      pattern = """^(https?://[^/?#]+(?:/[^/?#]+)*?)/([A-Za-z0-9_.-]+)/([A-Za-z0-9_.-]+)/pull/(\d+)(?:/.*|[?#].*)?$""",
      option = RegexOption.IGNORE_CASE,
    )
    /**
     * Has the same server, owner and repo shape as the pull URL, but ends with `#N` and allows
     * nothing after the number.
     */
    private val CHANGE_ID_URL_REGEX = Regex(
      pattern = """^(https?://[^/?#]+(?:/[^/?#]+)*?)/([A-Za-z0-9_.-]+)/([A-Za-z0-9_.-]+)#(\d+)$""",
      option = RegexOption.IGNORE_CASE,
    )
    private val OWNER_REPO_SHORTHAND_REGEX = Regex("""^([A-Za-z0-9_.-]+)/([A-Za-z0-9_.-]+)#(\d+)$""")
    /**
     * Matches `#N` or `gh/N`, with the prefix case-insensitive. The repository always comes from
     * the gateway default.
     */
    private val LOCAL_PR_SHORTHAND_REGEX = Regex("""^(?:#|gh/)(\d+)$""", RegexOption.IGNORE_CASE)

    /**
     * Builds the canonical change id that fetchChange stores on targets. When toUrl yields an http
     * or https URL, PR_URL_REGEX parses it back in resolveTargetCoordinates.
     */
    private fun formatChangeId(coordinates: GHRepositoryCoordinates, prNumber: Long): String =
      "${coordinates.toUrl()}/pull/$prNumber"
  }
}
