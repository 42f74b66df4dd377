// Stand-in for the IDE's lookup of installed project templates.
package com.android.tools.idea.npw.template

import com.android.tools.idea.wizard.template.Template

object TemplateResolver {
  private val templates = listOf(Template.NoActivity, Template("Empty Activity"))

  fun getAllTemplates(): List<Template> = templates
}
