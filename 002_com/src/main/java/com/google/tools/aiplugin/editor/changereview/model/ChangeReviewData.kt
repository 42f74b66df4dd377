/*
 * Models the result of a change review: an optional summary plus themes whose snippets are either
 * plain text or diff chunks, optionally tied to the FileChange they came from. The companion
 * factories build fixed results for the cases where there is nothing to review or every change was
 * excluded. attachFileChanges runs afterwards to link code snippets that lack a FileChange back to
 * one, matching by normalized path. isExcludedOrBinary decides whether a change is left out of
 * review by checking aiexclude rules first, then binary detection, then whether the change is an
 * empty stub.
 */
package com.google.tools.aiplugin.editor.changereview.model

import com.android.tools.diff.DiffChunk
import com.android.tools.idea.studiobot.FileChange
import com.android.tools.idea.studiobot.StudioBot
import com.android.tools.idea.studiobot.stripContextIfInsertedImportsOnly
import com.google.studiobot.agentsdk.permissions.AiExcludeService
import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.tools.aiplugin.editor.changereview.ChangeReviewBundle
import com.google.tools.aiplugin.editor.changereview.agent.ChangeReviewAgentMode
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewFileResolver
import com.google.tools.aiplugin.editor.changereview.agent.tools.isFileExcludedByAiExclude
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData.ThemeSnippetCodeElement
import com.google.tools.aiplugin.editor.changereview.remote.RemoteReviewTarget
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.fileTypes.FileTypes
import com.intellij.openapi.project.Project
import java.nio.file.InvalidPathException
import java.nio.file.Paths
import java.util.Optional
import java.util.UUID
import kotlin.io.path.invariantSeparatorsPathString
import kotlinx.serialization.Serializable

/** Data class for change review tool call. */
data class ChangeReviewData(
  val summary: Summary?,
  val themes: List<Theme>,
  val mode: ChangeReviewAgentMode,
) {

  data class Summary(val description: String, val suggestions: List<SuggestionElement> = listOf())

  data class Theme(
    val id: String,
    val title: String,
    val snippetElements: List<ThemeSnippetElement>,
    val importance: Importance,
  )

  data class SuggestionElement(
    val id: String,
    val summary: String,
    val fixPrompt: String,
    val description: String,
    val importance: Importance,
    val locations: List<CodeLocation> = listOf(),
    val reviewComment: String? = null,
    // If specified, the suggested remote review comment will be added as a reply to the specified
    // thread ID
    val replyToThreadId: String? = null,
  ) {
    /**
     * A null or blank reviewComment falls back to description, so a reviewComment of "  " yields
     * the description text.
     */
    val defaultRemoteComment: String
      get() = reviewComment?.takeIf { it.isNotBlank() } ?: description
  }

  /**
   * Serializable, and its ToolArgument descriptions document it as a tool argument; both line
   * bounds are optional, and endLine is described as inclusive.
   */
  @Serializable
  data class CodeLocation(
    @ToolArgument(description = "The absolute file path where the root issue or problem is located.")
    val filePath: String,
    @ToolArgument(description = "Optional starting line number of the problem in the file.")
    val startLine: Int? = null,
    @ToolArgument(description = "Optional ending line number (inclusive) of the problem in the file.")
    val endLine: Int? = null,
  )

  /**
   * Sealed, so a when over snippet elements can cover the text and code variants without an else
   * branch.
   */
  sealed interface ThemeSnippetElement {
    val id: String
  }

  data class ThemeSnippetTextElement(override val id: String, val text: String) :
    ThemeSnippetElement

  /**
   * fileChange stays null until attachFileChanges finds a match; the excluded-changes theme sets
   * it directly.
   */
  data class ThemeSnippetCodeElement(
    override val id: String,
    val chunk: DiffChunk,
    val path: String,
    val importance: Importance,
    val fileChange: FileChange? = null,
  ) : ThemeSnippetElement

  companion object {
    /**
     * Produces no themes, only a localized summary, with suggestions left at its empty default.
     */
    fun buildNoChangesToReview(mode: ChangeReviewAgentMode) =
      ChangeReviewData(
        summary =
          Summary(description = ChangeReviewBundle.message("change.review.data.no.changes.summary")),
        themes = emptyList(),
        mode = mode,
      )

    /**
     * Pairs the localized all-excluded summary with a single theme listing the excluded changes.
     */
    fun buildAllChangesExcludedData(
      excludedChanges: List<FileChange>,
      mode: ChangeReviewAgentMode,
    ) =
      ChangeReviewData(
        summary = Summary(description = ChangeReviewBundle.message("change.review.data.all.changes.excluded.summary")),
        themes = listOf(buildExcludedChangesTheme(excludedChanges)),
        mode = mode,
      )

    /**
     * The theme starts with one explanatory text element, followed by one code element for every
     * chunk of every excluded change. A change with no chunks adds nothing. Each id is a fresh
     * random UUID, so two calls never produce equal themes. Paths use forward slashes on every OS.
     */
    fun buildExcludedChangesTheme(excludedChanges: List<FileChange>): Theme =
      Theme(
        id = UUID.randomUUID().toString(),
        title = ChangeReviewBundle.message("change.review.data.excluded.changes.theme.title"),
        snippetElements =
          listOf(
            ThemeSnippetTextElement(
              id = UUID.randomUUID().toString(),
              text = ChangeReviewBundle.message("change.review.data.excluded.changes.theme.snippet.text")
            )
          ) +
            excludedChanges.flatMap { change ->
              change.diffInfo.chunks.map { chunk ->
                ThemeSnippetCodeElement(
                  id = UUID.randomUUID().toString(),
                  chunk = chunk,
                  path = change.path.invariantSeparatorsPathString,
                  importance = Importance.MAJOR,
                  fileChange = change,
                )
              }
            },
        importance = Importance.MODERATE,
      )
  }
}

/**
 * Returns this same instance when either list is empty or no element gained a FileChange;
 * otherwise it returns a copy in which only the touched themes are replaced.
 */
fun ChangeReviewData.attachFileChanges(fileChanges: List<FileChange>): ChangeReviewData {
    if (fileChanges.isEmpty() || themes.isEmpty()) {
        return this
    }
    // Grouped into lists because several FileChanges can share one normalized path.
    val fileChangesByPath = fileChanges.groupBy { it.path.normalize() }
    var anyUpdated = false
    val updatedThemes = themes.map { theme ->
        var themeUpdated = false
        val updatedElements =
            theme.snippetElements.map { element ->
                when (element) {
                    is ThemeSnippetCodeElement ->
                        if (element.fileChange == null) {
                            // Normalizing lets "a/./b/../c.kt" match "a/c.kt". An unparsable path
                            // is logged and leaves the element unmatched instead of throwing.
                            val normalizedPath =
                                try {
                                    Paths.get(element.path).normalize()
                                } catch (e: InvalidPathException) {
                                    Logger.getInstance(ChangeReviewData::class.java)
                                        .warn("Invalid path in ThemeSnippetCodeElement: ${element.path}", e)
                                    null
                                }
                            val candidates = normalizedPath?.let { fileChangesByPath[it] }
                            // A single candidate is taken as is. With several, the first candidate
                            // whose chunks contain the element's chunk wins. If none does, it
                            // tries the first candidate whose chunk passes contains after
                            // stripContextIfInsertedImportsOnly. If that also fails, the last
                            // candidate is used, so two same-path changes that both fail to match
                            // still yield the second one.
                            val match =
                                when {
                                    candidates.isNullOrEmpty() -> null
                                    candidates.size == 1 -> candidates.single()
                                    else ->
                                        candidates.firstOrNull { it.diffInfo.chunks.contains(element.chunk) }
                                            ?: candidates.firstOrNull { candidate ->
                                                candidate.diffInfo.chunks.any { chunk ->
                                                    val strippedChunk = chunk.stripContextIfInsertedImportsOnly()
                                                    strippedChunk.contains(element.chunk)
                                                }
                                            }
                                            ?: candidates.last()
                                }
                            // Elements that already carry a FileChange were skipped above, so an
                            // existing link is never overwritten.
                            if (match != null) {
                                themeUpdated = true
                                anyUpdated = true
                                element.copy(fileChange = match)
                            } else {
                                element
                            }
                        } else {
                            element
                        }
                    else -> element
                }
            }
        // Themes are copied only when at least one of their elements changed, which keeps
        // unchanged themes as the same objects.
        if (themeUpdated) {
            theme.copy(snippetElements = updatedElements)
        } else {
            theme
        }
    }
    return if (anyUpdated) {
        copy(themes = updatedThemes)
    } else {
        this
    }
}

/**
 * Checks if a FileChange should be excluded based on .aiexclude, is a binary file, or is an unanalyzed stub.
 */
fun FileChange.isExcludedOrBinary(
    project: Project,
    aiExcludeService: AiExcludeService = StudioBot.getInstance().aiExcludeService(project),
    remoteTarget: RemoteReviewTarget? = null,
    reviewRootDir: String? = null,
    aiExcludeByDir: Map<String, Optional<String>> = emptyMap(),
    isActive: () -> Boolean = { true },
): Boolean {
    // A per-directory aiexclude map or a remote target means rules are checked against an overlay
    // virtual file with empty content placed at a review VFS path. Otherwise the change's own
    // virtual file is checked when present, or its path when not, and the result is ORed with
    // isFileExcludedByAiExclude.
    val excluded = if (aiExcludeByDir.isNotEmpty() || remoteTarget != null) {
        val normalizedPath = ChangeReviewFileResolver.normalizeFileChangePath(project, this)
        // An explicit reviewRootDir takes precedence over resolving one from this single change.
        val remoteLocalRootDir = reviewRootDir
            ?: ChangeReviewFileResolver.resolveReviewRootDir(project, listOf(this), remoteTarget)
        val overlaidVf = ChangeReviewFileResolver.createOverlaidVirtualFile(
            normalizedAbsolutePath = normalizedPath,
            content = "",
            isActive = isActive,
            vfsPath = ChangeReviewFileResolver.toReviewVfsPath(
                project,
                remoteTarget,
                "aiexclude-check",
                normalizedPath,
            ),
            reviewRootDir = remoteLocalRootDir,
            aiExcludeByDir = aiExcludeByDir,
            remoteTarget = remoteTarget,
        )
        aiExcludeService.isFileExcluded(overlaidVf)
    } else {
        (virtualFile?.let { aiExcludeService.isFileExcluded(it) } ?: aiExcludeService.isFileExcluded(path)) ||
            isFileExcludedByAiExclude(project, path, aiExcludeService)
    }

    // Exclusion is checked first, then binary type, then stub state; the first check that holds
    // returns true.
    if (excluded) {
        return true
    }
    if (isBinaryFile()) {
        return true
    }
    // A stub is an existing, non-deleted file with no diff string and no content on either side.
    // For example, a modified file with all three null is excluded.
    val isUnanalyzedStub =
        !isNewFile &&
            !isDeletion &&
            diffInfo.diffString == null &&
            originalContent == null &&
            newContent == null
    return isUnanalyzedStub
}

/**
 * Checks if the file path and extension corresponds to a binary file type.
 */
private fun FileChange.isBinaryFile(): Boolean {
    // The virtual file's type is trusted only when it is known; an unknown or missing type falls
    // through to the name-based lookup.
    val file = virtualFile
    if (file != null) {
        val fileType = file.fileType
        if (fileType != null && fileType != FileTypes.UNKNOWN) {
            return fileType.isBinary
        }
    }

    // A path with no file name is looked up as an empty name.
    val fileTypeByName = FileTypeManager.getInstance().getFileTypeByFileName(path.fileName?.toString() ?: "")
    if (fileTypeByName != FileTypes.UNKNOWN) {
        return fileTypeByName.isBinary
    }

    // These conditions are the negation of the stub test, so a stub reports false here and is
    // caught by the stub check in isExcludedOrBinary instead.
    val hasContent =
        isNewFile ||
            isDeletion ||
            diffInfo.diffString != null ||
            originalContent != null ||
            newContent != null
    if (!hasContent) {
        return false
    }

    // The after text is inspected first, then before, then the diff string. A change with content
    // flags but none of these is treated as binary.
    val contentToInspect = diffInfo.after ?: diffInfo.before ?: diffInfo.diffString
    if (contentToInspect == null) {
        return true
    }

    // Any NUL character in the inspected text marks the file as binary.
    return contentToInspect.indexOf('\u0000') >= 0
}
