package com.google.studiobot.ui.api

import com.google.studiobot.agentsdk.trajectory.UserQueryStep
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.nio.file.Path

/**
 * Project-level service for interacting with the chat in editor tabs and in the optional
 * StudioBot tool window.
 *
 * ## Choosing an API
 *
 * - Use [submitQueryInEditor] to send a query in an editor tab; the outcome is reported via
 *   [ChatInEditorResult].
 * - Use [submitQueryInToolWindow] (or [submitQueryWithPayloadsInToolWindow]) to send a query in
 *   the tool window; the outcome is reported via [ChatInToolWindowResult].
 *
 * ## Tool window vs. editor tab
 *
 * [submitQueryInToolWindow], [newConversationInToolWindow] and [openConversationInToolWindow]
 * target the **optional** StudioBot tool window. [newConversationInEditor] /
 * [openConversationInEditor] target the Chat editor tab.
 */
interface ChatInteractionService {

  /**
   * Submits a query for execution in a chat window within an editor tab.
   *
   * The [editorTarget] and [conversationTarget] parameters allow fine-grained control over where
   * the query is displayed. For more details, see:
   *
   * @see ConversationTarget
   * @see EditorTarget
   *
   * @param query The query to be executed.
   * @param blobs Additional context data to provide to the AI.
   * @param payloads Structured payloads for the query.
   * @param editorTarget The editor tab to use. Defaults to [EditorTarget.NewTab].
   * @param conversationTarget Determines which conversation, and via its [AgentTarget] which
   *   agent, backs the query. Defaults to a new conversation with [AgentTarget.BuiltIn].
   */
  suspend fun submitQueryInEditor(
    query: String,
    blobs: List<InMemoryBlob> = emptyList(),
    payloads: List<UserQueryStep.UserQueryPayload> = emptyList(),
    editorTarget: EditorTarget = EditorTarget.NewTab,
    conversationTarget: ConversationTarget = ConversationTarget.NewConversation(
      AgentTarget.BuiltIn(),
    ),
  ): ChatInEditorResult

  /**
   * Submits a query in the **optional** Studio tool window, targeting the requested
   * [conversationTarget].
   *
   * Unlike [submitQueryInEditor], this uses the shared tool window.
   *
   * @param query The query text to send.
   * @param blobs Additional context data to provide to the AI.
   * @param fileReferences File references to attach with the query.
   * @param conversationTarget The conversation to target. Defaults to a new conversation with
   *   [AgentTarget.BuiltIn].
   */
  suspend fun submitQueryInToolWindow(
    query: String,
    blobs: List<InMemoryBlob> = emptyList(),
    fileReferences: List<Path> = emptyList(),
    conversationTarget: ConversationTarget = ConversationTarget.NewConversation(
      AgentTarget.BuiltIn(),
    ),
  ): ChatInToolWindowResult


  /**
   * Submits a query in the **optional** Studio tool window with structured payloads,
   * targeting the requested [conversationTarget]. See [submitQueryInToolWindow].
   */
  suspend fun submitQueryWithPayloadsInToolWindow(
    query: String,
    blobs: List<InMemoryBlob> = emptyList(),
    payloads: List<UserQueryStep.UserQueryPayload> = emptyList(),
    conversationTarget: ConversationTarget = ConversationTarget.NewConversation(
      AgentTarget.BuiltIn(),
    ),
  ): ChatInToolWindowResult

  /**
   * Starts a new conversation in an existing chat in an editor tab.
   */
  suspend fun newConversationInEditor()

  /**
   * Starts a new conversation in an existing chat in an editor tab with given [agentId].
   */
  suspend fun newConversationInEditor(agentId: String)

  /**
   * Opens a conversation in an existing chat editor by [conversationId].
   */
  suspend fun openConversationInEditor(conversationId: String)

  /**
   * Starts a new conversation in the **optional** Studio tool window.
   *
   * Unlike [newConversationInEditor], this uses the shared tool window rather than a specific
   * editor tab.
   *
   * @return `true` if a new conversation was created, `false` otherwise.
   */
  suspend fun newConversationInToolWindow(): Boolean

  /**
   * Opens an existing conversation in the **optional** Studio tool window by
   * [conversationId]. See [newConversationInToolWindow] for tool-window semantics.
   *
   * @return `true` if the conversation was found and opened, `false` otherwise.
   */
  suspend fun openConversationInToolWindow(conversationId: String): Boolean

  /**
   * Opens the onboarding page in the existing **optional** Studio tool window.
   */
  suspend fun openStudioOnboardingInToolWindow(): Boolean

  /**
   * Selects the agent with [agentId] in the existing **optional** Studio tool window.
   *
   * @return `true` if the agent was found and selected, `false` otherwise. The default
   *   implementation always returns `false`.
   */
  suspend fun selectAgentInToolWindow(agentId: String): Boolean = false

  /**
   * Adds a code reference to the **optional** Studio tool window. See
   * [newConversationInToolWindow] for tool-window semantics.
   */
  suspend fun addCodeReferenceInToolWindow(reference: CodeReference): Boolean

  /**
   * Focuses the query box of the active tool-window session.
   */
  suspend fun focusQueryBoxInToolWindow(): Boolean

  /**
   * Lets callers write ChatInteractionService.getInstance(project) against the interface alone;
   * the companion holds no state.
   */
  companion object {
    /**
     * Resolves the implementation registered in this project's service container, so each Project
     * gets its own instance and calls for two projects never share one. Unlike serviceOrNull,
     * service() fails instead of returning null when nothing is registered.
     */
    fun getInstance(project: Project): ChatInteractionService =
      project.service<ChatInteractionService>()
  }
}
