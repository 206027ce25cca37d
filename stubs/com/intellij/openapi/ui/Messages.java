// Stand-in for IntelliJ IDEA's Messages: dialogs on the console. An input dialog reads one line from
// standard input; the end of input is Cancel.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Messages {
    /** The console shows no icons. */
    public static Icon getQuestionIcon() {
        return null;
    }

    public static String showInputDialog(Project project, String message, String title, Icon icon) {
        System.out.println("[Dialog] " + title + ": " + message);
        try {
            return new BufferedReader(new InputStreamReader(System.in)).readLine();
        } catch (IOException exception) {
            return null;
        }
    }

    public static void showErrorDialog(String message, String title) {
        System.out.println("[Error dialog] " + title + ": " + message);
    }
}
