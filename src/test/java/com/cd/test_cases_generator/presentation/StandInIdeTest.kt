package com.cd.test_cases_generator.presentation

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import standin.ide.GENERATE_TEST_CASES
import standin.ide.StandInIde
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path

/**
 * Runs the plug-in in the stand-in IDE, with a project and the IDE's settings in a fresh folder.
 */
abstract class StandInIdeTest {
    @TempDir
    lateinit var root: Path
    lateinit var ide: StandInIde

    @BeforeEach
    fun startIde() {
        ide = StandInIde.start(configDir = root.resolve("config"))
    }

    @AfterEach
    fun stopIde() = ide.stop()

    fun restartIde() {
        ide.stop()
        startIde()
    }

    fun writeFile(relativePath: String, text: String): Path =
        root.resolve(relativePath).also { Files.createDirectories(it.parent); Files.writeString(it, text) }

    /** Copies a source file of the sample project into this test's project, under [sourceRoot] of src/main. */
    fun sampleSource(fileName: String, sourceRoot: String = "java"): Path = writeFile(
        relativePath = "app/src/main/$sourceRoot/com/example/calc/$fileName",
        text = Files.readString(Path.of("sample/app/src/main/java/com/example/calc/$fileName"))
    )

    /**
     * Runs "Generate Test Cases" at [line]:[column] of [file], answering any prompt with [input], and
     * returns what the IDE printed.
     */
    fun generate(file: Path, line: Int, column: Int, input: String = ""): String {
        val out = System.out
        val printed = ByteArrayOutputStream()
        System.setIn(ByteArrayInputStream(input.toByteArray()))
        System.setOut(PrintStream(printed, true))
        try {
            ide.runAction(actionText = GENERATE_TEST_CASES, file = file, line = line, column = column)
        } finally {
            System.setOut(out)
        }
        return printed.toString().also(::print)
    }
}
