// Stand-in for IntelliJ IDEA's JBColor: the colours the plug-in names.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
    public static final JBColor BLUE = new JBColor(0x2470B3);

    public JBColor(int rgb) {
        super(rgb);
    }
}
