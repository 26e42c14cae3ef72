// Stand-in for AIHelp's conversation entry point (AIHelp is not served by the registries here).
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT, HUMAN_SUPPORT
}
