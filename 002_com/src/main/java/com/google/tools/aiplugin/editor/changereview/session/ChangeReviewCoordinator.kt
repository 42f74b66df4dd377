package com.google.tools.aiplugin.editor.changereview.session

import com.google.studiobot.agentsdk.conversations.Conversation
import com.google.tools.aiplugin.editor.changereview.agent.tools.ChangeReviewToolReceiver
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * What work running in a review conversation may do: name the receiver that the change review
 * tools called in that conversation hand their data to.
 */
interface ChangeReviewCoordinatorContext {
  val conversation: Conversation

  /** Makes [receiver] the one the review tools of [conversation] report to, replacing any other. */
  fun registerToolReceiver(receiver: ChangeReviewToolReceiver)
}

/**
 * Runs change review work in agent conversations, one piece of work per conversation at a time,
 * and keeps, per conversation id, the receiver its review tools report to ([activeReceivers]).
 */
@Service(Service.Level.PROJECT)
class ChangeReviewCoordinator(private val project: Project, private val scope: CoroutineScope) {
  private val receivers = ConcurrentHashMap<String, ChangeReviewToolReceiver>()
  private val conversationLocks = ConcurrentHashMap<String, Mutex>()

  /** The receiver registered by the work now running in each conversation, by conversation id. */
  val activeReceivers: Map<String, ChangeReviewToolReceiver>
    get() = receivers

  /** Starts [work] in [conversation] on the project's scope. */
  fun launchInConversation(
    conversation: Conversation,
    work: suspend ChangeReviewCoordinatorContext.() -> Unit,
  ): Job = scope.launch { runInConversation(conversation, work) }

  /**
   * Runs [work] in [conversation] once earlier work there has ended; the receiver it registered
   * is dropped when it ends.
   */
  suspend fun <T> runInConversation(
    conversation: Conversation,
    work: suspend ChangeReviewCoordinatorContext.() -> T,
  ): T {
    val lock = conversationLocks.computeIfAbsent(conversation.id) { Mutex() }
    return lock.withLock {
      val context = Context(conversation)
      try {
        context.work()
      } finally {
        receivers.remove(conversation.id)
      }
    }
  }

  /**
   * The context of [conversation] for work that already runs in it through [runInConversation] and
   * hands part of it to another runner.
   */
  internal fun contextFor(conversation: Conversation): ChangeReviewCoordinatorContext = Context(conversation)

  private inner class Context(override val conversation: Conversation) : ChangeReviewCoordinatorContext {
    override fun registerToolReceiver(receiver: ChangeReviewToolReceiver) {
      receivers[conversation.id] = receiver
    }
  }

  companion object {
    fun getInstance(project: Project): ChangeReviewCoordinator = project.service()
  }
}
