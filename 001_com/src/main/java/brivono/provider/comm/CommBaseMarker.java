package brivono.provider.comm;

/**
 * Declares an empty package-private interface with no members or behavior.
 */
interface CommBaseMarker {
}
