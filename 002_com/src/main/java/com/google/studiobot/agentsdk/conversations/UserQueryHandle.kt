package com.google.studiobot.agentsdk.conversations

import kotlinx.coroutines.Job

/** A submitted user query: the id of its step and the job running its turn. */
class UserQueryHandle(val stepId: String, val job: Job) {
  /** Waits until the turn of this query is over. */
  suspend fun awaitCompletion() {
    job.join()
  }

  fun cancel() {
    job.cancel()
  }
}
