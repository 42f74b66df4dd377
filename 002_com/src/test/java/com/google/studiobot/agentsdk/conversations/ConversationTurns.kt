package com.google.studiobot.agentsdk.conversations

import com.intellij.openapi.project.impl.ProjectManagerImpl

/**
 * Waits until no conversation of an open project is still in its turn, so that no model request is
 * on its way when the next test sets its own model script. Tests that start a conversation call it
 * first in `@After`, while their script and projects are still there.
 */
fun awaitTurnsEnded() {
  val deadline = System.currentTimeMillis() + 60_000
  while (ProjectManagerImpl.openProjects.any { project -> ConversationManager.getInstance(project).conversations.any { it.metadata.value.status == ConversationStatus.AGENT } }) {
    check(System.currentTimeMillis() < deadline) { "A conversation's turn did not end within a minute" }
    Thread.sleep(20)
  }
}
