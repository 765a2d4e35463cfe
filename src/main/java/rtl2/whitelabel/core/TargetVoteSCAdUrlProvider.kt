/*
 * Implements AdUrlProviderFactory with an empty body, so it uses only the interface's default
 * members.
 */
package rtl2.whitelabel.core

import adtracking.AdUrlProviderFactory

class TargetVoteSCAdUrlProvider : AdUrlProviderFactory
