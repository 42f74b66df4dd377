package com.google.targetsdkversionassistant.dsl

/** Builds the content of an assistant page in order: HTML text, images and shell commands. */
class ElementListBuilder {
  /** One block of page content. */
  sealed interface Element {
    data class Text(val html: String) : Element

    /** An image from [source]; a height or width of -1 keeps the image's own size. */
    data class Image(val description: String, val source: String, val height: Int, val width: Int) : Element

    data class Shell(val command: String) : Element
  }

  private val content = mutableListOf<Element>()

  /** The blocks added so far, in order. */
  val elements: List<Element>
    get() = content.toList()

  fun text(html: String) {
    content += Element.Text(html)
  }

  fun image(description: String, source: String, height: Int = -1, width: Int = -1) {
    content += Element.Image(description, source, height, width)
  }

  fun shell(command: String) {
    content += Element.Shell(command)
  }
}
