/*
 * Editor action that generates unit test cases for the Kotlin function under the caret. On
 * invocation it makes sure an API key exists, prompting for one and saving it when the settings
 * hold none. It then runs a background task that checks connectivity, finds the enclosing
 * KtNamedFunction inside a read action and hands it to TestCasesGenerator. The same
 * caret-to-function lookup in update decides whether the action is shown. Errors go through the
 * ErrorDialogHandler methods, which post a notification or show a dialog on the UI thread, and
 * this action is passed to TestCasesGenerator as that handler.
 */
package com.cd.test_cases_generator.presentation

import com.cd.test_cases_generator.presentation.interfaces.ErrorDialogHandler
import com.cd.test_cases_generator.presentation.settings.PluginSettings
import com.cd.test_cases_generator.presentation.utils.apiKeyRequired
import com.cd.test_cases_generator.presentation.utils.enterApiKeyForCommentGeneration
import com.cd.test_cases_generator.presentation.utils.generatingUnitTestCases
import com.cd.test_cases_generator.presentation.utils.isNetworkConnected
import com.cd.test_cases_generator.presentation.utils.pleaseConnectYourDeviceToInternetToGenerateTestCases
import com.cd.test_cases_generator.presentation.utils.showNotificationOnEDT
import com.cd.test_cases_generator.presentation.utils.someErrorOccurred
import com.cd.test_cases_generator.presentation.utils.testCasesGenerator
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.psi.KtNamedFunction

class TestCasesGeneratorAction : AnAction() , ErrorDialogHandler {

    companion object {
        val testCaseGeneratorNotificationGroup: NotificationGroup =
            NotificationGroupManager.getInstance().getNotificationGroup("Test Cases Generator")

        val pluginLogger: Logger = Logger.getInstance(TestCasesGeneratorAction::class.java)
    }

    /**
     * Key prompting happens here on the calling thread, while the PSI lookup and generation run in
     * the background task below.
     */
    override fun actionPerformed(event: AnActionEvent) {
        val project = event.project ?: return
        var apiKey = PluginSettings.getInstance().state.apiKey
        // With no stored key the user is asked once. A cancelled or blank answer leaves the key
        // blank, and the action then ends without any message.
        if (apiKey.isNullOrBlank()) {
            Messages.showInputDialog(
                project,
                enterApiKeyForCommentGeneration(),
                apiKeyRequired(),
                Messages.getQuestionIcon()
            )?.takeIf { it.isNotBlank() }?.let {
                apiKey = it
                // Saving the entered key into the persistent settings state lets later invocations
                // skip this prompt.
                PluginSettings.getInstance().state.apiKey = it
            }
        }

        apiKey.takeIf { it.isNotBlank() }?.let {
            // The network check and PSI work run off the UI thread in a progress task titled with
            // the generatingUnitTestCases text.
            ProgressManager.getInstance().run(object : Task.Backgroundable(event.project, generatingUnitTestCases()) {
                override fun run(indicator: ProgressIndicator) {
                    // No measurable progress exists, so the indicator only spins.
                    indicator.isIndeterminate = true
                    try {
                        if (isNetworkConnected()) {
                            // Reading PSI from a background thread requires a read action. A
                            // missing file, editor or element below ends it silently, with no
                            // notification.
                            ApplicationManager.getApplication().runReadAction {
                                val psiFile: PsiFile = event.getData(CommonDataKeys.PSI_FILE) ?: return@runReadAction
                                val editor: Editor = event.getData(CommonDataKeys.EDITOR) ?: return@runReadAction
                                val caret: Caret = editor.caretModel.currentCaret
                                val element: PsiElement = psiFile.findElementAt(caret.offset) ?: return@runReadAction
                                element.let {
                                    // Find the enclosing function element
                                    val method = PsiTreeUtil.getParentOfType(it, KtNamedFunction::class.java, false)
                                    // The caret is not inside a Kotlin named function, so a
                                    // generic error notification is shown. Passing false lets the
                                    // element itself count as a match.
                                    if (method == null) {
                                        onError(project)
                                        return@runReadAction
                                    }

                                    // The action itself is passed in as the ErrorDialogHandler
                                    // that receives error reports.
                                    TestCasesGenerator(project, this@TestCasesGeneratorAction).invoke(method)
                                }
                            }
                        } else {
                            // When offline, the connectivity message is reported instead of the
                            // generic one.
                            onError(project, pleaseConnectYourDeviceToInternetToGenerateTestCases())
                        }
                    } catch (exception: Exception) {
                        onError(project)
                        pluginLogger.error(exception)
                    }
                }
            })
        }
    }

    /**
     * BGT lets update run its PSI lookups on a background thread rather than the UI thread.
     */
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun update(event: AnActionEvent) {
        val psiFile = event.getData(CommonDataKeys.PSI_FILE) ?: return
        val editor = event.getData(CommonDataKeys.EDITOR) ?: return
        val caret = editor.caretModel.currentCaret
        val element = psiFile.findElementAt(caret.offset) ?: return
        val isEnabled = PsiTreeUtil.getParentOfType(element, KtNamedFunction::class.java, false) != null

        // The action is shown only when the caret sits inside a Kotlin named function of an open
        // project. A missing file, editor or element returns early and leaves the presentation
        // unchanged.
        event.presentation.isEnabledAndVisible = isEnabled && event.project != null
        super.update(event)
    }

    /**
     * Posts a notification titled with the testCasesGenerator text and falls back to
     * someErrorOccurred when no message is given.
     */
    override fun onError(project: Project, errorMessage: String?) {
        project.showNotificationOnEDT(
            testCasesGenerator(),
            errorMessage ?: someErrorOccurred()
        )
    }

    /**
     * invokeLater moves the modal error dialog onto the UI thread, so callers on background
     * threads can use this method.
     */
    override fun onShowMessage(errorMessage: String) {
        ApplicationManager.getApplication().invokeLater {
            Messages.showErrorDialog(errorMessage, testCasesGenerator())
        }
    }
}
