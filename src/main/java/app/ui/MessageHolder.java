/*
 * Immutable message string, sent as Message.obj for toast requests.
 */
package app.ui;

public final class MessageHolder {
    public final String message;

    public MessageHolder(String message) {
        this.message = message;
    }
}
