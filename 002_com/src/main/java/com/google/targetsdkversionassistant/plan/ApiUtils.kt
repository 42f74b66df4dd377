/*
 * Produces HTML fragments as plain strings for plan content, and adds ElementListBuilder
 * extensions that put captioned images and skill cards into an element list. Text and URLs are
 * interpolated exactly as given, with no escaping. The angle helper wraps its text in the escaped
 * bracket entities, so angle("uses-permission") displays as a literal <uses-permission>.
 */
package com.google.targetsdkversionassistant.plan

import com.google.targetsdkversionassistant.dsl.ElementListBuilder

object ApiUtils {
  internal val blankLine = "<br><br>"
  internal val langle = "&lt;"
  internal val rangle = "&gt;"

  val apiRevision = 9

  internal fun code(text: String) = "<code>$text</code>"

  internal fun link(text: String, url: String) = """<a href="$url" target="_blank">$text</a>"""

  internal fun item(text: String) = "<li>$text</li>"

  internal fun olist(text: String) = olist(1, text)

  internal fun olist(start: Int, text: String) = """<ol start="$start">$text</ol>"""

  /**
   * With a single string argument, Kotlin picks the non-vararg olist(text) overload, so that text
   * is not wrapped in li tags. With two or more arguments, olist("a", "b") becomes <ol
   * start="1"><li>a</li>, a newline, then <li>b</li></ol>.
   */
  internal fun olist(vararg items: String) = olist(1, *items)

  internal fun olist(start: Int, vararg items: String) =
    olist(start, items.joinToString("\n") { item(it) })

  internal fun ulist(text: String) = """<ul>$text</ul>"""

  internal fun ulist(vararg items: String) = ulist(items.joinToString("\n") { item(it) })

  internal fun italic(text: String) = "<i>${text}</i>"

  internal fun bold(text: String) = "<b>${text}</b>"

  internal fun angle(text: String) = "$langle$text$rangle"

  internal fun heading(level: Int, text: String) = "<h$level>${text}</h$level>"

  internal fun rarrow(left: String, right: String) = "$left → $right"

  internal fun ElementListBuilder.captioned(
    description: String,
    source: String,
    height: Int = -1,
    width: Int = -1,
  ) {
    // The description serves as the image description and, in italics, as the caption text added
    // after the image. Height and width pass through unchanged, including the -1 defaults.
    image(description, source, height = height, width = width)
    text(italic(description))
  }

  /**
   * Adds an Android Skill card: a heading with a link to GitHub, followed by each given
   * description as text and each given prompt as a shell block.
   */
  internal fun ElementListBuilder.androidSkillsCard(
    name: String,
    githubUrl: String,
    description1: String? = null,
    prompt1: String? = null,
    description2: String? = null,
    prompt2: String? = null,
    description3: String? = null,
    prompt3: String? = null,
  ) {
    text(
      heading(
        2,
        "Android Skill: ${name} (${ApiUtils.link("View on GitHub", githubUrl)})",
      )
    )
    // Call order fixes the output order, with each description placed before its prompt. A null
    // argument is skipped, so a prompt without a description appears on its own.
    description1?.let { text(it) }
    prompt1?.let { shell(it) }
    description2?.let { text(it) }
    prompt2?.let { shell(it) }
    description3?.let { text(it) }
    prompt3?.let { shell(it) }
  }
}
