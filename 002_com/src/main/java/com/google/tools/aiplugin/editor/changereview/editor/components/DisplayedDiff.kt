/*
 * Holds a diff string and its expansion; both may be null.
 */
package com.google.tools.aiplugin.editor.changereview.editor.components

import com.google.tools.aiplugin.editor.changereview.editor.viewmodel.ExpandedDiff

private class DisplayedDiff(val diff: String?, val expansion: ExpandedDiff?)
