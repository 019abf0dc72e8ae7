/*
 * Fetches two discovery-page data sets by posting a JSON body to an endpoint chosen from the
 * environment flags, then parsing and trimming the reply inside the HTTP client's callback. Both
 * getters build the same body: the shared request head, the cached coordinates when known, and the
 * city id from getCachedCityId. Each passes the body to asyncPostWithTimeout and returns that
 * call's String result. In the response handler, ResponseStatus.Ack must equal "Success" and the
 * checked list must hold at least two entries; at most three entries are passed on. Every other
 * outcome, including a parse exception, ends in callback.onError. The parsing helpers read fields
 * with opt* getters and skip malformed entries rather than rejecting the whole reply.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.data

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import ctrip.android.basebusiness.env.Env
import ctrip.android.http.CtripHTTPCallback
import ctrip.android.http.CtripHTTPClient
import ctrip.android.location.CTLocationUtil
import ctrip.android.publicproduct.home.view.model.DiscoveryDestRank
import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlayResponse
import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlaying
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendResponse
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil
import ctrip.foundation.util.LogUtil
import java.io.IOException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONObject

class DiscoveryRemoteDataSource : DiscoveryDataSource {

    private val TAG = "DiscoveryRemoteDataSource"

    /**
     * Timeout handed to asyncPostWithTimeout for both requests.
     */
    private val DEFAULT_TIMEOUT = 5000

    /**
     * 获取推荐的目的地数据
     */
    override fun getRecommendDestination(callback: DiscoveryDataSource.RecommendDestinationCallback): String {
        var url = ""
        // Test builds pick by flag: FAT uses its own host, UAT uses the production host when
        // isProEnv is also set and its own host otherwise, and any other test environment leaves
        // the URL empty. Non-test builds use production, adding the isBastionRequest=true query
        // when isBaolei is set.
        url = if (Env.isTestEnv()) {
            // 测试环境
            when {
                Env.isFAT() -> {
                    "http://m.fat.app-qa.example/restapi/soa2/13694/json/RecommendDestination"
                }
                Env.isUAT() -> {
                    if (Env.isProEnv()) {
                        "https://m.app.example/restapi/soa2/13694/json/RecommendDestination"
                    } else {
                        "https://m.uat.app-qa.example/restapi/soa2/13694/json/RecommendDestination"
                    }
                }
                else -> {
                    ""
                }
            }
        } else {
            if (Env.isBaolei()) {
                "https://m.app.example/restapi/soa2/13694/json/RecommendDestination?isBastionRequest=true"
            } else {
                "https://m.app.example/restapi/soa2/13694/json/RecommendDestination"
            }
        }

        val request = JSONObject()
        // A failure while filling the body is only printed, and the request is still sent with
        // whatever fields were put before the exception.
        try {
            // 获取基础请求头
            request.put("head", CtripHTTPClient.buildRequestHead(null))
            // Coordinates are added only when a cached location exists; no fresh location lookup
            // is made here.
            val cd = CTLocationUtil.getCachedCoordinate()
            if (cd != null) {
                val coordinate = JSONObject()
                coordinate.put("longitude", cd.longitude)
                coordinate.put("latitude", cd.latitude)
                request.put("coordinate", coordinate)
            }
            // Sends -1 when no city is cached (see getCachedCityId).
            request.put("cityId", getCachedCityId())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Returns at once with the client's String result; the callback below runs later, when the
        // reply or a failure arrives.
        return HomeHttpUtil.getHttpClient().asyncPostWithTimeout(url, request.toString(), object: CtripHTTPCallback {
            override fun onFailure(req: Request?, e: IOException?) {
                LogUtil.e(TAG, "rec failure onFailure")
                callback.onError()
            }

            override fun onResponse(res: Response?) {
                val body = res?.body()
                val cs = Charset.forName("utf-8")
                // A missing body and an IOException while reading it both leave respStr null,
                // which leads to the "body null" branch.
                val respStr = try { body?.bytes()?.let { String(it, cs) } } catch (e: IOException) { null }
                if (respStr != null) {
                    try {
                        val jsonObject = JSONObject(respStr)
                        // ResponseStatus is read as a string and parsed again. A missing field
                        // gives an empty string, which makes the JSONObject constructor throw, so
                        // the catch routes it to onError.
                        val responseStatus = JSONObject(jsonObject.optString("ResponseStatus"))
                        val ack = responseStatus.optString("Ack")
                        if ("Success" != ack) {
                            LogUtil.e(TAG, "rec failure ack not success")
                            callback.onError()
                            return
                        }
                        val response = parseRecDest(respStr)
                        // Only the ranking list is size-checked: at least two rankings are needed,
                        // while an empty destinations list still reaches onSuccess.
                        if (response.destinationRankingList.size < 2) {
                            LogUtil.e(TAG, "rec failure item size < 2")
                            callback.onError()
                            return
                        }
                        // Keeps destinations with three or more cities and only the first three
                        // rankings: five rankings become three, two stay two.
                        val destinations = response.destinations.filter { it.items.size > 2 }
                        val rankingList = response.destinationRankingList.take(3)
                        callback.onSuccess(DiscoveryRecommendResponse(destinations, rankingList))
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "rec failure unknown", e)
                        // This catch also covers an exception thrown from callback.onSuccess, in
                        // which case onError follows it.
                        callback.onError()
                    }
                } else {
                    LogUtil.e(TAG, "rec failure body null")
                    callback.onError()
                }
            }
        }, DEFAULT_TIMEOUT)
    }

    /**
     * 获取玩些别的版块数据
     */
    override fun getRecommendHotPlaying(callback: DiscoveryDataSource.RecommendHotPlayingCallback): String {
        // Same endpoint selection as getRecommendDestination, with the hot-playing path.
        var url = ""
        url = if (Env.isTestEnv()) {
            // 测试环境
            when {
                Env.isFAT() -> {
                    "http://m.fat.app-qa.example/restapi/soa2/13694/json/RecommendHotPlaying"
                }
                Env.isUAT() -> {
                    if (Env.isProEnv()) {
                        "https://m.app.example/restapi/soa2/13694/json/RecommendHotPlaying"
                    } else {
                        "https://m.uat.app-qa.example/restapi/soa2/13694/json/RecommendHotPlaying"
                    }
                }
                else -> {
                    ""
                }
            }
        } else {
            if (Env.isBaolei()) {
                "https://m.app.example/restapi/soa2/13694/json/RecommendHotPlaying?isBastionRequest=true"
            } else {
                "https://m.app.example/restapi/soa2/13694/json/RecommendHotPlaying"
            }
        }

        val request = JSONObject()
        try {
            // 获取基础请求头
            request.put("head", CtripHTTPClient.buildRequestHead(null))
            val cd = CTLocationUtil.getCachedCoordinate()
            if (cd != null) {
                val coordinate = JSONObject()
                coordinate.put("longitude", cd.longitude)
                coordinate.put("latitude", cd.latitude)
                request.put("coordinate", coordinate)
            }
            request.put("cityId", getCachedCityId())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return HomeHttpUtil.getHttpClient().asyncPostWithTimeout(url, request.toString(), object: CtripHTTPCallback {
            override fun onFailure(req: Request?, e: IOException?) {
                LogUtil.e(TAG, "failure onFailure")
                callback.onError()
            }

            override fun onResponse(res: Response?) {
                val body = res?.body()
                // Same outcome as in the destination request, written with an explicit null check:
                // no body or a read failure leaves respStr null.
                var respStr: String? = null
                if (body != null) {
                    val cs = Charset.forName("utf-8")
                    respStr = try { body.bytes()?.let { String(it, cs) } } catch (e: IOException) { null }
                }
                if (respStr != null) {
                    try {
                        val jsonObject = JSONObject(respStr)

                        val responseStatus = JSONObject(jsonObject.optString("ResponseStatus"))
                        val ack = responseStatus.optString("Ack")
                        if ("Success" != ack) {
                            LogUtil.e(TAG, "failure ack not success")
                            callback.onError()
                            return
                        }
                        val response = parseOtherPlaying(respStr)
                        // Fewer than two items counts as an error; otherwise at most the first
                        // three are delivered.
                        if (response.items.size < 2) {
                            LogUtil.e(TAG, "failure item size < 2")
                            callback.onError()
                            return
                        }
                        val items = response.items.take(3)
                        callback.onSuccess(DiscoveryHotPlayResponse(items))
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "failure unknown", e)
                        callback.onError()
                    }
                } else {
                    LogUtil.e(TAG, "failure body null")
                    callback.onError()
                }
            }
        }, DEFAULT_TIMEOUT)
    }

    /**
     * Returns the CityID of the first cached city. Returns -1 when nothing is cached, the city
     * list is null or empty, its first entry is null, or reading it throws.
     */
    private fun getCachedCityId(): Int {
        var cityId = -1
        try {
            val cc = CTLocationUtil.getCachedCtripCity()
            if (cc != null) {
                val cityList = cc.CityEntities
                if (cityList != null && cityList.size != 0 && cityList[0] != null) {
                    cityId = cityList[0].CityID.toInt()
                    LogUtil.d(TAG, "ctripCity, Name : " + cityList[0].CityName + ", cityID : " + cityList[0].CityID)
                }
            }
        } catch (e: Exception) {
        }
        return cityId
    }

    /**
     * Both arrays are optional: a missing one parses to an empty list, so absent keys never make
     * this throw.
     */
    private fun parseRecDest(resString: String): DiscoveryRecommendResponse {
        val jsonObject = JSONObject(resString)
        val destinations = jsonObject.optJSONArray("destinations")
        val destRanks = jsonObject.optJSONArray("destinationRankingList")
        val response = DiscoveryRecommendResponse(
                parseDestinations(destinations),
                parseDestRank(destRanks)
        )
        return response
    }

    /**
     * An entry is kept only if its items array yields at least three price cities. A non-object
     * entry, or one without items, is skipped without affecting the rest.
     */
    private fun parseDestinations(destJsonArray: JSONArray?): List<DiscoveryRecommendDest> {

        val list = mutableListOf<DiscoveryRecommendDest>()

        if (destJsonArray != null) {
            val length = destJsonArray.length()
            for (i in 0 until length) {
                try {
                    val destJson = destJsonArray.getJSONObject(i)
                    val reasonId = destJson.optString("recommendationReasonId")
                    val reason = destJson.optString("recommendationReason")
                    val recCondition = destJson.optString("recommendationCondition")
                    val citiesJsonArray = destJson.optJSONArray("items")
                    if (citiesJsonArray != null) {
                        val cities = parseCities(citiesJsonArray)
                        if (cities.size >= 3) {
                            val dest = DiscoveryRecommendDest(
                                    reasonId, reason, recCondition, cities
                            )
                            list.add(dest)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }

        return list
    }

    private fun parseCities(cityJsonArray: JSONArray): List<DiscoveryRecommendDest.Dest> {
        val length = cityJsonArray.length()

        val list = mutableListOf<DiscoveryRecommendDest.Dest>()

        // A non-object element is skipped and the loop goes on, unlike a non-price entry. For
        // types price, price, other, price the result has two cities, so parseDestinations drops
        // that destination.
        for (i in 0 until length) {
            try {
                val cityJson = cityJsonArray.getJSONObject(i)
                val cityId = cityJson.optInt("cityId")
                val cityName = cityJson.optString("cityName")
                val valueType = cityJson.optString("valueType")
                // parsing stops at the first entry that is not a price
                if (valueType == "price") {
                    val imageUrl = cityJson.optString("imageUrl")
                    // optDouble without a fallback yields NaN when value is missing or not
                    // numeric.
                    val value = cityJson.optDouble("value")
                    val city = DiscoveryRecommendDest.Dest(
                            cityId, cityName, valueType,
                            value, imageUrl
                    )
                    list.add(city)
                } else {
                    return list
                }
            } catch (e: Exception) {
            }
        }
        return list
    }

    /**
     * Malformed tags are skipped one at a time, and a failing ranking entry is skipped as a whole.
     * Missing string fields come back as empty strings from optString.
     */
    private fun parseDestRank(jsonArray: JSONArray?): List<DiscoveryDestRank> {

        val list = mutableListOf<DiscoveryDestRank>()

        if (jsonArray != null) {
            val length = jsonArray.length()
            for (i in 0 until length) {
                try {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val reasonId = jsonObject.optString("reasonId")
                    val rankingType = jsonObject.optString("rankingType")
                    val title = jsonObject.optString("title")
                    val subTitle = jsonObject.optString("subTitle")
                    val imageUrl = jsonObject.optString("imageUrl")
                    val url = jsonObject.optString("url")

                    val array = jsonObject.optJSONArray("tags")
                    val tags = mutableListOf<DiscoveryDestRank.Tag>()
                    if (array != null) {
                        for (j in 0 until array.length()) {
                            try {
                                val json = array.getJSONObject(j)
                                val key = json.optString("key")
                                val value = json.optString("value")
                                tags.add(DiscoveryDestRank.Tag(key, value))
                            } catch (e: Exception) {
                            }
                        }
                    }

                    try {
                        val model = DiscoveryDestRank(
                                reasonId, rankingType, title,
                                subTitle, imageUrl, url,
                                tags
                        )
                        list.add(model)
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }
            }
        }
        return list
    }

    private fun parseOtherPlaying(resString: String): DiscoveryHotPlayResponse {

        val list = mutableListOf<DiscoveryHotPlaying>()

        val recJsonObject = JSONObject(resString)
        // A missing hotPlayingList gives an empty response, which the caller then rejects as
        // having fewer than two items.
        val jsonArray = recJsonObject.optJSONArray("hotPlayingList")

        if (jsonArray != null) {
            val length = jsonArray.length()
            for (i in 0 until length) {
                try {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val typeId = jsonObject.optString("typeId")
                    val typeName = jsonObject.optString("typeName")
                    val title = jsonObject.optString("title")
                    // Here value falls back to 0.0, whereas parseCities leaves NaN for a missing
                    // value.
                    val value = jsonObject.optDouble("value", 0.0)
                    val imageUrl = jsonObject.optString("imageUrl")
                    val url = jsonObject.optString("url")
                    val place = jsonObject.optString("place")
                    val model = DiscoveryHotPlaying(
                            typeId, typeName, title,
                            value, imageUrl, url,
                            place
                    )
                    list.add(model)
                } catch (e: Exception) {
                }
            }
        }
        return DiscoveryHotPlayResponse(list)
    }

}
