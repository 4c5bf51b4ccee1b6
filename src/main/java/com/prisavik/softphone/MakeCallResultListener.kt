/*
 * Callback that receives a placed call's outcome as JSON, either success or failure.
 */
package com.prisavik.softphone

import org.json.JSONObject

interface MakeCallResultListener {
    fun onCallSuccess(callData: JSONObject)
    fun onCallFailure(failureData: JSONObject)
}
