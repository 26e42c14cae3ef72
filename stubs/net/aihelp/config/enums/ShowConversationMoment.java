// Stand-in for AIHelp's rule for offering the conversation entry on FAQ pages.
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    NEVER, ALWAYS
}
