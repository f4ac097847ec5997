/*
 * Decides whether the running app must be force-updated by downloading a JSON array of rules and
 * testing each against the app version, country, OS major version and device id. checkForceUpdate
 * drives the flow: readForceUpdateInfo supplies the text, and a rule must pass the version,
 * country, OS and device checks in that order before its update_url is stored in forceUpdateURL
 * and true is returned. When nothing matches or any step throws, the result is false and
 * forceUpdateURL keeps whatever an earlier call stored.
 */
package com.elsadex.x_half.shared.utils

import android.os.Build
import java.io.IOException
import java.net.URL
import org.json.JSONArray

object FFForceUpdateTool {
    // force update file; the system property xhalf.forceupdate.url points it elsewhere
    private val forceUpdateInfoFileURL: String
        get() = System.getProperty("xhalf.forceupdate.url") ?: "https://config.example/update/force_update_android.json"
    // os version
    private val osVersion = Build.VERSION.RELEASE
    // force update url
    var forceUpdateURL = ""
        private set
    // check force update
    fun checkForceUpdate(version: String, country: String, localDeviceId: String): Boolean {
        // Blocks on a network read, so it runs on whatever thread calls it. An empty version never
        // matches, because the version test is the first filter every rule must pass.
        FFLog.d("ForceUpdate", "current version = $version")
        FFLog.d("ForceUpdate", "current country = $country")

        try {
            // get force update info
            val data = readForceUpdateInfo()
            // An empty body, including the empty string returned after an IOException, skips all
            // rules and ends in false.
            if (data.isNotEmpty()) {
                val configArray = JSONArray(data)
                val configArrayLen = configArray.length()
                // Rules are tried in array order and the loop stops at the first full match, so
                // earlier entries take priority.
                for (itemIdx in 0 until configArrayLen) {
                    val itemObject = configArray.getJSONObject(itemIdx)
                    val requiredVersion =
                        itemObject.optString(FORCE_UPDATE_INFO_ITEM.REQUIRED_VERSION.value)
                    FFLog.d(
                        "ForceUpdate",
                        "requiredVersion = $requiredVersion"
                    )
                    // 判断当前版本字符串长度是否大于 0
                    if (version.isNotEmpty()) {
                        // 判断 requiredVersion 的长度是否大于 0
                        if (requiredVersion.isNotEmpty()) {
                            // 判断当前版本 < requiredVersion
                            if (isCurVerSatisfiedForceUpdate(version, requiredVersion)) {
                                val targetCountry =
                                    itemObject.optString(FORCE_UPDATE_INFO_ITEM.TARGET_COUNTRY.value)
                                FFLog.d("ForceUpdate", "targetCountry = $targetCountry")
                                // 判断当前的国家地区是否符合要求
                                if (isCountrySatisfiedForceUpdate(country, targetCountry)) {
                                    val targetOSVersion =
                                        itemObject.optString(FORCE_UPDATE_INFO_ITEM.TARGET_OS_VERSION.value)
                                    FFLog.d("ForceUpdate", "targetOSVersion = $targetOSVersion")
                                    // 判断当前 OSVersion 是否符合要求
                                    if (isOSVerSatisfiedForceUpdate(targetOSVersion)) {
                                        val targetDeviceId =
                                            itemObject.optString(FORCE_UPDATE_INFO_ITEM.TARGET_DEVICE_UNIQUE_ID.value)
                                        FFLog.d("ForceUpdate", "targetDeviceId = $targetDeviceId")
                                        // 判断当前设备是否符合要求
                                        if (isDeviceIdSatisfiedForceUpdate(
                                                localDeviceId,
                                                targetDeviceId,
                                                country
                                            )
                                        ) {
                                            val updateURL =
                                                itemObject.optString(FORCE_UPDATE_INFO_ITEM.UPDATE_URL.value)
                                            FFLog.d("ForceUpdate", "updateURL = $updateURL")
                                            // A missing update_url key gives an empty string from
                                            // optString, yet the method still returns true.
                                            forceUpdateURL = updateURL
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any throw inside the loop, such as malformed JSON, a non-numeric OS target or a
            // non-hex device id character, aborts the whole scan, so later rules are not tried.
            FFLog.w("FFForceUpdateTool.andro", e.toString())
            return false
        }
        return false
    }

    // read force update info from remote server
    private fun readForceUpdateInfo(): String {
        return try {
            // Only IOException is caught here; other failures reach the catch in checkForceUpdate.
            val url = URL(forceUpdateInfoFileURL)
            val connection = url.openConnection()
            val inputStream = connection.getInputStream()
            inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            FFLog.w("FFForceUpdateTool.andro", e.toString())
            ""
        }
    }

    // parse version to ints
    private fun parseVersion(version: String): List<Int> {
        // Validate and convert version number to a digital array
        return version.split(".").map { it ->
            it.toIntOrNull() ?: throw NumberFormatException("Invalid version number format.")
        }
    }

    // return true when cur ver < requiredModel
    private fun isCurVerSatisfiedForceUpdate(curVer: String, requiredModel: String): Boolean {
        try {
            // A part that is not an integer, such as the empty part in "1..2", makes parseVersion
            // throw; the catch below logs it and the rule does not match.
            val curVerArray = mutableListOf<Int>().apply { addAll(parseVersion(curVer)) }
            val requiredModelArray = mutableListOf<Int>().apply { addAll(parseVersion(requiredModel)) }
            val maxLength = maxOf(curVerArray.size, requiredModelArray.size)

            // Pad the smaller array with zeros to make the longest length
            curVerArray += List(maxLength - curVerArray.size) { 0 }
            // Padding makes "1.2" compare as [1, 2, 0], so against "1.2.1" the third parts give 0
            // < 1 and true.
            requiredModelArray += List(maxLength - requiredModelArray.size) { 0 }

            // Perform digital comparison and return a result
            for (i in 0 until maxLength) {
                // The first differing part decides; equal versions fall through to false, so only
                // versions strictly below the required one are forced.
                if (curVerArray[i] < requiredModelArray[i]) {
                    return true
                } else if (curVerArray[i] > requiredModelArray[i]) {
                    return false
                }
            }
        } catch (e: Exception) {
            FFLog.w("FFForceUpdateTool.andro", e.toString())
        }
        return false
    }

    // check country
    private fun isCountrySatisfiedForceUpdate(country: String, targetCountry: String): Boolean {
        return if ("all" == targetCountry || "" == targetCountry) {
            true
        } else {
            // Pieces are compared exactly, so a target of "cn, us" yields " us", which does not
            // equal "us".
            val targetCountryList = targetCountry.split(",")
            targetCountryList.contains(country)
        }
    }

    // Check if the cur os ver meet the requirement
    private fun isOSVerSatisfiedForceUpdate(targetOSVersion: String): Boolean {
        // A missing key reads as empty and sets no OS limit. A release of "14" has no dot, so
        // substringBefore keeps "14", and against a target of "13" the check passes.
        return if ("" == targetOSVersion) {
            true
        } else {
            // Only the major part of a release such as "14.1" is compared; a non-numeric value
            // throws and the caller's catch then turns the whole check into false.
            osVersion.substringBefore(".").toInt() >= targetOSVersion.toInt()
        }
    }

    // Check if current device info meet requirement
    private fun isDeviceIdSatisfiedForceUpdate(curDeviceId: String, targetDeviceId: String, country: String): Boolean {
        // A target of "f" or an empty target matches any device in any country; every other target
        // also requires the country to be "cn".
        if ("f" == targetDeviceId || 0 == targetDeviceId.length) {
            return true
        }
        val curLastChar = curDeviceId.lastOrNull() ?: return false
        val targetLastChar = targetDeviceId.lastOrNull() ?: return false

        // Only the last character of each id is compared, read as a hexadecimal digit; a non-hex
        // character throws and fails the whole check in checkForceUpdate.
        val curValue = curLastChar.lowercaseChar().digitToInt(16)
        val targetValue = targetLastChar.lowercaseChar().digitToInt(16)

        // A local id ending in 'a' (10) against a target ending in 'C' (12) gives 10 in 0..12,
        // true when country is "cn"; a local 'd' (13) gives false.
        return (curValue in 0..targetValue) && country == "cn"
    }
}
