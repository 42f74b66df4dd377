/*
 * Pairs a file's declarations with the line numbers marked as ignorable.
 */
package com.google.tools.aiplugin.editor.changereview.editor.viewmodel

data class DeclarationOutline(val declarations: List<Declaration>, val ignorableLines: Set<Int>)
