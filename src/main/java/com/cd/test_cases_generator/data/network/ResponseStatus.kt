package com.cd.test_cases_generator.data.network

/**
 * The outcome of a network call: the decoded reply, or the error text with an HTTP status or one of
 * DataConstantHelper's codes.
 */
sealed class ResponseStatus<out T> {
    data class Success<out T>(val data: T) : ResponseStatus<T>()

    data class Failure(val errorMessage: String, val errorCode: Int) : ResponseStatus<Nothing>()

    companion object {
        fun <T> success(data: T): ResponseStatus<T> = Success(data)

        fun failure(data: String, code: Int): ResponseStatus<Nothing> = Failure(data, code)
    }
}
