package cz.alrenex.ass.api

import com.squareup.moshi.JsonClass

/**
 * The feedback request; Moshi finds its adapter, AssRequestJsonAdapter, by name.
 */
@JsonClass(generateAdapter = true)
data class AssRequest(
    val deviceModel: String,
    val appVersion: String,
    val deviceMake: String,
    val appName: String,
    val osVersion: String,
    val platform: String,
    val buildNumber: Int,
    val bundleId: String,
    val note: String? = null,
    val customData: Map<String, Any>? = null
)
