package com.cd.test_cases_generator.data.entities

import kotlinx.serialization.Serializable

/**
 * The body of Gemini's generateContent reply; only the candidates' texts are read, other fields are
 * ignored.
 */
@Serializable
data class GeminiResponseEntity(
    val candidates: List<CandidateEntity>? = null
)
