package com.google.aiplugin.agents.tools.search

/**
 * Because this is a const, usages are inlined at compile time.
 */
const val FIND_FILES_TOOL_NAME = "find_files"

/** Batch size for file name lookups. */
private const val FILENAME_LOOKUP_BATCH_SIZE = 256
