/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.FullAccount. */
package com.dropbox.core.v2.users;

import com.dropbox.core.v2.userscommon.AccountType;

public class FullAccount {
    private final String email;
    private final Name name;
    private final String country;
    private final AccountType accountType;

    public FullAccount(String email, Name name, String country, AccountType accountType) {
        this.email = email;
        this.name = name;
        this.country = country;
        this.accountType = accountType;
    }

    public String getEmail() {
        return email;
    }

    public Name getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public AccountType getAccountType() {
        return accountType;
    }
}
