package brivono.provider.card;

/**
 * Declares an empty package-private interface with no members or behavior.
 */
interface CardCommMarker {
}
