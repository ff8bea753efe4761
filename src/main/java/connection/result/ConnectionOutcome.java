package connection.result;

/**
 * The outcome of connecting a client: code 0 is success, any other code a failure.
 */
public class ConnectionOutcome {
    public final int code;

    public ConnectionOutcome(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
