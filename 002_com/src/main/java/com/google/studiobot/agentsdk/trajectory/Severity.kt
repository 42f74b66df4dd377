package com.google.studiobot.agentsdk.trajectory

/** Weight of a message shown in the conversation. */
enum class Severity {
  INFO,
  WARNING,
  ERROR,
}
