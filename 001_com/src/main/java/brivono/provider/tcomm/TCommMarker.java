/*
 * Declares an empty package-private interface with no members.
 */
package brivono.provider.tcomm;

interface TCommMarker {
}
