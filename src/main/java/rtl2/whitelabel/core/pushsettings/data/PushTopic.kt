/*
 * Describes a push topic and whether it is enabled, typed as a person topic or a section topic.
 */
package rtl2.whitelabel.core.pushsettings.data

data class PushTopic(
    val name: String,
    val id: String,
    val type: Type,
    val isEnabled: Boolean
) {
    enum class Type { PERSON_TOPIC, SECTION_TOPIC }
}
