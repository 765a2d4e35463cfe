/*
 * Lists the vendors that consent is tracked for, each with the default id used when the config
 * supplies none.
 */
package rtl2.whitelabel.core.config

enum class VendorType(val vendorId: String) {
    GA("5e542b3a4cd8884eb41b5a72"),
    FIREBASE("5ee9e9b4182da52f42468bb8"),
    GRUNER_JAHR("5f1aada6b8e05c306c0597d7"),
    SMART_CLIP("5f117326b8e05c0652669a8a"),
    INFONLINE("5efefe25b8e05c065164a2e2"),
    GOOGLE_ADVERT("5f1aada6b8e05c306c0597d7"),
    NIELSEN("5ed90dbc45250c5626fca053"),
    BRANCH_IO("5e7f6927b8e05c1c467daa5d"),
}
