package com.cd.test_cases_generator.presentation.interfaces

import com.intellij.openapi.project.Project

interface ErrorDialogHandler {

    /**
     * Shows a notification; without a message the generic error is shown.
     */
    fun onError(project: Project, errorMessage: String? = null)

    /**
     * Shows an error dialog.
     */
    fun onShowMessage(errorMessage: String)
}
