// Stand-in for the IntelliJ IDEA host, which no registry here serves: it boots the IntelliJ core of
// kotlin-compiler, loads the plug-in from META-INF/plugin.xml, keeps the settings, runs the action on a Kotlin
// file at a caret as the editor's popup menu does, and shows the settings page in a Swing window.
package standin.ide

import com.intellij.core.CoreApplicationEnvironment
import com.intellij.mock.MockApplication
import com.intellij.mock.MockFileDocumentManagerImpl
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.diagnostic.DefaultLogger
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.StandardFileSystems
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.file.UpdateAddedFileProcessor
import org.jetbrains.kotlin.K1Deprecation
import org.jetbrains.kotlin.cli.jvm.compiler.EnvironmentConfigFiles
import org.jetbrains.kotlin.cli.jvm.compiler.KotlinCoreEnvironment
import org.jetbrains.kotlin.config.CompilerConfiguration
import org.w3c.dom.Element
import java.awt.BorderLayout
import java.awt.Frame
import java.awt.Toolkit
import java.beans.Introspector
import java.nio.file.Files
import java.nio.file.Path
import java.util.Properties
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.swing.WindowConstants
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.system.exitProcess

const val GENERATE_TEST_CASES = "Generate Test Cases"

/**
 * One running stand-in IDE with one project. Settings live in [configDir], one file a
 * PersistentStateComponent, named by its @State storage.
 */
class StandInIde private constructor(private val disposable: Disposable, val project: Project, val configDir: Path) {
    private val application = ApplicationManager.getApplication() as MockApplication
    private val pluginXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(StandInIde::class.java.getResourceAsStream("/META-INF/plugin.xml"))
    private val stateComponents = mutableListOf<PersistentStateComponent<Any>>()

    /** The actions of plugin.xml by their text. */
    val actions = mutableMapOf<String, AnAction>()
    val configurables = mutableListOf<Configurable>()

    private fun load() {
        register(FileDocumentManager::class.java, object : MockFileDocumentManagerImpl(Key.create("document"), { DocumentImpl(it) }) {
            // The files the plug-in writes have no document: PSI writes them straight to disk.
            override fun getDocument(file: VirtualFile) = if (file.isWritable) null else super.getDocument(file)
            override fun getLineSeparator(file: VirtualFile?, project: Project?) = "\n"
        })
        register(NotificationGroupManager::class.java, NotificationGroupManager().apply {
            elements("notificationGroup").forEach { registerGroup(it.getAttribute("id")) }
        })
        elements("applicationService").forEach {
            val service = instance(it.getAttribute("serviceImplementation"))
            @Suppress("UNCHECKED_CAST")
            if (service is PersistentStateComponent<*>) loadState(service as PersistentStateComponent<Any>)
            register(service.javaClass, service)
        }
        elements("applicationConfigurable").forEach { configurables += instance(it.getAttribute("instance")) as Configurable }
        elements("action").forEach { actions[it.getAttribute("text")] = instance(it.getAttribute("class")) as AnAction }
    }

    private fun elements(tag: String) = pluginXml.getElementsByTagName(tag).let { list -> (0 until list.length).map { list.item(it) as Element } }

    private fun instance(className: String): Any = Class.forName(className).getDeclaredConstructor().newInstance()

    private fun <T : Any> register(serviceClass: Class<T>, service: T) {
        application.picoContainer.unregisterComponent(serviceClass.name)
        application.registerService(serviceClass, service)
    }

    private fun storageFile(component: PersistentStateComponent<Any>): Path =
        configDir.resolve(component.javaClass.getAnnotation(State::class.java).storages.first().value)

    /** The state's writable String properties, which are what the files keep. */
    private fun stateProperties(state: Any) = Introspector.getBeanInfo(state.javaClass).propertyDescriptors
        .filter { it.propertyType == String::class.java && it.writeMethod != null }

    private fun loadState(component: PersistentStateComponent<Any>) {
        stateComponents += component
        val file = storageFile(component)
        if (!Files.exists(file)) return
        val stored = Properties().apply { Files.newInputStream(file).use { loadFromXML(it) } }
        val state = component.state
        stateProperties(state).forEach { property -> stored.getProperty(property.name)?.let { property.writeMethod(state, it) } }
        component.loadState(state)
    }

    private fun saveStates() = stateComponents.forEach { component ->
        val state = component.state
        val properties = Properties()
        stateProperties(state).forEach { properties.setProperty(it.name, it.readMethod(state)?.toString() ?: "") }
        Files.createDirectories(configDir)
        Files.newOutputStream(storageFile(component)).use { properties.storeToXML(it, null) }
    }

    /**
     * Opens [file] with the caret at [line]:[column] (both from 1), runs update() of the action with
     * [actionText] and prints whether it is enabled; only then runs actionPerformed on this thread, as
     * the editor's popup menu would, and waits until all it queued for the event thread has run.
     */
    fun runAction(actionText: String, file: Path, line: Int, column: Int) {
        val action = actions.getValue(actionText)
        val virtualFile = StandardFileSystems.local().findFileByPath(file.toAbsolutePath().normalize().toString())
            ?: error("No file $file")
        val psiFile = PsiManager.getInstance(project).findFile(virtualFile) ?: error("No source file $file")
        val offset = StringUtil.lineColToOffset(psiFile.text, line - 1, column - 1)
        val editor = Editor { CaretModel { Caret { offset } } }
        val event = AnActionEvent(project, mapOf(CommonDataKeys.PSI_FILE to psiFile, CommonDataKeys.EDITOR to editor))
        application.runReadAction { action.update(event) }
        val enabled = event.presentation.isEnabledAndVisible
        println("[Action] $actionText: ${if (enabled) "enabled" else "disabled"}")
        if (enabled) {
            action.actionPerformed(event)
            do SwingUtilities.invokeAndWait {} while (Toolkit.getDefaultToolkit().systemEventQueue.peekEvent() != null)
        }
    }

    /** Shows the settings page in a window with OK, Cancel and Apply, until it is closed. */
    fun showSettings(configurable: Configurable = configurables.single()) = SwingUtilities.invokeAndWait {
        val dialog = JDialog(null as Frame?, configurable.displayName, true)
        val applyIfModified = { if (configurable.isModified) configurable.apply() }
        fun button(text: String, onClick: () -> Unit) = JButton(text).apply { addActionListener { onClick() } }
        dialog.add(configurable.createComponent(), BorderLayout.CENTER)
        dialog.add(JPanel().apply {
            add(button("OK") { applyIfModified(); dialog.dispose() })
            add(button("Cancel") { dialog.dispose() })
            add(button("Apply", applyIfModified))
        }, BorderLayout.SOUTH)
        configurable.reset()
        dialog.defaultCloseOperation = WindowConstants.DISPOSE_ON_CLOSE
        dialog.pack()
        dialog.setLocationRelativeTo(null)
        dialog.isVisible = true
        configurable.disposeUIResources()
    }

    /** Saves the settings and shuts the IDE down. */
    fun stop() {
        saveStates()
        Disposer.dispose(disposable)
    }

    companion object {
        @OptIn(K1Deprecation::class)
        fun start(
            configDir: Path = Path.of(System.getProperty("standin.ide.config") ?: "${System.getProperty("user.home")}/.standin-idea/config")
        ): StandInIde {
            // The core's default logger throws on error(); the IDE's prints.
            Logger.setFactory { category ->
                object : DefaultLogger(category) {
                    override fun error(message: String?, t: Throwable?, vararg details: String) {
                        System.err.println("[Log error] $category: ${message ?: t}")
                    }
                }
            }
            val disposable = Disposer.newDisposable()
            val environment = KotlinCoreEnvironment.createForProduction(disposable, CompilerConfiguration(), EnvironmentConfigFiles.JVM_CONFIG_FILES)
            val area = ApplicationManager.getApplication().extensionArea
            if (!area.hasExtensionPoint("com.intellij.updateAddedFileProcessor")) {
                CoreApplicationEnvironment.registerExtensionPoint(area, "com.intellij.updateAddedFileProcessor", UpdateAddedFileProcessor::class.java)
            }
            return StandInIde(disposable, environment.project, configDir).apply { load() }
        }
    }
}

/**
 * `generate <file.kt> <line>:<column>` runs "Generate Test Cases" there; `settings` opens the settings page.
 */
fun main(args: Array<String>) {
    val ide = StandInIde.start()
    when (args.firstOrNull()) {
        "generate" -> {
            val (line, column) = args[2].split(":").map(String::toInt)
            ide.runAction(GENERATE_TEST_CASES, Path.of(args[1]), line, column)
        }
        "settings" -> ide.showSettings()
        else -> System.err.println("usage: generate <file.kt> <line>:<column> | settings")
    }
    ide.stop()
    exitProcess(0)
}
