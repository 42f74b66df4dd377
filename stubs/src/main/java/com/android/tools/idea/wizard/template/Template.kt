// Stand-in for the IDE's project templates: a named template the new-project wizard renders.
package com.android.tools.idea.wizard.template

open class Template(val name: String) {
  object NoActivity : Template("No Activity")
}
