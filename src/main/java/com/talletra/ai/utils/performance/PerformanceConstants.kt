/*
 * Holds the string names under which startup and early-initialization timings are reported,
 * grouped by phase, as compile-time constants that callers pass as metric names.
 */
package com.talletra.ai.utils.performance

/**
 * Performance monitoring constants for metric names
 */
object PerformanceConstants {
    // Core app startup metrics
    const val METRIC_APP_STARTUP_COMPLETE = "app_startup_complete"
    const val METRIC_APP_START_TO_SPLASH = "app_start_to_splash"
    const val METRIC_SPLASH_SCREEN_DURATION = "splash_screen_duration"

    // Early initialization metrics
    const val METRIC_EARLY_INITIALIZER = "early_initializer"
    const val METRIC_EARLY_INIT_MYINFO = "early_init_myinfo"
    const val METRIC_EARLY_INIT_COIL = "early_init_coil"
    const val METRIC_EARLY_INIT_FIREBASE = "early_init_firebase"
    const val METRIC_EARLY_INIT_AMPLITUDE = "early_init_amplitude"
    const val METRIC_EARLY_INIT_STORAGE = "early_init_storage"

    // Initialization orchestrator metrics
    const val METRIC_INIT_ORCHESTRATOR = "init_orchestrator"
    /**
     * Unlike the other members, this is only a prefix ending in an underscore, not a complete
     * metric name.
     */
    const val METRIC_INIT_STEP_PREFIX = "init_step_"
}
