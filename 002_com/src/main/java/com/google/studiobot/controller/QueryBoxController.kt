package com.google.studiobot.controller

import com.google.studiobot.ui.QueryBoxUiState

/** The chat panel's query box. */
class QueryBoxController {
  /** What the query box holds now. */
  var queryBoxState: QueryBoxUiState = QueryBoxUiState()
}
