/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the answer "status 0" of a
 * request the server refuses, with its errorcode and message.
 */
package stubserver;

public class Refused extends RuntimeException {
    public final int errorCode;

    public Refused(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
