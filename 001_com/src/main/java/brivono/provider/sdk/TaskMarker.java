/*
 * Package-private marker interface with no members.
 */
package brivono.provider.sdk;

interface TaskMarker
{
}
