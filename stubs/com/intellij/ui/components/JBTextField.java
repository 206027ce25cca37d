// Stand-in for IntelliJ IDEA's JBTextField: a plain Swing text field.
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
}
