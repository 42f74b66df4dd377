// Stand-in for the IDE's FileNavigatable: a place in a file that a build failure can take the user to.
package com.intellij.build

import com.intellij.openapi.project.Project

class FileNavigatable(val project: Project, val filePosition: FilePosition)
