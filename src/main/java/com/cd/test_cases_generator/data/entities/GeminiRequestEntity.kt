package com.cd.test_cases_generator.data.entities

import kotlinx.serialization.Serializable

/**
 * The body of Gemini's generateContent request.
 */
@Serializable
data class GeminiRequestEntity(
    val contents: List<ContentEntity>
)
