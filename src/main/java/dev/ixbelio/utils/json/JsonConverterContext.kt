/*
 * Holds one converter for its whole life, so its json blocks share one Moshi instance.
 */
package dev.ixbelio.utils.json

data class JsonConverterContext(
        override val converter: JsonConverter = JsonConverter()
): IJsonConverterContext
