/*
 * Domain entry point that requests generated test cases for a method, optionally with class and
 * parent-class context, passing every argument unchanged to a repository obtained on each call.
 */
package com.cd.test_cases_generator.domain.use_cases

import com.cd.test_cases_generator.data.entities.GeminiResponseEntity
import com.cd.test_cases_generator.data.network.ResponseStatus
import com.cd.test_cases_generator.domain.utils.RepositoryHelper

class GetTestCasesUseCase(

) {

    suspend operator fun invoke(
        apiKey: String,
        method: String,
        className: String? = null,
        parentClassList: String? = null
    ): ResponseStatus<GeminiResponseEntity> {
        return RepositoryHelper.getTestCasesRepository().getTestCases(apiKey, method, className, parentClassList)
    }
}
