package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

/**
 * The declaration a line range is attributed to, by kind and name, and whether the range [is][Relation.IS]
 * that declaration or lies [inside][Relation.INSIDE] it.
 */
data class NarrationSubject(val kind: String, val name: String, val relation: Relation) {
  /**
   * subjectFor tries IS first and falls back to INSIDE.
   */
  enum class Relation {
    IS,
    INSIDE,
  }
}
