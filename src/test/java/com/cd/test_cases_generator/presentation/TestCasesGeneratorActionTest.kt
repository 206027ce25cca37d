/*
 * Drives the Generate Test Cases action in StandInIde on a copy of the sample PriceCalculator.kt,
 * checking when it is enabled, which functions it refuses, and how the API key it asks for is
 * kept.
 */
package com.cd.test_cases_generator.presentation

import com.cd.test_cases_generator.presentation.settings.PluginSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class TestCasesGeneratorActionTest : StandInIdeTest() {

    /**
     * Lazy because root is injected after construction; the copy is written on first use.
     */
    private val source by lazy { sampleSource("PriceCalculator.kt") }

    @Test
    fun `the action is enabled only with the caret inside a named function`() {
        assertTrue(generate(file = source, line = 5, column = 20).contains("Generate Test Cases: enabled"))
        assertTrue(generate(file = source, line = 1, column = 3).contains("Generate Test Cases: disabled"))
    }

    @Test
    fun `functions with generated tests and private functions are refused before any request`() {
        PluginSettings.getInstance().state.apiKey = "key"
        for (testSet in listOf("test", "androidTest")) {
            // An empty TotalWithTaxTests.kt under the price_calculator package folder counts as
            // generated tests, in test and androidTest alike.
            val existing = writeFile("app/src/$testSet/java/com/example/calc/price_calculator/TotalWithTaxTests.kt", "")
            assertTrue(
                generate(file = source, line = 5, column = 20)
                    .contains("[Error dialog] Test Cases Generator: Test cases for this function have already been generated.")
            )
            Files.delete(existing)
        }
        assertTrue(
            generate(file = source, line = 9, column = 20)
                .contains("[Error dialog] Test Cases Generator: Test cases can only be generated for public functions.")
        )
    }

    @Test
    fun `the API key asked for on first use is stored across restarts, and a blank one is not`() {
        assertTrue(generate(file = source, line = 9, column = 20, input = "  \n").contains("[Dialog] API Key Required"))
        assertEquals("", PluginSettings.getInstance().state.apiKey)

        generate(file = source, line = 9, column = 20, input = "typed-key\n")
        // The restart keeps root/config, so the key must come back from disk.
        restartIde()

        assertEquals("typed-key", PluginSettings.getInstance().state.apiKey)
        assertFalse(generate(file = source, line = 9, column = 20).contains("[Dialog]"))
    }
}
