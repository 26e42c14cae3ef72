// Stand-in for AIHelp's conversation settings.
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

/**
 * Read-only settings built by a fluent Builder; the intent defaults to BOT_SUPPORT, the button
 * flag to false and both strings to null.
 */
public class ConversationConfig {

    public final boolean alwaysShowHumanSupportButtonInBotPage;
    public final ConversationIntent conversationIntent;
    public final String welcomeMessage;
    public final String storyNode;

    ConversationConfig(Builder builder) {
        alwaysShowHumanSupportButtonInBotPage = builder.humanButton;
        conversationIntent = builder.intent;
        welcomeMessage = builder.welcome;
        storyNode = builder.storyNode;
    }

    public static class Builder {
        private boolean humanButton;
        private ConversationIntent intent = ConversationIntent.BOT_SUPPORT;
        private String welcome;
        private String storyNode;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            humanButton = show;
            return this;
        }

        public Builder setConversationIntent(ConversationIntent conversationIntent) {
            intent = conversationIntent;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            welcome = welcomeMessage;
            return this;
        }

        public Builder setStoryNode(String node) {
            storyNode = node;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(this);
        }
    }
}
