/*
 * Declares an empty interface that feed types can implement.
 */
package rtl2.whitelabel.core.feed

interface IFeed
