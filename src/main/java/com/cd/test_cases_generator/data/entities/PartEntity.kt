/*
 * A content part; its text is null when JSON omits it.
 */
package com.cd.test_cases_generator.data.entities

import kotlinx.serialization.Serializable

@Serializable
data class PartEntity(
    val text: String? = null
)
