package brivono.provider.sdk.util;

/**
 * 会话输入标记
 */
interface InputMarker
{
}
