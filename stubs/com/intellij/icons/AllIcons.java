// Stand-in for IntelliJ IDEA's AllIcons: the one icon the plug-in shows, a plain placeholder image.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AllIcons {
    public static class Ide {
        public static final Icon External_link_arrow = new ImageIcon(AllIcons.class.getResource("external_link_arrow.png"));
    }
}
