/*
 * Two scheme prefixes; toString returns the prefix string, such as "oauth2:", rather than the
 * constant name.
 */
package oauth;

public enum OAuthScheme {
    OAUTH2("oauth2:"),
    OAUTH2CODE("oauth2code:");

    private final String prefix;
    OAuthScheme(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        return this.prefix;
    }
}
