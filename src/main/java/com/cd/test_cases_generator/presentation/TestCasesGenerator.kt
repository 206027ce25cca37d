/*
 * Turns a chosen Kotlin function into a generated JUnit test file. The entry point checks the
 * function and rejects it if a test file for it already exists or if it is not public. Otherwise
 * GetTestCasesUseCase is asked for test code, built from the function text, its class name and its
 * supertypes. A [yes]/[no] marker in the reply picks either the androidTest or the test source
 * set. The chosen builder reparses the reply as Kotlin, keeps its properties and annotated test
 * functions, merges imports, wraps them in a new class and writes the file on the UI thread.
 */
package com.cd.test_cases_generator.presentation

import com.cd.test_cases_generator.data.network.ResponseStatus
import com.cd.test_cases_generator.domain.use_cases.GetTestCasesUseCase
import com.cd.test_cases_generator.presentation.interfaces.ErrorDialogHandler
import com.cd.test_cases_generator.presentation.settings.PluginSettings
import com.cd.test_cases_generator.presentation.utils.testCasesCanOnlyBeGeneratedForPublicFunctions
import com.cd.test_cases_generator.presentation.utils.testCasesForThisFunctionAlreadyGenerated
import com.cd.test_cases_generator.presentation.utils.toSnakeCase
import com.cd.test_cases_generator.presentation.utils.toTitleCase
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiManager
import com.intellij.psi.util.PsiTreeUtil
import kotlinx.coroutines.runBlocking
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtObjectDeclaration
import org.jetbrains.kotlin.psi.psiUtil.getSuperNames
import org.jetbrains.kotlin.psi.psiUtil.visibilityModifierType

/**
 * Holds the project that files are written into and the handler through which rejections and
 * failures are shown to the user instead of being thrown.
 */
class TestCasesGenerator(private val project: Project, private val errorDialogHandler: ErrorDialogHandler) {
    operator fun invoke(ktFunction: KtFunction?) {
        val methodName = ktFunction?.name
        val methodFilePath = ktFunction?.containingFile?.virtualFile?.path
        val methodText = ktFunction?.text
        // A null function, one without a name, one whose containing file has no virtual file, or
        // one with no text goes to the generic error branch.
        if (ktFunction != null && methodName != null && methodFilePath != null && methodText != null) {
            // A missing visibility modifier means Kotlin's default public, so both an explicit
            // public and a bare declaration pass, while private, internal and protected fail.
            val isPublic = ktFunction.hasModifier(KtTokens.PUBLIC_KEYWORD) ||
                    ktFunction.visibilityModifierType() == null
            // The duplicate check runs before the visibility check, so a non-public function that
            // already has a test file gets the duplicate message.
            if (ifTestCasesForMethodAlreadyExists(methodFilePath, methodName)) {
                errorDialogHandler.onShowMessage(errorMessage = testCasesForThisFunctionAlreadyGenerated())
            } else if (!isPublic) {
                errorDialogHandler.onShowMessage(errorMessage = testCasesCanOnlyBeGeneratedForPublicFunctions())
            } else {
                getTestCases(ktFunction, methodName, methodFilePath, methodText)
            }
        } else {
            errorDialogHandler.onError(project = project)
        }
    }

    /**
     * Looks for the title-cased method name plus "Tests.kt" in both the unit test and androidTest
     * folders derived from the source path; a file in either blocks generation, because the source
     * set is only chosen later from the reply. Only these exact paths are checked.
     */
    private fun ifTestCasesForMethodAlreadyExists(methodFilePath: String, methodName: String): Boolean {
        val testCasesFilePath = getTestFileDirPath(methodFilePath) + "/" + methodName.toTitleCase() + "Tests.kt"
        val androidTestCasesFilePath = getAndroidTestFileDirPath(methodFilePath) + "/" + methodName.toTitleCase() +
                "Tests.kt"
        val testCasesVirtualFile = LocalFileSystem.getInstance().findFileByPath(testCasesFilePath)
        val androidTestCasesVirtualFile = LocalFileSystem.getInstance().findFileByPath(androidTestCasesFilePath)
        return testCasesVirtualFile != null || androidTestCasesVirtualFile != null
    }

    /**
     * Gathers context for the request, calls the use case and routes the reply to one of the two
     * file builders.
     */
    private fun getTestCases(
        ktMethod: KtFunction,
        methodName: String,
        methodFilePath: String,
        methodText: String
    ) {
        // runBlocking holds the calling thread until the use case returns, so the builders also
        // run on this thread and only the final disk write is posted for later.
        runBlocking {
            // getParentOfType finds the nearest enclosing KtClass, and an object is not one. So
            // for a top-level function or one inside an object both values stay null. For class
            // Foo : Bar(), Baz the supertypes are sent as the single string "Bar, Baz".
            val containingClass = PsiTreeUtil.getParentOfType(ktMethod, KtClass::class.java)
            val containingClassName = containingClass?.name
            val containingClassParent = containingClass?.getSuperNames()?.joinToString(separator = ", ")
            val apiKey = PluginSettings.getInstance().state.apiKey
            val response = GetTestCasesUseCase().invoke(
                apiKey = apiKey,
                method = methodText,
                className = containingClassName,
                parentClassList = containingClassParent
            )

            when (response) {
                is ResponseStatus.Failure -> {
                    TestCasesGeneratorAction.pluginLogger.error(
                        "Error while generating test cases for $methodText with error:- " +
                                "${response.errorMessage}, error code:- ${response.errorCode}"
                    )
                    errorDialogHandler.onError(project = project, errorMessage = response.errorMessage)
                }

                is ResponseStatus.Success -> {
                    print(response.toString())
                    // Only the first part of the first candidate is read; a missing link anywhere
                    // in that chain gives an empty string, which the blank check treats as an
                    // error.
                    val content = response.data.candidates
                        ?.getOrNull(0)?.content?.parts?.getOrNull(0)?.text ?: ""
                    if (content.isBlank()) {
                        errorDialogHandler.onError(project = project)
                    } else {
                        // The response marks with [yes] or [no] whether the tests need an Android environment
                        val regex = Regex("\\[(yes|no)]", RegexOption.IGNORE_CASE)
                        // Only the first marker found counts. With no marker the default "yes"
                        // sends the result to androidTest, while "[No]" in any letter case sends
                        // it to the unit test folder.
                        val value = regex.find(content)?.groupValues?.get(1) ?: "yes"

                        if (value.contains(other = "no", ignoreCase = true)) {
                            createTestCasesFile(
                                method = ktMethod,
                                methodName = methodName,
                                sourceFilePath = methodFilePath,
                                testCases = content
                            )
                        } else {
                            createAndroidTestCasesFile(
                                method = ktMethod,
                                methodName = methodName,
                                sourceFilePath = methodFilePath,
                                testCases = content
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an instrumented test class under src/androidTest from the reply text and opens it
     * once written.
     */
    private fun createAndroidTestCasesFile(
        method: KtFunction,
        methodName: String,
        sourceFilePath: String,
        testCases: String
    ) {
        val fileFactory = PsiFileFactory.getInstance(project)
        // The reply is parsed into a throwaway Kotlin PSI tree only to read its structure; the
        // name AndroidTest.kt is never written to disk.
        val dummyInMemoryPsiFile = fileFactory.createFileFromText(
            "AndroidTest.kt",
            KotlinLanguage.INSTANCE,
            testCases
        )

        if (dummyInMemoryPsiFile is KtFile) {
            val classMembers = mutableListOf<String>()
            val importList = linkedSetOf<String>()

            // Only top-level classes are read, so a reply whose code is not inside a class is
            // rejected here. Members from several classes are merged into the one generated class.
            val classes = dummyInMemoryPsiFile.declarations.filterIsInstance<KtClass>()
            if (classes.isEmpty()) {
                errorDialogHandler.onError(project = project)
                return
            }

            // Properties are copied with their full text, including annotations and initialisers,
            // so fields such as rules or mocks keep their setup.
            classes.forEach { clazz ->
                clazz.getProperties().forEach { property ->
                    classMembers.add(property.text)
                }

                // A function is kept when any of its annotations has the short name Test, Before
                // or After; all other functions of the class are dropped.
                val functions = clazz.declarations.filterIsInstance<KtFunction>()
                functions.forEach { function ->
                    val isTestFunction = function.annotationEntries.any {
                        it.shortName?.asString() in validTestFunctionAnnotations()
                    }
                    if (isTestFunction) { classMembers.add(function.text) }
                }
            }

            // Every import of the reply is kept here, unlike the unit test builder, which filters
            // them.
            dummyInMemoryPsiFile.importDirectives.forEach { directive ->
                val importText: String? = directive.text
                if (importText != null) { importList.add(importText) }
            }

            // The linked set keeps insertion order and ignores duplicates, so these runner imports
            // appear once even if the reply already had them.
            importList.add("import org.junit.runner.RunWith")
            importList.add("import androidx.test.ext.junit.runners.AndroidJUnit4")

            val className = methodName.toTitleCase() + "Tests"
            val testFilePath = getAndroidTestFileDirPath(sourceFilePath)
            var functionsText = ""
            // Each member gets four spaces before its first line only, with a blank line between
            // members and none after the last; later lines keep their indentation from the reply.
            // For members A and B the text is "    A\n\n    B\n".
            classMembers.forEach { member ->
                functionsText += "    $member\n${if (classMembers.last() != member) "\n" else ""}"
            }
            // The import for the function under test goes last, after the runner imports.
            val functionImport = getFunctionImportStatement(method)
            importList.add(functionImport)

            val testCasesFile = getAndroidTestClassText(
                androidTestFilePath = testFilePath,
                className = className,
                functionsText = functionsText,
                imports = importList.joinToString(separator = "\n")
            )

            val psiFile = fileFactory.createFileFromText(className + ".kt", KotlinLanguage.INSTANCE, testCasesFile)

            // Create the necessary directories and add the file to the project
            ApplicationManager.getApplication().invokeLater {
                // createDirectories creates any missing folders on the path and returns its
                // virtual directory; if no PSI directory is found for it, nothing is written and
                // no message is shown.
                val packageDir = VfsUtil.createDirectories(testFilePath)
                val directory = PsiManager.getInstance(project).findDirectory(packageDir)
                if (directory != null) {
                    // PSI changes need write access, and the write command action grants it inside
                    // a single undoable command.
                    WriteCommandAction.runWriteCommandAction(project) {
                        // The generated in-memory file is added to the directory. Only if the
                        // added file has a virtual file is it refreshed and then opened in the
                        // editor with focus.
                        val createdFile = directory.add(psiFile) as? PsiFile
                        val virtualFile = createdFile?.virtualFile
                        if (virtualFile != null) {
                            virtualFile.refresh(false, false)
                            FileEditorManager.getInstance(project).openFile(virtualFile, true)
                        }
                    }
                }
            }
        } else { errorDialogHandler.onError(project = project) }
    }

    /**
     * Builds a plain JVM test class under src/test. Its steps match the Android builder except for
     * the import filter and the runner.
     */
    private fun createTestCasesFile(
        method: KtFunction,
        methodName: String,
        sourceFilePath: String,
        testCases: String
    ) {
        val fileFactory = PsiFileFactory.getInstance(project)
        val dummyInMemoryPsiFile = fileFactory.createFileFromText(
            "Test.kt",
            KotlinLanguage.INSTANCE,
            testCases
        )

        if (dummyInMemoryPsiFile is KtFile) {
            val classMembers = mutableListOf<String>()
            val importList = linkedSetOf<String>()

            val classes = dummyInMemoryPsiFile.declarations.filterIsInstance<KtClass>()
            if (classes.isEmpty()) {
                errorDialogHandler.onError(project = project)
                return
            }

            classes.forEach { clazz ->
                clazz.getProperties().forEach { property ->
                    classMembers.add(property.text)
                }

                val functions = clazz.declarations.filterIsInstance<KtFunction>()
                functions.forEach { function ->
                    val isTestFunction = function.annotationEntries.any {
                        it.shortName?.asString() in validTestFunctionAnnotations()
                    }
                    if (isTestFunction) { classMembers.add(function.text) }
                }
            }

            dummyInMemoryPsiFile.importDirectives.forEach { directive ->
                val importText: String? = directive.text
                if (importText != null) {
                    // Keeps JUnit imports but drops runner imports, which are replaced by the
                    // fixed pair below. So "import org.junit.Assert.assertEquals" passes, while
                    // "import org.junit.runner.RunWith" and "import io.mockk.mockk" are dropped.
                    if (importText.contains("org.junit") && !importText.contains("org.junit.runner")) {
                        importList.add(importText)
                    }
                }
            }

            importList.add("import org.junit.runner.RunWith")
            importList.add("import org.junit.runners.JUnit4")

            val className = methodName.toTitleCase() + "Tests"
            val testFilePath = getTestFileDirPath(sourceFilePath)
            var functionsText = ""
            classMembers.forEach { member ->
                functionsText += "    $member\n${if (classMembers.last() != member) "\n" else ""}"
            }
            val functionImport = getFunctionImportStatement(method)
            importList.add(functionImport)

            val testCasesFile = getTestClassText(
                testFilePath = testFilePath,
                className = className,
                functionsText = functionsText,
                imports = importList.joinToString(separator = "\n")
            )

            val psiFile = fileFactory.createFileFromText(className + ".kt", KotlinLanguage.INSTANCE, testCasesFile)

            // Create the necessary directories and add the file to the project
            ApplicationManager.getApplication().invokeLater {
                val packageDir = VfsUtil.createDirectories(testFilePath)
                val directory = PsiManager.getInstance(project).findDirectory(packageDir)
                if (directory != null) {
                    WriteCommandAction.runWriteCommandAction(project) {
                        val createdFile = directory.add(psiFile) as? PsiFile
                        val virtualFile = createdFile?.virtualFile
                        if (virtualFile != null) {
                            virtualFile.refresh(false, false)
                            FileEditorManager.getInstance(project).openFile(virtualFile, true)
                        }
                    }
                }
            }
        } else { errorDialogHandler.onError(project = project) }
    }

    private fun validTestFunctionAnnotations(): Array<String> =
        arrayOf(
            "Test",
            "Before",
            "After"
        )

    /**
     * Builds the import for the function under test from its file's package. The class is checked
     * first, so for package com.x a method of class Foo gives "import com.x.Foo", even inside an
     * object nested in Foo. A function in object Util gives "import com.x.Util.bar", and a
     * top-level function gives "import com.x.bar".
     */
    private fun getFunctionImportStatement(function: KtFunction): String {
        val containingFile = function.containingKtFile
        val packageName = containingFile.packageFqName.asString()
        val containingClass = PsiTreeUtil.getParentOfType(function, KtClass::class.java)
        val containingObject = PsiTreeUtil.getParentOfType(function, KtObjectDeclaration::class.java)
        val functionName = function.name
        return when {
            containingClass != null ->  "import $packageName.${containingClass.name}"
            containingObject != null -> "import $packageName.${containingObject.name}.$functionName"
            else ->                     "import $packageName.$functionName"
        }
    }

    /**
     * For "/p/app/src/main/java/com/x/FooBar.kt" this swaps the source-set folder and drops the
     * extension. It then passes "FooBar" through toSnakeCase to name a folder, so each source file
     * gets its own test folder with one test file per method. If the path has no "/src/main/", the
     * folder is placed beside the source file.
     */
    private fun getAndroidTestFileDirPath(sourceFilePath: String): String {
        val testSourcePath = sourceFilePath.replace("/src/main/", "/src/androidTest/").substringBefore(".kt")
        val lastPart = testSourcePath.substringAfterLast("/").substringBefore(".kt")
        val firstPart = testSourcePath.substringBeforeLast("/")
        val testFileLastPart = lastPart.toSnakeCase()
        return "$firstPart/$testFileLastPart"
    }

    /**
     * Same derivation as the androidTest path, with "/src/test/" as the target. The existence
     * check and the unit test builder both rely on it, so they always agree on the location.
     */
    private fun getTestFileDirPath(sourceFilePath: String): String {
        val testSourcePath = sourceFilePath.replace("/src/main/", "/src/test/").substringBefore(".kt")
        val lastPart = testSourcePath.substringAfterLast("/").substringBefore(".kt")
        val firstPart = testSourcePath.substringBeforeLast("/")
        val testFileLastPart = lastPart.toSnakeCase()
        return "$firstPart/$testFileLastPart"
    }

    /**
     * Puts together the package taken from the path, the joined imports, the AndroidJUnit4 runner
     * annotation and the collected members. The template lines start at column zero, so trimIndent
     * removes only the first and last blank lines.
     */
    fun getAndroidTestClassText(
        androidTestFilePath: String,
        className: String,
        functionsText: String,
        imports: String
    ): String {
        // "/p/app/src/androidTest/java/com/x/foo_bar" becomes
        // ".p.app.src.androidTest.java.com.x.foo_bar", and substringAfter leaves "com.x.foo_bar".
        // A kotlin source root has "src.androidTest.kotlin." as the marker instead. If neither
        // marker is present, the whole dotted path is kept.
        return """
package ${androidTestFilePath.replace("/", ".").substringAfter("src.androidTest.java.").substringAfter("src.androidTest.kotlin.")}

$imports

@RunWith(AndroidJUnit4::class)                    
class $className {
                    
$functionsText                 
}
    """.trimIndent()
    }

    /**
     * Same layout as the Android template with the JUnit4 runner. The package matches the target
     * folder only when the path contains one of the markers.
     */
    fun getTestClassText(
        testFilePath: String,
        className: String,
        functionsText: String,
        imports: String
    ): String {
        // Same package derivation as the Android variant, with "src.test.java." or "src.test.kotlin."
        // as the marker.
        return """
package ${testFilePath.replace("/", ".").substringAfter("src.test.java.").substringAfter("src.test.kotlin.")}

$imports

@RunWith(JUnit4::class)
class $className {
                    
$functionsText                 
}
""".trimIndent()
    }
}
