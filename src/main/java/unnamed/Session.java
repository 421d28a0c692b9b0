/*
 * Holds the current match's game type, set by the server's start message or to 0 by the tutorial.
 */
package unnamed;

final class Session {

    static byte gameType;
}
