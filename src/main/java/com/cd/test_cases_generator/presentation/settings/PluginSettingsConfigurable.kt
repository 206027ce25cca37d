/*
 * Builds a settings page with one text field for a Gemini API key and a link that opens the
 * key-creation page in the system browser. The platform calls createComponent to build the UI,
 * reset to load the stored key, isModified to compare the field with the stored value, and apply
 * to save it to PluginSettings. apiKeyField is the state these calls share, and it is null before
 * createComponent and after disposeUIResources.
 */
package com.cd.test_cases_generator.presentation.settings

import com.intellij.icons.AllIcons
import com.intellij.openapi.options.Configurable
import com.intellij.ui.JBColor
import com.intellij.ui.components.JBLabel
import com.intellij.ui.components.JBPanel
import com.intellij.ui.components.JBTextField
import com.intellij.ui.util.preferredHeight
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Desktop
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.net.URI
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

class PluginSettingsConfigurable : Configurable {

    private var apiKeyField: JBTextField? = null

    override fun createComponent(): JPanel {
        val mainPanel = JBPanel<JBPanel<*>>()
        mainPanel.layout = BoxLayout(mainPanel, BoxLayout.Y_AXIS)
        mainPanel.add(createApiKeySection())
        mainPanel.add(Box.createVerticalStrut(10))
        mainPanel.add(createGenerateApiKeySection())
        return mainPanel
    }

    private fun createGenerateApiKeySection(): JBPanel<JBPanel<*>> {
        val linkLabel = JLabel(
            "<html><a href='https://aistudio.google.com/apikey'><u>Create Gemini API Key</u></a></html>",
            AllIcons.Ide.External_link_arrow,
            SwingConstants.RIGHT
        )
        linkLabel.foreground = JBColor.BLUE
        linkLabel.cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)
        // An unbounded width with a fixed preferred height lets BoxLayout stretch the label
        // sideways without letting it grow taller.
        linkLabel.maximumSize = Dimension(Int.MAX_VALUE, linkLabel.preferredHeight)

        // A JLabel does not follow HTML anchors by itself, so the browser is opened from this
        // click handler.
        linkLabel.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent?) {
                Desktop.getDesktop().browse(URI("https://aistudio.google.com/apikey"))
            }
        })

        val linkPanel = JBPanel<JBPanel<*>>()
        linkPanel.layout = BoxLayout(linkPanel, BoxLayout.X_AXIS)
        linkPanel.add(linkLabel)
        linkPanel.maximumSize = Dimension(Int.MAX_VALUE, linkPanel.preferredHeight)

        return linkPanel
    }


    private fun createApiKeySection(): JBPanel<JBPanel<*>> {
        val panel = JBPanel<JBPanel<*>>()
        panel.layout = BoxLayout(panel, BoxLayout.X_AXIS)

        val apiKeyLabel = JBLabel("Gemini API Key : ")
        panel.add(apiKeyLabel)
        panel.add(Box.createHorizontalStrut(10))

        apiKeyField = JBTextField()
        apiKeyField?.apply {
            maximumSize = Dimension(Int.MAX_VALUE, preferredHeight)
        }
        // The extra 20 pixels give the row some vertical padding while still stopping BoxLayout
        // from stretching it to fill the panel.
        panel.maximumSize = Dimension(Int.MAX_VALUE, panel.preferredHeight + 20)
        panel.add(apiKeyField)
        return panel
    }

    override fun apply() {
        // Returns without saving when no field exists, so an apply call before the UI is built
        // leaves the stored key unchanged.
        val apiKeyText = apiKeyField?.text ?: return
        PluginSettings.getInstance().state.apiKey = apiKeyText
    }

    override fun reset() {
        apiKeyField?.text = PluginSettings.getInstance().state.apiKey
    }

    override fun isModified(): Boolean {
        val apiKeyText = apiKeyField?.text
        val savedState = PluginSettings.getInstance().state
        return savedState.apiKey != apiKeyText
    }

    override fun getDisplayName(): String = "Test Cases Generator Settings"

    override fun disposeUIResources() {
        // Dropping the reference makes later apply and reset calls skip the released field.
        apiKeyField = null
        super.disposeUIResources()
    }
}
