/*
 * Empty package-private marker interface with no members.
 */
package brivono.provider.config;

interface ConfigMarker {
}
