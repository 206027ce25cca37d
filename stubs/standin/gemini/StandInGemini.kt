// Stand-in for Gemini's generateContent API, a language model that no machine here can reach. It serves
// POST /v1beta/models/gemini-2.0-flash:generateContent on this machine, refuses any key it was not started
// with as Gemini does (HTTP 400, an error body in Gemini's shape), and computes its reply from the prompt:
// a Kotlin JUnit4 test class for the function the prompt names, tagged [yes] for Android supertypes, else [no].
package standin.gemini

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetSocketAddress
import java.net.URLDecoder

const val GENERATE_CONTENT_PATH = "/v1beta/models/gemini-2.0-flash:generateContent"

/** Supertype names that make tests instrumented: they need an Android device. */
private val androidTypes = Regex("Activity|Fragment|ViewModel|Service|Receiver|Provider|Application|Context|View")

/**
 * Listens on 127.0.0.1:[port] (0: a free port) and answers requests that carry [apiKey].
 */
class StandInGemini(private val apiKey: String, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext(GENERATE_CONTENT_PATH, ::answer)
        start()
    }

    /** The address to give the plug-in in testCasesGenerator.geminiUrl. */
    val url = "http://127.0.0.1:${server.address.port}$GENERATE_CONTENT_PATH"

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) = exchange.use {
        val key = exchange.requestURI.rawQuery.orEmpty().split("&")
            .firstOrNull { it.startsWith("key=") }?.let { URLDecoder.decode(it.removePrefix("key="), Charsets.UTF_8) }
        val (status, body) = if (exchange.requestMethod != "POST" || key != apiKey) {
            400 to buildJsonObject {
                putJsonObject("error") {
                    put("code", 400)
                    put("message", "API key not valid. Please pass a valid API key.")
                    put("status", "INVALID_ARGUMENT")
                }
            }
        } else {
            val prompt = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                .getValue("contents").jsonArray[0].jsonObject.getValue("parts").jsonArray[0].jsonObject.getValue("text").jsonPrimitive.content
            200 to buildJsonObject {
                putJsonArray("candidates") {
                    addJsonObject {
                        putJsonObject("content") {
                            putJsonArray("parts") { addJsonObject { put("text", testCasesFor(prompt)) } }
                            put("role", "model")
                        }
                        put("finishReason", "STOP")
                    }
                }
                put("modelVersion", "gemini-2.0-flash")
            }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/**
 * The reply to a prompt of the plug-in: it names the function's text after "for the method", then
 * optionally "defined inside class X" and "whose parent class are A, B".
 */
fun testCasesFor(prompt: String): String {
    val method = prompt.substringAfter("for the method\n")
    val function = Regex("""fun\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)\s*\(([^)]*)\)""").find(method)
        ?: return "I could not find a function in the prompt."
    val name = function.groupValues[1]
    val className = Regex("""defined inside class (\w+)""").find(prompt)?.groupValues?.get(1)
    val parents = Regex("""whose parent class are (.+?) also tell me""").find(prompt)?.groupValues?.get(1).orEmpty()
    val android = androidTypes.containsMatchIn(parents)
    val instance = className?.replaceFirstChar { it.lowercaseChar() }
    val arguments = splitParameters(function.groupValues[2]).joinToString(", ") { parameter ->
        "${parameter.substringBefore(":").trim().split(" ").last()} = ${sampleValue(parameter.substringAfter(":").substringBefore("=").trim())}"
    }
    val call = "${instance?.let { "$it." }.orEmpty()}$name($arguments)"
    val runner = if (android) "androidx.test.ext.junit.runners.AndroidJUnit4" else "org.junit.runners.JUnit4"
    val fixture = if (className == null) "" else """
    private lateinit var $instance: $className

    @Before
    fun setUp() {
        $instance = $className()
    }
"""
    return """
import org.hamcrest.CoreMatchers.notNullValue
import org.hamcrest.MatcherAssert.assertThat
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import $runner

@RunWith(${runner.substringAfterLast(".")}::class)
class ${name.replaceFirstChar { it.uppercaseChar() }}Test {
$fixture
    @Test
    fun ${name}ReturnsAResult() {
        assertThat($call, notNullValue())
    }

    @Test
    fun ${name}GivesTheSameResultForTheSameArguments() {
        assertEquals($call, $call)
    }
}

${if (android) "[yes]" else "[no]"}
""".trimStart()
}

/** Splits a parameter list at the commas that are not inside type arguments or parentheses. */
private fun splitParameters(parameters: String): List<String> {
    var depth = 0
    val result = mutableListOf(StringBuilder())
    for (char in parameters) {
        when (char) {
            '<', '(' -> depth++
            '>', ')' -> depth--
        }
        if (char == ',' && depth == 0) result += StringBuilder() else result.last().append(char)
    }
    return result.map { it.toString().trim() }.filter { it.isNotEmpty() }
}

/** A simple argument of [type]. */
private fun sampleValue(type: String): String = when {
    type.endsWith("?") -> "null"
    type == "String" -> "\"text\""
    type == "Int" || type == "Short" || type == "Byte" -> "1"
    type == "Long" -> "1L"
    type == "Double" -> "1.0"
    type == "Float" -> "1f"
    type == "Boolean" -> "true"
    type == "Char" -> "'a'"
    type.startsWith("List") -> "emptyList()"
    type.startsWith("Set") -> "emptySet()"
    type.startsWith("Map") -> "emptyMap()"
    else -> "$type()"
}

/** `<api key> [port]`: serves until the process is stopped. */
fun main(args: Array<String>) {
    val server = StandInGemini(apiKey = args[0], port = args.getOrNull(1)?.toInt() ?: 0)
    println("Stand-in Gemini at ${server.url}")
}
