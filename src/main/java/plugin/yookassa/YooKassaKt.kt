package plugin.yookassa

import com.google.gson.Gson
import plugin.yookassa.model.response.Response

/**
 * Reads a payment answer of the payments API from its JSON text.
 */
fun fromGsonToResponse(json: String): Response = Gson().fromJson(json, Response::class.java)
