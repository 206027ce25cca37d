/*
 * Wraps a Ktor HTTP call in a ResponseStatus. A 2xx response has its body deserialized into the
 * reified type. Any other status becomes a failure carrying the raw body text and the HTTP status
 * code. Thrown exceptions become failures tagged with a DataConstantHelper error code.
 */
package com.cd.test_cases_generator.data.utils

import com.cd.test_cases_generator.data.network.ResponseStatus
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.nio.channels.UnresolvedAddressException
import kotlin.coroutines.cancellation.CancellationException

object DataFunctionHelper {


    internal suspend inline fun <reified NetworkReturn> networkCall(
        apiCall: suspend () -> HttpResponse
    ): ResponseStatus<NetworkReturn> {
        return try {
            val response = apiCall()
            if (response.status.isSuccess()) {
                ResponseStatus.success(response.body())
            } else {
                val errorMessage = response.bodyAsText()
                ResponseStatus.failure(data = errorMessage, response.status.value)
            }
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so the generic Exception branch below does not swallow it
            // and turn it into a failure.
            throw exception
        } catch (exception: Exception) {
            parseException(exception)
        }
    }

    fun <NetworkReturn> parseException(exception: Exception): ResponseStatus<NetworkReturn> {
        return if (exception is UnresolvedAddressException)
            ResponseStatus.failure(exception.message.orEmpty(), DataConstantHelper.NO_INTERNET_CONNECTION)
        else ResponseStatus.failure(exception.message.orEmpty(), DataConstantHelper.UNKNOWN_ERROR)
    }
}
