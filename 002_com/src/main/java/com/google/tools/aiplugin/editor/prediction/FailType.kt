package com.google.tools.aiplugin.editor.prediction

/** Why a prediction gave nothing. */
enum class FailType {
  NO_MODEL,
  NO_HISTORY,
  MODEL,
  MODEL_TIMEOUT,
  PARSE,
  REPAIR,
  APPLY,
  EMPTY,
}
