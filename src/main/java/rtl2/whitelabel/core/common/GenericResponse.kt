/*
 * A sealed result, either success with optional data or an error with code and message, so a when
 * over it can be exhaustive.
 */
package rtl2.whitelabel.core.common

/** The result of a backend request, as the repositories hand it on. */
sealed class GenericResponse<T>

data class SuccessResponse<T>(val data: T?) : GenericResponse<T>()

data class ErrorResponse<T>(val code: Int, val message: String?) : GenericResponse<T>()
