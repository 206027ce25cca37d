/*
 * Reply candidate; content is null when the JSON omits it.
 */
package com.cd.test_cases_generator.data.entities

import kotlinx.serialization.Serializable

@Serializable
data class CandidateEntity(
    val content: ContentEntity? = null
)
