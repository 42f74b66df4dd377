/*
 * Caps content length, in characters, beyond which outline returns null.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

internal const val MAX_OUTLINE_FILE_LENGTH = 500_000
