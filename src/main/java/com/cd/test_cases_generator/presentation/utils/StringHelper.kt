/*
 * Supplies the fixed user-facing texts for progress messages, notifications and the API key
 * prompt. Each is a function that returns a literal string, so every caller shows the same
 * wording.
 */
package com.cd.test_cases_generator.presentation.utils

fun generatingUnitTestCases() = "Generating unit test cases..."
fun pleaseConnectYourDeviceToInternetToGenerateTestCases() =
    "No internet connection, Please connect your device to internet to generate test cases"

fun testCasesForThisFunctionAlreadyGenerated() =
    "Test cases for this function have already been generated."

fun testCasesCanOnlyBeGeneratedForPublicFunctions() =
    "Test cases can only be generated for public functions."

fun testCasesGenerator() = "Test Cases Generator"
fun someErrorOccurred() = "Some error occurred"
fun enterApiKeyForCommentGeneration() = "Enter your API key for the Comment Generation"
fun apiKeyRequired() = "API Key Required"
