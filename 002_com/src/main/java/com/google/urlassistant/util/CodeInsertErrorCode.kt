package com.google.urlassistant.util

/** Why app-link handling code can or cannot be inserted into an Activity. */
enum class CodeInsertErrorCode {
  SUCCEED,
  /** The Activity declares no `onCreate(Bundle)`. */
  NoOnCreateMethod,
  /** The handling statements are already there. */
  AppLinksCodeConflict,
}
