package com.google.studiobot.agentsdk.symbol

/** What a symbol name in a chat link names. */
enum class SymbolType {
  CLASS,
  METHOD,
  FIELD,
  UNKNOWN,
}
