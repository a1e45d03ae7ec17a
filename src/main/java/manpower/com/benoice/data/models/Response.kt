/*
 * Wraps an operation's result as loading, success with data, or failure with an exception.
 */
package manpower.com.benoice.data.models

sealed class Response<out T> {
    object Loading : Response<Nothing>()
    data class Success<out T>(val data: T) : Response<T>()
    data class Failure(val e: Exception) : Response<Nothing>()
}
