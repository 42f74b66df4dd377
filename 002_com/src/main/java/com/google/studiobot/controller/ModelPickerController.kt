package com.google.studiobot.controller

import com.google.studiobot.datamodel.models.ModelApi
import kotlinx.coroutines.flow.StateFlow

/** The model picker of the chat panel: the model the built-in agent runs on ([selectedModel], null until one is set up). */
class ModelPickerController(val selectedModel: StateFlow<ModelApi?>)
