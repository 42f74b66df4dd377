package com.google.studiobot.agentsdk.acp.dialect

/** The plain protocol, for agents without a dialect of their own. */
object DefaultDialect : AcpDialect()
