package com.google.studiobot.agentsdk.models

import com.google.studiobot.datamodel.models.ModelConfig

/** Identifies a model of the model service, e.g. `scripted/default`. [toString] gives the id. */
data class ModelId(val id: String) {
  override fun toString(): String = id

  companion object {
    /** The model conversations use when none is chosen. */
    val DEFAULT = ModelId("default")

    /** Null for a blank string. */
    fun parseOrNull(value: String): ModelId? = value.trim().takeIf { it.isNotEmpty() }?.let(::ModelId)

    fun getId(config: ModelConfig): ModelId? = config.id

    fun isDefault(id: ModelId?): Boolean = id == null || id == DEFAULT
  }
}
