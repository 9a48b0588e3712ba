// Stand-in for the Stream Chat Android SDK (io.getstream:stream-result): a call's outcome, a value or an error.
package io.getstream.result;

public abstract class Result<T> {

    public static final class Success<T> extends Result<T> {
        private final T value;

        public Success(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public static final class Failure<T> extends Result<T> {
        public Failure(Error value) {
        }
    }
}
