package com.google.studiobot.agentsdk.tools

/** An agent asks the user to fill in a form: [message] explains it, [fields] are the names of its fields. */
data class ElicitationFormRequest(val message: String, val fields: List<String> = emptyList()) : UserRequest<Map<String, String>>
