// Stand-in for the IDE's IdeFrame: the main window of a project.
package com.intellij.openapi.wm;

public interface IdeFrame {}
