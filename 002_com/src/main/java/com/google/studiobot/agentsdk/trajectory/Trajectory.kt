package com.google.studiobot.agentsdk.trajectory

import java.util.concurrent.CopyOnWriteArrayList

/** The ordered steps of one conversation. */
class Trajectory(val id: String) {
  private val mutableSteps = CopyOnWriteArrayList<TrajectoryStep>()

  val steps: List<TrajectoryStep>
    get() = mutableSteps.toList()

  fun addStep(step: TrajectoryStep) {
    mutableSteps.add(step)
  }

  fun clear() {
    mutableSteps.clear()
  }

  /** Drops the steps from the last user query on (or only those after it). */
  fun rollback(removeLastUserQuery: Boolean) {
    val lastQuery = mutableSteps.indexOfLast { it is UserQueryStep }
    if (lastQuery < 0) return
    val from = if (removeLastUserQuery) lastQuery else lastQuery + 1
    while (mutableSteps.size > from) mutableSteps.removeAt(mutableSteps.size - 1)
  }
}
