package com.talletra.ai.app.init_utils

/**
 * Represents the state of an initialization step
 */
sealed class StepState {
    /**
     * Step has not started yet
     */
    object NotStarted : StepState()
    
    /**
     * Step is in progress
     */
    object InProgress : StepState()
    
    /**
     * Step has successfully completed
     */
    object Completed : StepState()
    
    /**
     * Step has failed
     * @param error The throwable that caused the failure
     */
    data class Failed(val error: Throwable) : StepState()
}
