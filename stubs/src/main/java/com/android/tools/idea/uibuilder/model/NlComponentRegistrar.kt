// Stand-in for the layout editor's component registrar (what the design tools attach to each view of a model).
package com.android.tools.idea.uibuilder.model

object NlComponentRegistrar
