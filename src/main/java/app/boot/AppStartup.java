package app.boot;

import core.BaseComponent;

/**
 * No members of its own; all behaviour comes from BaseComponent.
 */
public final class AppStartup extends BaseComponent {}
