// Stand-in for IntelliJ IDEA's preferredHeight extension: a component's preferred height.
package com.intellij.ui.util

import java.awt.Component

val Component.preferredHeight: Int
    get() = preferredSize.height
