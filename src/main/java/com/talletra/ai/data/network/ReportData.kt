/*
 * Serializable payload holding a single text field, empty by default.
 */
package com.talletra.ai.data.network

import kotlinx.serialization.Serializable

@Serializable
data class ReportData(val text: String = "")
