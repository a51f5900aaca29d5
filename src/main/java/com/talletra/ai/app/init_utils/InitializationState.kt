package com.talletra.ai.app.init_utils

/**
 * Represents the state of the overall initialization process
 */
sealed class InitializationState {
    /**
     * Initialization has not started
     */
    object NotStarted : InitializationState()
    
    /**
     * Initialization is in progress
     * @param completedSteps Set of step IDs that have completed
     */
    data class InProgress(val completedSteps: Set<String> = emptySet()) : InitializationState()
    
    /**
     * Initialization has completed (successfully or with failures)
     * @param completedSteps Set of step IDs that completed successfully
     * @param failedSteps Map of step IDs to error causes for steps that failed
     */
    data class Completed(
        val completedSteps: Set<String>,
        val failedSteps: Map<String, Throwable>
    ) : InitializationState()
}
