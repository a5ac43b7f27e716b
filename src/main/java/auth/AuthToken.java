/*
 * Wraps a token string as a value object whose equality, hash code and string form depend only on
 * that string, so two instances holding equal tokens compare equal.
 */
package auth;

import com.google.android.gms.common.internal.Objects;

public class AuthToken {
	private String token;

    public AuthToken(String token) {
        super();
        this.token = token;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (other instanceof AuthToken == false) {
            return false;
        }
        AuthToken member = (AuthToken)other;
        return Objects.equal(token, member.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("token", token)
            .toString();
    }
}
