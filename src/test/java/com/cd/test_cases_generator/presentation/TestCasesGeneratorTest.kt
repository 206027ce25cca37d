/*
 * Runs the action end to end against a StandInGemini server on a free port, reached through the
 * testCasesGenerator.geminiUrl system property, and checks the generated file's folder, package,
 * imports and runner, and that a refused key writes nothing.
 */
package com.cd.test_cases_generator.presentation

import com.cd.test_cases_generator.presentation.settings.PluginSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import standin.gemini.StandInGemini
import java.nio.file.Files

class TestCasesGeneratorTest : StandInIdeTest() {
    private lateinit var gemini: StandInGemini

    @BeforeEach
    fun startGemini() {
        gemini = StandInGemini(apiKey = "gemini-key")
        // The property points the plug-in at this server; clearing it afterwards keeps the closed
        // port's address from later tests.
        System.setProperty("testCasesGenerator.geminiUrl", gemini.url)
        // The same key the server was started with, so requests pass its check.
        PluginSettings.getInstance().state.apiKey = "gemini-key"
    }

    @AfterEach
    fun stopGemini() {
        gemini.stop()
        System.clearProperty("testCasesGenerator.geminiUrl")
    }

    private fun imports(text: String) = text.lines().filter { it.startsWith("import ") }.map { it.removePrefix("import ") }

    @Test
    fun `unit tests go under src test with the org junit imports only and are opened`() {
        val printed = generate(file = sampleSource("PriceCalculator.kt"), line = 5, column = 20)

        val testFile = root.resolve("app/src/test/java/com/example/calc/price_calculator/TotalWithTaxTests.kt")
        val text = Files.readString(testFile)
        // FileEditorManager prints the opened file's path and whole text, so this ties what was
        // opened to what is on disk.
        assertTrue(printed.contains("[Opened] $testFile\n$text"))
        assertTrue(text.startsWith("package com.example.calc.price_calculator\n"))
        // The reply imports hamcrest, org.junit and the runner; for this plain class the hamcrest
        // lines are dropped and the tested class's import comes last.
        assertEquals(
            listOf(
                "org.junit.Assert.assertEquals", "org.junit.Before", "org.junit.Test", "org.junit.runner.RunWith",
                "org.junit.runners.JUnit4", "com.example.calc.PriceCalculator"
            ),
            imports(text)
        )
        // The reply names its class TotalWithTaxTest; the written class is TotalWithTaxTests,
        // matching the file name.
        assertTrue(text.contains("@RunWith(JUnit4::class)\nclass TotalWithTaxTests {"))
        assertTrue(text.contains("    private lateinit var priceCalculator: PriceCalculator\n\n    @Before\n"))
        assertTrue(text.contains("    @Test\n    fun totalWithTaxReturnsAResult() {"))
    }

    @Test
    fun `tests of an Android class go under src androidTest with all the reply's imports`() {
        generate(file = sampleSource("CartViewModel.kt"), line = 8, column = 10)

        val text = Files.readString(root.resolve("app/src/androidTest/java/com/example/calc/cart_view_model/AddItemTests.kt"))
        assertTrue(text.startsWith("package com.example.calc.cart_view_model\n"))
        // Here all seven reply imports stay, hamcrest included, ahead of the class import.
        assertEquals(
            listOf(
                "org.hamcrest.CoreMatchers.notNullValue", "org.hamcrest.MatcherAssert.assertThat",
                "org.junit.Assert.assertEquals", "org.junit.Before", "org.junit.Test", "org.junit.runner.RunWith",
                "androidx.test.ext.junit.runners.AndroidJUnit4", "com.example.calc.CartViewModel"
            ),
            imports(text)
        )
        assertTrue(text.contains("@RunWith(AndroidJUnit4::class)"))
        assertTrue(text.contains("fun addItemGivesTheSameResultForTheSameArguments()"))
    }

    @Test
    fun `sources under a kotlin source root get their package, not their path`() {
        // Under src/main/kotlin the output keeps the kotlin folder, but the package comes from the
        // package line, com.example.calc, not the path.
        generate(file = sampleSource(fileName = "PriceCalculator.kt", sourceRoot = "kotlin"), line = 5, column = 20)
        generate(file = sampleSource(fileName = "CartViewModel.kt", sourceRoot = "kotlin"), line = 8, column = 10)

        assertTrue(Files.readString(root.resolve("app/src/test/kotlin/com/example/calc/price_calculator/TotalWithTaxTests.kt"))
            .startsWith("package com.example.calc.price_calculator\n"))
        assertTrue(Files.readString(root.resolve("app/src/androidTest/kotlin/com/example/calc/cart_view_model/AddItemTests.kt"))
            .startsWith("package com.example.calc.cart_view_model\n"))
    }

    @Test
    fun `a refused key is shown with Gemini's error text and writes no file`() {
        // Not the server's key, so it answers HTTP 400 with its JSON error body.
        PluginSettings.getInstance().state.apiKey = "wrong-key"

        val printed = generate(file = sampleSource("PriceCalculator.kt"), line = 5, column = 20)

        // The notification's text is Gemini's raw error body, after the title.
        assertTrue(printed.contains("[Notification ERROR] Test Cases Generator: {\"error\":{\"code\":400,\"message\":\"API key not valid."))
        assertFalse(Files.exists(root.resolve("app/src/test")))
        assertFalse(Files.exists(root.resolve("app/src/androidTest")))
    }
}
