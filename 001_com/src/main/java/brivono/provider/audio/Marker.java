/*
 * Package-private interface that declares no members.
 */
package brivono.provider.audio;

interface Marker {
}
