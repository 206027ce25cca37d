// Stand-in for IntelliJ IDEA's JBPanel: a plain Swing panel.
package com.intellij.ui.components;

import javax.swing.JPanel;

public class JBPanel<T extends JBPanel> extends JPanel {
}
