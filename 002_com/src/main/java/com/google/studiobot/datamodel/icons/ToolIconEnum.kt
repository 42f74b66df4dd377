package com.google.studiobot.datamodel.icons

/** Icon shown next to a tool call in the conversation. */
enum class ToolIconEnum {
  DEFAULT,
  SEARCH,
  FILE,
  EDIT,
  DELETE,
  IMAGE,
  UICHECK,
  TERMINAL,
  BUILD,
  WEB,
}
