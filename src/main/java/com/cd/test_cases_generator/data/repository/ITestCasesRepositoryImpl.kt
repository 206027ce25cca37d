/*
 * Builds a prompt asking for JUnit4 tests of one Kotlin method, posts it as JSON with the API key
 * to a generateContent endpoint, and wraps the outcome in a ResponseStatus. A 2xx reply is decoded
 * into GeminiResponseEntity, and any other status keeps the raw body text and numeric code.
 * Cancellation propagates. The only state is the injected HttpClient, which must be able to
 * serialize the entities to and from JSON.
 */
package com.cd.test_cases_generator.data.repository

import com.cd.test_cases_generator.data.entities.ContentEntity
import com.cd.test_cases_generator.data.entities.GeminiRequestEntity
import com.cd.test_cases_generator.data.entities.GeminiResponseEntity
import com.cd.test_cases_generator.data.entities.PartEntity
import com.cd.test_cases_generator.data.network.ResponseStatus
import com.cd.test_cases_generator.data.utils.DataFunctionHelper
import com.cd.test_cases_generator.domain.repository.ITestCasesRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

class ITestCasesRepositoryImpl(private val client: HttpClient) : ITestCasesRepository {

    override suspend fun getTestCases(
        apiKey: String,
        method: String,
        className: String?,
        parentClassList: String?
    ): ResponseStatus<GeminiResponseEntity> {
        // The class clause appears only when className is non-null, so a parentClassList passed
        // with a null className is dropped. For example, className "Foo" with a blank
        // parentClassList adds just "defined inside class Foo".
        val text =
            "Generates JUnit4 test cases in kotlin containing only single assertion per test case for the method\n$method" +
                    (className?.let {
                        "\ndefined inside class $it" + (if (parentClassList.isNullOrBlank()) "" else " whose parent class are $parentClassList")
                    } ?: "") +
                    " also tell me whether to add these test cases in androidTest folder or not by simply adding yes or no in square bracket (eg [yes]), use only AndroidJunitRunner for instrumented tests, you can also use ActivityScenario class to create instance of Activity or ViewModel etc`"
        // The whole prompt travels as a single part inside a single content entry.
        val requestBody = GeminiRequestEntity(
            listOf(
                ContentEntity(
                    listOf(PartEntity(text))
                )
            )
        )

        return try {
            // The system property testCasesGenerator.geminiUrl points the plug-in at another server.
            val statement = client.post(System.getProperty("testCasesGenerator.geminiUrl", "https://generativelanguage.googleapis.com/v1beta/models/gemini-2.0-flash:generateContent")) {
                // The key is sent as the query parameter "key", not as a header.
                parameter("key", apiKey)
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }

            if (statement.status.isSuccess()) {
                val response = statement.body<GeminiResponseEntity>()
                ResponseStatus.success(response)
            } else {
                // For example, a 400 reply yields a failure carrying the server's error text and
                // the code 400.
                ResponseStatus.failure(
                    statement.bodyAsText(),
                    statement.status.value
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so the generic catch below does not turn a cancelled coroutine into an
            // ordinary failure result.
            throw e
        } catch (e: Exception) {
            // Any other exception from the request or decoding comes back as a ResponseStatus
            // instead of being thrown.
            DataFunctionHelper.parseException(e)
        }
    }
}
