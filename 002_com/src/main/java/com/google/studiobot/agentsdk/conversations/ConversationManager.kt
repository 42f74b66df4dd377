/*
 * Keeps a project's conversations in one state flow keyed by id, and creates each one as an ACP or
 * a built-in conversation depending on its descriptor. It also fans every event those
 * conversations publish out to the global listeners. Creation and deletion replace the whole map
 * inside update, so readers of conversationsState only ever see complete snapshots. Both rebuild
 * the state as Loaded and carry over isPreLoad.
 */
package com.google.studiobot.agentsdk.conversations

import com.google.studiobot.agentsdk.agents.AgentConfiguration
import com.google.studiobot.agentsdk.agents.AgentDescriptor
import com.google.studiobot.agentsdk.agents.NON_ACP_AGENT_DESCRIPTOR
import com.google.studiobot.agentsdk.agents.isBuiltIn
import com.google.studiobot.agentsdk.acp.AcpConversation
import com.google.studiobot.agentsdk.impl.BuiltInConversation
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The conversations of a project: creates them, finds them by id and hands their events to the
 * global listeners.
 */
class ConversationManager(
  private val project: Project,
  private val scope: CoroutineScope,
) {
  /**
   * Starts as an empty, already loaded state, and no code in this class sets Locked or sets
   * isPreLoad to true.
   */
  private val mutableState = MutableStateFlow<ConversationsState>(ConversationsState.Loaded())
  /**
   * Copy-on-write, so publish can iterate while other threads add or remove listeners. A listener
   * added twice is called twice per event, and each removal drops one of those entries.
   */
  private val listeners = CopyOnWriteArrayList<ConversationListener>()

  val conversationsState: StateFlow<ConversationsState> = mutableState.asStateFlow()

  fun getConversation(id: String): Conversation? = mutableState.value.conversations[id]

  val conversations: List<Conversation>
    get() = mutableState.value.conversations.values.toList()

  /** A new conversation of the built-in loop running [agentConfiguration]. */
  fun createConversation(
    agentConfiguration: AgentConfiguration,
    agentDescriptor: AgentDescriptor = NON_ACP_AGENT_DESCRIPTOR,
    title: String? = null,
    isEphemeral: Boolean = false,
  ): Conversation {
    val id = UUID.randomUUID().toString()
    // Any descriptor other than the built-in one yields an AcpConversation, with no check that the
    // agent is installed. Both kinds receive the manager's scope and its publish function, which
    // is how their events reach the listeners.
    val conversation =
      if (!agentDescriptor.isBuiltIn) AcpConversation(project, id, agentConfiguration, agentDescriptor, title ?: "New conversation", isEphemeral, scope, ::publish)
      else BuiltInConversation(project, id, agentConfiguration, agentDescriptor, title ?: "New conversation", isEphemeral, scope, ::publish)
    mutableState.update { ConversationsState.Loaded(it.conversations + (id to conversation), it.isPreLoad) }
    return conversation
  }

  /** Removes the conversation; true if it existed. */
  suspend fun deleteConversation(id: String): Boolean {
    // The conversation is marked deleted before it leaves the map. For the built-in kind, this
    // cancels any turn that is running.
    val conversation = getConversation(id) ?: return false
    (conversation as? BuiltInConversation)?.markDeleted()
    (conversation as? AcpConversation)?.markDeleted()
    mutableState.update { ConversationsState.Loaded(it.conversations - id, it.isPreLoad) }
    return true
  }

  fun addGlobalConversationListener(listener: ConversationListener) {
    listeners += listener
  }

  fun removeGlobalConversationListener(listener: ConversationListener) {
    listeners -= listener
  }

  private fun publish(event: ConversationEvent) {
    // Listeners are called synchronously in registration order, on the thread of the conversation
    // that publishes the event.
    for (listener in listeners) listener.dispatch(event)
  }

  companion object {
    fun getInstance(project: Project): ConversationManager = project.service()
  }
}
