/*
 * Provides a lambda that reads the base ad zone from featuresConfig on each call.
 */
package rtl2.whitelabel.core.config.ads

import rtl2.whitelabel.core.featuresConfig

internal val AdsConfigBaseZone =
  {
    featuresConfig.baseZone()
  }
