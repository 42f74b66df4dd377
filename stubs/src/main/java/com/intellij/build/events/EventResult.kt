// Stand-in for the IDE's build result: how a build or task ended.
package com.intellij.build.events

interface EventResult
