package com.google.studiobot.datamodel.tools

/**
 * Names a set of agent tools. A tools provider registers the tool classes of a set under its id,
 * and an agent configuration lists the ids of the sets it may call.
 */
enum class ToolSetId {
  ADB_PULL,
  ADB_SHELL_INPUT,
  ASK_USER,
  BUILD_PROJECT,
  CHECK_TODOS_AND_FIXMES,
  COMPOSE_VISUAL_COMPARISON_JUDGE,
  CONNECT_DEVICE,
  COPY_BINARY_FILE,
  DELETE_FILE,
  DEPLOY,
  FIND_DECLARATION,
  FIND_FILES,
  FIND_USAGE,
  FIX_VISUAL_LINT,
  GREP,
  KNOWLEDGE_BASE,
  LIST_DEVICES,
  LIST_FILES,
  LOCATE_ANDROID_RESOURCES,
  LOGCAT,
  MATERIAL_ICON_SEARCH,
  MULTI_REPLACE_FILE_CONTENT,
  NPA_GENERATE_IMAGE,
  NPA_PLAN_TOOLS,
  NPA_RECALL,
  READ_FILE,
  READ_FILE_OUTLINE,
  READ_URL,
  RENDER_COMPOSE_PREVIEW,
  REPLACE_TEXT,
  RESOLVE_RESOURCE,
  REVIEW_CHANGES,
  RUN_SHELL_TOOL,
  RUN_TEST_WITH_COVERAGE,
  SCREENSHOT,
  SET_PLAN_STATE,
  SHOW_IN_MEMORY_COMPOSE_PREVIEW,
  SYNC_PROJECT,
  TASK,
  TEST_PROJECT,
  TRACE,
  UI_STATE,
  UPDATE_PROGRESS_UI,
  VERSION_LOOKUP,
  WAIT,
  WEB_SEARCH,
  WRITE_FILE;

  companion object {
    /** The sets a general-purpose coding agent gets. */
    val defaultAgentToolList: Set<ToolSetId> =
      linkedSetOf(
        FIND_FILES,
        LIST_FILES,
        READ_FILE,
        READ_FILE_OUTLINE,
        GREP,
        FIND_DECLARATION,
        FIND_USAGE,
        WRITE_FILE,
        REPLACE_TEXT,
        MULTI_REPLACE_FILE_CONTENT,
        DELETE_FILE,
        BUILD_PROJECT,
        SYNC_PROJECT,
        ASK_USER,
        KNOWLEDGE_BASE,
        WEB_SEARCH,
        READ_URL,
      )
  }
}
