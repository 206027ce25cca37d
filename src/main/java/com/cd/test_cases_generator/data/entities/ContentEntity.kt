package com.cd.test_cases_generator.data.entities

import kotlinx.serialization.Serializable

/**
 * One content of a request or a reply candidate; a reply's content may come without parts.
 */
@Serializable
data class ContentEntity(
    val parts: List<PartEntity>? = null
)
