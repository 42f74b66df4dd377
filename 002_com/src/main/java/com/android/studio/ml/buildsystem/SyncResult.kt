package com.android.studio.ml.buildsystem

/** How a project sync requested by the agent ended. */
enum class SyncResult {
  SUCCEEDED,
  FAILED,
  UNKNOWN,
}
