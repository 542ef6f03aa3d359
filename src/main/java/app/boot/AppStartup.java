package app.boot;

import androidx.startup.InitializationProvider;

/**
 * No members of its own; all behaviour comes from InitializationProvider.
 */
public final class AppStartup extends InitializationProvider {}
