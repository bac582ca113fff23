/*
 * Turns any Throwable from a request into one exception type that carries an HTTP code and a
 * readable message, so callers handle every failure in a single shape.
 */
package co.valmera.app.data.network.retrofit

import com.google.gson.JsonParser
import retrofit2.HttpException

/** A failed request: the HTTP code (0 when no answer came) and the backend's message. */
class RetrofitException(val errorMessage: String?, val code: Int, cause: Throwable) : RuntimeException(errorMessage, cause) {

    companion object {
        /**
         * An error that is already a RetrofitException passes through unchanged. For an HTTP
         * error, the error body is parsed as JSON and its message field is used. If the body is
         * missing, is not an object or has no message, runCatching falls back to the status text.
         * For example, a 404 whose body is {"message":"Not found"} gives "Not found" with code
         * 404. Any other error, such as a network failure, gets code 0.
         */
        fun from(error: Throwable): RetrofitException = when (error) {
            is RetrofitException -> error
            is HttpException -> RetrofitException(
                runCatching { JsonParser.parseString(error.response()?.errorBody()?.string()).asJsonObject.get("message").asString }
                    .getOrDefault(error.message()), error.code(), error)
            else -> RetrofitException(error.message, 0, error)
        }
    }
}
