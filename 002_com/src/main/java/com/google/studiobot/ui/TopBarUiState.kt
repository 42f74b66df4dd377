package com.google.studiobot.ui

import com.google.studiobot.agentsdk.conversations.ConversationStatus

/**
 * State shown by the top bar. selectedIndex is computed once from conversations when an instance
 * is built, and copy() builds a new one, so it stays in step. Being declared in the body, it is
 * left out of equals, hashCode and toString. With several selected items, the first wins.
 */
data class TopBarUiState(
  val title: String? = null,
  val conversations: List<ConversationListItemUiState> = emptyList(),
  val attentionStatus: ConversationStatus? = null,
  val initialFirstVisibleItemIndex: Int = 0,
  /**
   * The keyboard shortcut to create a new conversation.
   *
   * null if unspecified.
   */
  val newConversationShortcut: String? = null,
  /**
   * The keyboard shortcut to cycle conversations in History.
   *
   * null if unspecified.
   */
  val cycleConversationsShortcut: String? = null,
  /**
   * The keyboard shortcut to move to the next conversation in History.
   *
   * null if unspecified.
   */
  val moveToNextShortcut: String? = null,
  /**
   * The keyboard shortcut to move to the previous conversation in History.
   *
   * null if unspecified.
   */
  val moveToPreviousShortcut: String? = null,
  val openInNewTabButtonState: OpenInNewTabButtonState = OpenInNewTabButtonState.HIDDEN,
  val expandEditorButton: ExpandEditorButtonUiState? = null,
  val hasUnreadResponses: Boolean = false,
  /** New conversations should always be opened in a new tab. */
  val openConversationsInNewTab: Boolean = false,
  /** Whether the new conversation button should be enabled. */
  val isNewConversationEnabled: Boolean = true,
  /** State for the agent selector. */
  val agentSelectorState: AgentSelectorUiState? = null,
) {

  /** Index of the selected conversation, or -1 if none is selected. */
  val selectedIndex: Int = conversations.indexOfFirst { it.isSelected }
}
