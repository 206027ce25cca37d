package com.cd.test_cases_generator.data.utils

/**
 * Codes stay below 100, so they never clash with HTTP status codes passed in the same failure
 * slot.
 */
object DataConstantHelper {
    const val UNKNOWN_ERROR = 1 // Any unexpected failure; the exception message is passed along with it.
    const val NO_INTERNET_CONNECTION = 2 // The host could not be resolved, usually because there is no internet connection.
}
