/*
 * Holds the stored API key, which is empty until one is saved.
 */
package com.cd.test_cases_generator.presentation.settings

data class PluginSettingsStateBean(
    var apiKey: String = ""
)
