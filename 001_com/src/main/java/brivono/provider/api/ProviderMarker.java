/*
 * Declares an empty package-private interface with no members or behavior.
 */
package brivono.provider.api;

interface ProviderMarker {
}
