/*
 * Declares an empty package-private interface that has no methods.
 */
package brivono.provider.control;

interface ReaderMarker {
}
