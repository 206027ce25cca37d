/*
 * Contract for requesting test cases for a method's source, with an optional class name and parent
 * class list, returned as a ResponseStatus.
 */
package com.cd.test_cases_generator.domain.repository

import com.cd.test_cases_generator.data.entities.GeminiResponseEntity
import com.cd.test_cases_generator.data.network.ResponseStatus

interface ITestCasesRepository {

    suspend fun getTestCases(
        apiKey: String,
        method: String,
        className: String? = null,
        parentClassList: String? = null
    ): ResponseStatus<GeminiResponseEntity>
}
