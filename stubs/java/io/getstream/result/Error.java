// Stand-in for the Stream Chat Android SDK (io.getstream:stream-result): the error of a failed call.
package io.getstream.result;

public class Error {
    public Error(String message) {
    }
}
