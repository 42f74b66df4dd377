// Stand-in for the designer's accessibility view-hierarchy parser: the views a render reports, as the accessibility tree.
package com.android.tools.idea.uibuilder.scene

import com.android.ide.common.rendering.api.ViewInfo

/** Turns a render's root view into the views of its accessibility tree. */
fun getAccessibilityBasedHierarchyParser(): (Any) -> List<ViewInfo> = { root -> listOfNotNull(root as? ViewInfo) }
