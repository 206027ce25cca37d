/*
 * Exercises the one settings page registered with StandInIde through createComponent, reset,
 * isModified and apply, checking that the stored key is shown and an edit is stored.
 */
package com.cd.test_cases_generator.presentation.settings

import com.cd.test_cases_generator.presentation.StandInIdeTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Component
import java.awt.Container
import javax.swing.JTextField

class PluginSettingsConfigurableTest : StandInIdeTest() {

    /**
     * Depth-first search for the first JTextField in the component tree, so the test does not
     * depend on the page's layout.
     */
    private fun Component.textField(): JTextField? =
        this as? JTextField ?: (this as? Container)?.components?.firstNotNullOfOrNull { it.textField() }

    @Test
    fun `the page shows the stored key, an edit is modified and apply stores it`() {
        PluginSettings.getInstance().state.apiKey = "stored-key"
        // single() fails unless exactly one page is registered.
        val configurable = ide.configurables.single()
        val field = configurable.createComponent().textField()!!
        configurable.reset()
        assertEquals("Test Cases Generator Settings", configurable.displayName)
        assertEquals("stored-key", field.text)
        assertFalse(configurable.isModified)

        field.text = "edited-key"
        assertTrue(configurable.isModified)
        configurable.apply()
        assertEquals("edited-key", PluginSettings.getInstance().state.apiKey)
    }
}
