package com.google.tools.aiplugin.editor.changereview.agent

import com.google.studiobot.agentsdk.acp.dialect.resolveAcpToolName
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.CommentThread
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData

/**
 * Stateless prompt assembly for the comment-response flow: role and mission, the repository
 * change state, the decision matrix and update rules, the current review-report structure
 * manifest (so the model can name exact `sectionUpdates.targetId`s) and the user review comments.
 *
 * Block-precise `targetType`/`targetId` anchors are emitted per thread so the agent picks the
 * right `sectionUpdates.targetId`.
 */
object CommentResponsePrompt {

    /** Maximum characters of section/fix content surfaced as a one-line preview in the manifest. */
    private const val PREVIEW_LIMIT = 60

    private val WHITESPACE_REGEX = Regex("\\s+")

    /** Collapses any run of whitespace to a single space, then truncates to [PREVIEW_LIMIT] chars. */
    private fun String.toPreview(): String =
        trim().replace(WHITESPACE_REGEX, " ").take(PREVIEW_LIMIT)

    /** Escapes the three XML metacharacters in text content. */
    internal fun escapeXmlText(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** Escapes XML text plus double and single quotes so values can be safely used inside quoted attributes. */
    internal fun escapeXmlAttribute(text: String): String =
        escapeXmlText(text)
            .replace("\"", "&quot;")
            .replace("'", "&apos;")

    /**
     * Renders a compact `<document_structure>` manifest of the current report: the ids (plus a
     * one-line preview) of the summary, each recommended fix, and every theme/text-block. Emitted
     * so the agent can resolve an unambiguous `targetId` when a comment has no block anchor.
     * Returns "" when there is no report or nothing to list.
     */
    internal fun buildDocumentStructureManifest(data: ChangeReviewData?): String {
        if (data == null) return ""
        val lines = StringBuilder()
        val summaryBody = data.summary?.description
        if (!summaryBody.isNullOrBlank()) {
            val preview = summaryBody.toPreview()
            lines
                .append("  <section id=\"").append(escapeXmlAttribute("summary"))
                .append("\" title=\"").append(escapeXmlAttribute("Summary"))
                .append("\" preview=\"").append(escapeXmlAttribute(preview))
                .append("...\" />").append('\n')
        }
        data.summary?.suggestions?.forEach { fix ->
            val fixBody = escapeXmlAttribute(fix.summary)
            val fixPreview = fix.description.toPreview()
            lines
                .append("  <recommended_fix id=\"").append(escapeXmlAttribute(fix.id))
                .append("\" summary=\"").append(fixBody)
                .append("\" preview=\"").append(escapeXmlAttribute(fixPreview))
                .append("...\" />").append('\n')
        }
        data.themes.forEach { theme ->
            val themeTitle = escapeXmlAttribute(theme.title)
            lines
                .append("  <theme id=\"").append(escapeXmlAttribute(theme.id))
                .append("\" title=\"").append(themeTitle).append("\">").append('\n')
            theme.snippetElements.forEach { element ->
                if (element is ChangeReviewData.ThemeSnippetTextElement) {
                    val textPreview = element.text.toPreview()
                    lines
                        .append("    <text_block id=\"").append(escapeXmlAttribute(element.id))
                        .append("\" preview=\"").append(escapeXmlAttribute(textPreview))
                        .append("...\" />").append('\n')
                }
            }
            lines.append("  </theme>").append('\n')
        }
        if (lines.isEmpty()) return ""
        return buildString {
            append("<document_structure>").append('\n')
            append(lines)
            append("</document_structure>")
        }
    }

    /**
     * Builds the comment-response prompt for [threads]. Each comment thread carries a
     * block-precise `targetType`/`targetId` so the agent picks the right `targetId`.
     */
    fun buildCommentPrompt(
        threads: List<CommentThread>,
        isUncommitted: Boolean,
        agentDescriptor: AgentDescriptor,
        data: ChangeReviewData? = null,
        isMermaidEnabled: Boolean,
        isOpenUiEnabled: Boolean,
    ): String {
        val toolName = agentDescriptor.resolveAcpToolName("respond_to_review_comment")
        val roleAndMission = """
      # Role and Mission
      For this task, your role shifts from performing an initial code review to being an expert AI software engineer pair programming with an Android developer and responding to their comments on a Change Review section, recommended fix / proposed comment card, or code diff.
      A user submitted comments on the review. You MAY use read-only tools to inspect code when needed, but do NOT call other review-building tools and do NOT modify workspace files. Respond by invoking the `$toolName` tool exactly once, providing a `ThreadResponse` in the `responses` list for EVERY comment thread (using the matching thread id from `<comment_thread id="...">`).
      """.trimIndent()

        val modeConstraint = if (isUncommitted) {
            """
      ### Repository Change State: UNCOMMITTED LOCAL CHANGES / REMOTE REVIEW
      - Do NOT directly edit workspace files or run commands that modify files while responding to comments.
      - You MAY select Pattern 3 (`RESPONSE_AND_PROPOSED_FIX`) when the feedback clearly implies or requests a code fix, improvement, or Proposed Review Comment.
      - Selecting Pattern 3 adds or updates a card in the UI with `summary`, `description`, `fixPrompt`, `reviewComment`, and `locations` so the user can review and apply or stage it.
            """.trimIndent()
        } else {
            """
      ### Repository Change State: ALREADY-COMMITTED CHANGE (READ-ONLY REVISION)
      - Code modifications are STRICTLY FORBIDDEN. Do NOT directly edit workspace files, and do NOT propose code fixes.
      - You MUST NOT select Pattern 3 (`RESPONSE_AND_PROPOSED_FIX`) or include `suggestionUpdates`.
      - You MUST restrict your responses strictly to Pattern 1 (`RESPONSE_ONLY`) or Pattern 2 (`RESPONSE_AND_DOC_UPDATE`).
            """.trimIndent()
        }

        val matrixItems = listOf(
            """
      1. **Ambiguous Feedback / Multiple Design Options / Open Question**:
         - Select Pattern 1 (`RESPONSE_ONLY`).
         - Reply asking for clarification or outlining trade-offs of potential options.
         - Do NOT guess or make speculative code/document edits.
            """.trimIndent(),
            """
      2. **Clear Feedback / Unambiguous Fix (Doc-only fix or Committed Revision)**:
         - Select Pattern 2 (`RESPONSE_AND_DOC_UPDATE`).
         - Reply acknowledging feedback + update the review text in `sectionUpdates`.
            """.trimIndent(),
            if (isUncommitted) {
                """
      3. **Clear Feedback / Unambiguous Fix or Proposed Review Comment (Uncommitted Local Code or Remote Review)**:
         - Select Pattern 3 (`RESPONSE_AND_PROPOSED_FIX`).
         - Reply acknowledging feedback + optionally update review text in `sectionUpdates` + propose or update a card in `suggestionUpdates` (providing `summary`, `description`, and `fixPrompt`, with `suggestionId` set to an existing `recommended_fix` ID (e.g. `<id>` for a `fix_<id>_block_N` target) to update it or left blank to create a new card).
         - When proposing a remote review comment, provide `reviewComment` (the exact, constructive, peer-engineering code review comment text addressed directly to the CL/PR author to be posted on the code review system, e.g., "Please add KDoc explaining..."; NEVER write a meta-description or status log of your action like "Added a suggested fix card for...") and `locations` (the target `filePath` and 1-based `startLine`/`endLine`).
                """.trimIndent()
            } else {
                null
            },
        ).filterNotNull()

        val guidelineItems = listOf(
            """
      - **Reply Comment (`replyCommentText`)**: Explains the rationale, acknowledges feedback, or answers questions in a natural, human-like tone (e.g., "Ahh, good catch! I've updated the section..."). Do NOT copy-paste rewritten document sections or code diffs into the comment body.
            """.trimIndent(),
            """
      - **Document Updates (`sectionUpdates`)**: Contains ONLY the updated review markdown text. When `targetId` is a sub-block ID (such as `overview_block_0` or `<text_block_id>_block_0` from `<target_id>`, but see the Recommended Fix rule below for `fix_<id>_block_N` IDs), `updatedContent` replaces ONLY that paragraph or list item; when `targetId` is `summary` or a `text_block` ID from the Review Report Structure, `updatedContent` replaces that entire section or text block. Prefer `text_block` IDs over `theme` IDs; a `theme` ID replaces only that theme's first text block.
            """.trimIndent(),
            if (isUncommitted) {
                """
      - **Recommended Fix Targets**: When `<target_type>` is `RECOMMENDED_FIX` (a `<target_id>` of the form `fix_<id>_block_N`), the comment refers to the `recommended_fix` with id `<id>`. If the fix itself must change, select Pattern 3 and set `suggestionId` to `<id>` (NOT `fix_<id>` or the block ID) with a complete `summary`, `description`, and `fixPrompt`. Do NOT edit Recommended Fix card text through `sectionUpdates`, because that leaves the card's `fixPrompt` stale.
                """.trimIndent()
            } else {
                """
      - **Recommended Fix Targets**: When `<target_type>` is `RECOMMENDED_FIX` (a `<target_id>` of the form `fix_<id>_block_N`), the comment refers to the `recommended_fix` with id `<id>`. You may only clarify that card's description text via `sectionUpdates`; never change its fix.
                """.trimIndent()
            },
            if (isUncommitted) {
                """
      - **Code Edits / Fixes (`suggestionUpdates`)**: Contains ONLY the proposed card details (`summary`, `description`, `fixPrompt`, `reviewComment`, `locations`).
                """.trimIndent()
            } else {
                null
            },
            """
      - Each field MUST supplement the others without verbatim repetition.
      """.trimIndent(),
        ).filterNotNull()

        val decisionMatrixAndGuidelines = buildString {
            appendLine("## Response Decision Matrix")
            appendLine(matrixItems.joinToString("\n\n"))
            appendLine()
            appendLine("## Non-Redundancy & Complementary Roles Guidelines")
            appendLine(guidelineItems.joinToString("\n"))
            appendLine()
            appendLine("## Section & Visualization Update Rules")
            append(buildCommentResponseVisualizationGuidelines(isMermaidEnabled, isOpenUiEnabled, isUncommitted))
        }

        // Emit the current report structure (ids + previews) so the agent can resolve a correct
        // `targetId` when the comment carries no block anchor.
        val documentStructureSection = buildDocumentStructureManifest(data)
            .takeIf { it.isNotBlank() }
            ?.let {
                "## Review Report Structure (Current)\n" +
                    "This is the current review structure and supersedes any earlier Review Report Structure in this conversation.\n" +
                    it
            }

        // Block-precise target metadata: `targetType` + `targetId` plus the readable snippet, with
        // the file path + lines as supplementary detail. Each thread is a `<comment_thread>`
        // carrying its id and every comment's author and text.
        val commentsSection = buildString {
            appendLine("## User Review Comments")
            appendLine("<user_review_comments>")
            threads.forEach { thread ->
                val anchor = thread.anchors.firstOrNull()
                val targetType = anchor?.targetType?.name ?: "OVERVIEW_BLOCK"
                val selectedTextSnippet = anchor?.quotedSnippet ?: thread.selectedTextSnippet
                val filePath = anchor?.filePath
                val lineRange = anchor?.lineRange
                val commentsText = thread.comments.joinToString("\n") { "[${it.author}]: ${it.text}" }
                appendLine("  <comment_thread id=\"${escapeXmlAttribute(thread.id)}\">")
                appendLine("    <target_type>${escapeXmlText(targetType)}</target_type>")
                appendLine("    <target_id>${escapeXmlText(thread.targetId)}</target_id>")
                if (!filePath.isNullOrBlank()) {
                    appendLine("    <target_file>${escapeXmlText(filePath)}</target_file>")
                }
                if (lineRange != null) {
                    appendLine("    <target_lines start=\"${lineRange.first}\" end=\"${lineRange.last}\" />")
                }
                appendLine("    <target_text>${escapeXmlText(selectedTextSnippet.orEmpty())}</target_text>")
                appendLine("    <comment_thread_history>")
                if (commentsText.isNotBlank()) {
                    commentsText.trim().lines().forEach { line ->
                        appendLine("      ${escapeXmlText(line)}")
                    }
                }
                appendLine("    </comment_thread_history>")
                appendLine("  </comment_thread>")
            }
            appendLine("  <change_status uncommitted=\"$isUncommitted\" />")
            append("</user_review_comments>")
        }

        return listOfNotNull(roleAndMission, modeConstraint, decisionMatrixAndGuidelines, documentStructureSection, commentsSection).joinToString("\n\n")
    }
}
