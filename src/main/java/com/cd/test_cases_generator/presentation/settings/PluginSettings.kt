/*
 * Keeps the plugin's settings as an application-level persistent component. The platform passes
 * the bean read from TestCasesGeneratorSettings.xml to loadState, and takes it back from getState
 * to save it. Callers reach the one shared instance through getInstance.
 */
package com.cd.test_cases_generator.presentation.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage

@State(
    name = "TestCasesGeneratorSettings",
    storages = [Storage("TestCasesGeneratorSettings.xml")]
)
class PluginSettings : PersistentStateComponent<PluginSettingsStateBean> {


    private var settingsState: PluginSettingsStateBean = PluginSettingsStateBean()

    override fun getState(): PluginSettingsStateBean = settingsState

    override fun loadState(state: PluginSettingsStateBean) {
        settingsState = state
    }

    companion object {
        fun getInstance(): PluginSettings =
            ApplicationManager.getApplication().getService(PluginSettings::class.java)
    }
}
