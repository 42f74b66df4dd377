package com.google.targetsdkversionassistant.filter

/** A check of the target-SDK assistant: one behaviour change to look for when raising the target SDK. */
interface Filter {
  /** The target SDK level that brings the change. */
  val apiLevel: Int

  /** The change's name, as its catalogue member is called. */
  val name: String
}
