// Stand-in for the IDE's JVMElementFactory: creates elements of a JVM language from text.
package com.intellij.psi;

public interface JVMElementFactory {}
