package com.android.studio.ml.bot.agents.tools.build

/** The state of a build run by an agent tool, as its step shows it. */
enum class Status {
  Waiting,
  Interrupted,
  Failed,
  FinishedSuccessfully,
  FinishedWithErrors,
  Unknown,
}
