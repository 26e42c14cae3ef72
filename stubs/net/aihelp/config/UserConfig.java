// Stand-in for AIHelp's user identity.
package net.aihelp.config;

/**
 * User id and name, set through a fluent Builder.
 */
public class UserConfig {

    public final String userId;
    public final String userName;

    UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
    }

    public static class Builder {
        private String userId;
        private String userName;

        public Builder setUserId(String id) {
            userId = id;
            return this;
        }

        public Builder setUserName(String name) {
            userName = name;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
