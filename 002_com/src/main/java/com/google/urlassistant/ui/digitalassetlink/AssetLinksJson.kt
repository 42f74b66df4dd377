package com.google.urlassistant.ui.digitalassetlink

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

private val PRETTY = Json { prettyPrint = true }

/**
 * The Digital Asset Links statement list that lets the app [packageName], signed with
 * [fingerprints] (SHA-256, colon-separated hex), handle all URLs of the site that serves it.
 */
fun assetLinksJson(packageName: String, fingerprints: List<String>): String =
  PRETTY.encodeToString(
    JsonArray.serializer(),
    buildJsonArray {
      add(
        buildJsonObject {
          put("relation", JsonArray(listOf(JsonPrimitive("delegate_permission/common.handle_all_urls"))))
          put(
            "target",
            buildJsonObject {
              put("namespace", "android_app")
              put("package_name", packageName)
              put("sha256_cert_fingerprints", JsonArray(fingerprints.map(::JsonPrimitive)))
            },
          )
        }
      )
    },
  )

/** Where the site [domain] must serve the statement list. */
fun assetLinksLocation(domain: String) = "https://$domain/.well-known/assetlinks.json"
