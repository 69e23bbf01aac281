/*
 * Enumerates six packet kinds, from protocol control to video and audio.
 */
package app.protocol;

public enum PacketType {
    PROTOCOL_CONTROL,
    OVER_CONNECTION,
    OVER_CONNECTION2,
    OVER_STREAM,
    VIDEO,
    AUDIO
}
