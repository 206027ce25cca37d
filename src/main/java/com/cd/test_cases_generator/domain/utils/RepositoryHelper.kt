/*
 * Factory that builds a new ITestCasesRepositoryImpl around the client returned by
 * HttpClientHelper.getClient() each time one is requested, with nothing cached here.
 */
package com.cd.test_cases_generator.domain.utils

import com.cd.test_cases_generator.data.network.HttpClientHelper
import com.cd.test_cases_generator.data.repository.ITestCasesRepositoryImpl
import com.cd.test_cases_generator.domain.repository.ITestCasesRepository

object RepositoryHelper {


    fun getTestCasesRepository() : ITestCasesRepository {
        return ITestCasesRepositoryImpl(HttpClientHelper.getClient())
    }
}
