// Stand-in for AIHelp's FAQ settings.
package net.aihelp.config;

import net.aihelp.config.enums.ShowConversationMoment;

/**
 * Built by a fluent Builder; moment defaults to NEVER, conversation settings to null.
 */
public class FaqConfig {

    public final ShowConversationMoment showConversationMoment;
    public final ConversationConfig conversationConfig;

    FaqConfig(Builder builder) {
        showConversationMoment = builder.moment;
        conversationConfig = builder.conversation;
    }

    public static class Builder {
        private ShowConversationMoment moment = ShowConversationMoment.NEVER;
        private ConversationConfig conversation;

        public Builder setShowConversationMoment(ShowConversationMoment showConversationMoment) {
            moment = showConversationMoment;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig conversationConfig) {
            conversation = conversationConfig;
            return this;
        }

        public FaqConfig build() {
            return new FaqConfig(this);
        }
    }
}
