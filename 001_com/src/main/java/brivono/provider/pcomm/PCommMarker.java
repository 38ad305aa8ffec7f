/*
 * Declares an empty package-private interface with no members.
 */
package brivono.provider.pcomm;

interface PCommMarker {
}
