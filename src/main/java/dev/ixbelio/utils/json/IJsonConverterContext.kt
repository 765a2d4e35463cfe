/*
 * Runs blocks against a converter; the default getter builds a new one on each access.
 */
package dev.ixbelio.utils.json

interface IJsonConverterContext {

    val converter: JsonConverter
        get() = JsonConverter()

    fun <T> json(block: (JsonConverter) -> T): T = block(converter)
}
