/*
 * Defines the argument record for the change_review_suggestion tool: one suggested fix with its
 * summary, fix prompt, markdown description, importance, code locations and an optional remote
 * review comment or thread reply. ChangeReviewSuggestionTool.createHandler receives a decoded
 * instance and hands it, together with the context's project, to
 * ChangeReviewSuggestionToolHandler. Each property carries a ToolArgument annotation whose string
 * tells the calling agent what to supply, so those texts act as the input contract. Only summary
 * and description lack defaults, and every other field may be left out.
 */
package com.google.tools.aiplugin.editor.changereview.agent.tools

import com.google.studiobot.agentsdk.tools.ToolArgument
import com.google.tools.aiplugin.editor.changereview.model.ChangeReviewData
import com.google.tools.aiplugin.editor.changereview.model.Importance
import kotlinx.serialization.Serializable

/**
 * Under kotlinx.serialization decoding, input that omits summary or description fails with a
 * missing-field error, while omitted optional fields take their defaults: fixPrompt, reviewComment
 * and replyToThreadId become empty strings, importance becomes MODERATE and locations an empty
 * list. For example, input holding only a summary and a description decodes to a MODERATE
 * suggestion with no locations. The importance text lists TRIVIAL, MINOR, MODERATE and MAJOR in
 * increasing priority, so the default sits third of four. As a data class, equality, hashing and
 * copy cover all seven constructor properties.
 */
@Serializable
data class ChangeReviewSuggestionArgs(
  @ToolArgument("A short description of what needs fixing. Limit this to one sentence.")
  val summary: String,
  @ToolArgument(
    """
# Argument Description
A self-contained prompt that another AI agent can use directly to fix the bug/modify the code. Include detailed information on what needs to be changed. Follow the instructions below when generating the contents for this argument:

# Argument Generation Instructions
When generating the instructions for the fix, the instructions must focus on clearly defining the problem, providing context, and setting strict boundaries for the executing agent.

You MUST format your generated instructions using the following exact structure:

### 1. Problem Definition & Context
* Describe the exact issue, bug, or missing feature. Include any known symptoms, error messages, stack traces, or expected vs. actual behavior.
* Clearly state the end goal: What does a successful fix look like?

### 2. Investigation Scope
* List the known file paths, classes, or methods related to the issue to give the executing agent a starting point.
* If the exact location is unknown, describe the functional area or system components the agent should investigate.

### 3. Strict Scoping Rules
* Include an explicit command forbidding drive-by refactors. The executing agent must ONLY make changes necessary to solve the defined problem and must not alter unrelated formatting, patterns, or logic.

### 4. Required Cleanup
* Explicitly instruct the agent to evaluate its own changes and remove any dead code it creates during the fix (e.g., unused imports, orphaned fields, or obsolete helper methods).

### 5. Test Alignment
* Instruct the agent to run, update, or create unit/integration tests corresponding to its modifications, ensuring the existing test suite passes and the new fix is verified.
"""
  )
  val fixPrompt: String = "",

  @ToolArgument(
    "A clear, polished technical description of the problem, why it occurs, and how the suggested fix resolves it. Must be formatted in markdown and written as a finalized, objective explanation for the reader. Do NOT include stream-of-consciousness thoughts, internal reasoning monologues, or exploratory scratchpad notes (e.g., 'Wait...', 'Let's check...'). If including code diffs (in ```diff code blocks), they MUST be valid unified diffs with proper file headers and line numbers/counts."
  )
  val description: String,

  @ToolArgument(
    description = """
The importance or severity level of this suggestion/issue.
* TRIVIAL level is for minor stylistic nits, non-functional formatting suggestions, or tiny cleanups that have no runtime or architectural impact.
* MINOR level is for small improvements, minor code simplifications, small edge cases, or documentation improvements that do not affect core functionality.
* MODERATE level is for legitimate bugs, missing validation/error handling, memory or resource leaks, performance issues, or architectural improvements with noticeable impact.
* MAJOR level is for critical bugs, crashes, data loss risks, security vulnerabilities, or major architectural flaws that must be addressed.
Valid values (in increasing order of priority): { TRIVIAL, MINOR, MODERATE, MAJOR }.
""")
  val importance: Importance = Importance.MODERATE,

  @ToolArgument("""Optional list of code locations pointing to where the issue or problem is that the suggestion is trying to fix. This location should be the root(s) of the problem, and not what downstream code may need adjustment (e.g. API change) to accommodate the fixes to the root(s) of the problem. Each location specifies an absolute file path and optional starting and ending (inclusive) line numbers.""")
  val locations: List<ChangeReviewData.CodeLocation> = emptyList(),

  @ToolArgument("When reviewing a remote CL/PR, provide the concise, constructive, peer-engineering review comment text ready to post directly on the remote code review system at the primary location (or as a follow-up reply to an existing remote thread if `replyToThreadId` is set). When `replyToThreadId` is set, this MUST be a net-new conversational reply that adds new technical context, answers an open question, or respectfully disagrees; NEVER copy, repeat, or restate the existing thread's comment text.")
  val reviewComment: String = "",

  @ToolArgument("Optional ID of an existing remote review thread (from `# Existing Review Comments`) that this suggestion replies to or follows up on. Only set this when contributing substantive new information, answering an open question, or correcting an inaccuracy in that thread; do NOT create a suggestion or reply merely to agree with or duplicate an existing comment.")
  val replyToThreadId: String = "",
)
