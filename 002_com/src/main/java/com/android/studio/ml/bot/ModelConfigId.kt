package com.android.studio.ml.bot

import com.google.studiobot.agentsdk.models.ModelId
import com.google.studiobot.datamodel.models.ModelConfig

/** The id of the model a [ModelConfig] picks. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val ModelConfig.id: ModelId
  get() = ModelId.getId(this)!!
