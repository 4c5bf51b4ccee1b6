/*
 * Converts recursively in both directions between org.json values and React Native bridge maps and
 * arrays. jsonToMap and jsonToArray check each JSON value's runtime type and copy it into a
 * WritableMap or WritableArray. mapToJson and arrayToJson read each entry's ReadableType and build
 * a JSONObject or JSONArray. Nested objects and arrays recurse through the matching pair of
 * methods.
 */
package com.prisavik.softphonebridge

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonReactConvert {
    @Throws(JSONException::class)
    fun jsonToMap(jsonObject: JSONObject): WritableMap {
        val map = Arguments.createMap()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val o = jsonObject[key]
            // A key holding JSONObject.NULL becomes an explicit null entry in the map rather than
            // being left out.
            if (o == null || o === JSONObject.NULL) {
                map.putNull(key)
            } else if (o is JSONObject) {
                map.putMap(key, jsonToMap(o))
            } else if (o is JSONArray) {
                map.putArray(key, jsonToArray(o))
            } else if (o is Boolean) {
                map.putBoolean(key, o)
            } else if (o is Int) {
                map.putInt(key, o)
            } else if (o is Double) {
                map.putDouble(key, o)
            } else if (o is String) {
                map.putString(key, o)
            } else {
                // A value of any other runtime type is sent as its string form, so a Long
                // 3000000000 reaches JS as the text "3000000000".
                map.putString(key, o.toString())
            }
        }
        return map
    }

    @Throws(JSONException::class)
    fun jsonToArray(jsonArray: JSONArray): WritableArray {
        val array = Arguments.createArray()
        val size = jsonArray.length()
        // The size check only guards the loop, and an empty JSONArray yields an empty
        // WritableArray.
        if (size > 0) {
            for (i in 0 until size) {
                val o = jsonArray[i]
                // JSONObject.NULL elements are pushed as null, so every later element keeps its
                // index.
                if (o === JSONObject.NULL) {
                    array.pushNull()
                } else if (o is JSONObject) {
                    array.pushMap(jsonToMap(o))
                } else if (o is JSONArray) {
                    array.pushArray(jsonToArray(o))
                } else if (o is Boolean) {
                    array.pushBoolean(o)
                } else if (o is Int) {
                    array.pushInt(o)
                } else if (o is Double) {
                    array.pushDouble(o)
                } else if (o is String) {
                    array.pushString(o)
                } else {
                    array.pushString(o.toString())
                }
            }
        }
        return array
    }

    @Throws(JSONException::class)
    fun mapToJson(readableMap: ReadableMap?): JSONObject {
        val obj = JSONObject()
        // readableMap must not be null, because a null argument throws NullPointerException at the
        // !! here.
        val iterator = readableMap!!.keySetIterator()
        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            val type = readableMap.getType(key)
            // A type not listed below falls into the empty else branch, and its key is left out of
            // the result.
            when (type) {
                ReadableType.Null -> obj.put(key, JSONObject.NULL)
                ReadableType.Boolean -> obj.put(
                    key,
                    readableMap.getBoolean(key)
                )
                // Every bridge number is read as a double, so an integer 5 sent from JS ends up as
                // 5.0 in the JSON.
                ReadableType.Number -> obj.put(
                    key,
                    readableMap.getDouble(key)
                )
                ReadableType.String -> obj.put(
                    key,
                    readableMap.getString(key)
                )
                // Nested maps and arrays recurse, so the result mirrors the full depth of the
                // input.
                ReadableType.Map -> obj.put(
                    key,
                    mapToJson(readableMap.getMap(key))
                )
                ReadableType.Array -> obj.put(
                    key,
                    arrayToJson(readableMap.getArray(key))
                )
                else -> {
                }
            }
        }
        return obj
    }

    @Throws(JSONException::class)
    fun arrayToJson(readableArray: ReadableArray?): JSONArray {
        val array = JSONArray()
        // This has the same non-null requirement as mapToJson, and a size of 0 returns an empty
        // JSONArray.
        val size = readableArray!!.size()
        if (size > 0) {
            for (i in 0 until size) {
                val type = readableArray.getType(i)
                // An element of an unlisted type is skipped rather than stored as null, so each
                // later element moves down one index.
                when (type) {
                    ReadableType.Null -> array.put(JSONObject.NULL)
                    ReadableType.Boolean -> array.put(readableArray.getBoolean(i))
                    // As in mapToJson, numbers are stored as doubles, so 2 becomes 2.0.
                    ReadableType.Number -> array.put(readableArray.getDouble(i))
                    ReadableType.String -> array.put(readableArray.getString(i))
                    ReadableType.Map -> array.put(
                        mapToJson(
                            readableArray.getMap(i)
                        )
                    )
                    ReadableType.Array -> array.put(
                        arrayToJson(
                            readableArray.getArray(i)
                        )
                    )
                    else -> {
                    }
                }
            }
        }
        return array
    }
}
