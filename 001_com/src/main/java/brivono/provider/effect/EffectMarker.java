/*
 * Package-private interface that declares no members.
 */
package brivono.provider.effect;

interface EffectMarker {
}
