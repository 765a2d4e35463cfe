/*
 * Builds, once, the set of consent vendors, one per VendorType, each paired with the consent id
 * from the loaded config. The set is filled in enum order by values(), which asks getConsentId for
 * each type's id.
 */
package rtl2.whitelabel.core.config

import rtl2.whitelabel.core.utils.log

data class ConsentVendor(val id: String, val type: VendorType) {
    companion object {
        /**
         * Insertion order follows VendorType order. Equality covers both id and type, so
         * GRUNER_JAHR and GOOGLE_ADVERT are both kept even when they share an id.
         */
        private val vendors = LinkedHashSet<ConsentVendor>()
        /**
         * A null consent and a null field both lead to type.vendorId.
         */
        private fun getConsentId(type: VendorType, consent: Consent?): String {
            return when (type) {
                VendorType.GA -> consent?.googleAnalytics
                VendorType.FIREBASE -> consent?.googleFirebase
                VendorType.GRUNER_JAHR -> consent?.grunerUndJahr
                VendorType.SMART_CLIP -> consent?.zenvotor
                VendorType.INFONLINE -> consent?.infonline
                VendorType.GOOGLE_ADVERT -> consent?.googleAdvertisingProducts
                VendorType.NIELSEN -> consent?.nielsen
                VendorType.BRANCH_IO -> consent?.branch
            } ?: type.vendorId
        }

        fun values(): Set<ConsentVendor> {
            // Once filled, the set is returned as it is, so a config loaded later does not change
            // it.
            if (vendors.isNotEmpty()) return vendors
            // Vendors without a configured consent id fall back to their default vendor id
            val consent = ConfigsRepository.config.value?.consent
            for(type in VendorType.values()){
                vendors.add(ConsentVendor(getConsentId(type, consent), type).log())
            }
            return vendors
        }
    }
}
