/*
 * Runs the app's startup steps in the background and publishes their progress and outcome through
 * a StateFlow. startInitialization resets every step, cancels any earlier run, and launches a
 * coroutine that checks the dependency graph for cycles, orders it topologically, then runs steps
 * concurrently in batches whose dependencies have all reached a final state. The final Completed
 * state is held back until at least MIN_SPLASH_DURATION has passed since the start time, even
 * after a fatal error. Timing metrics go to PerformanceTracker, and step failures are logged
 * through SentryLogcatAdapter.
 */
package com.talletra.ai.app.init_utils

import android.app.Application
import com.talletra.ai.utils.performance.PerformanceTracker
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object InitializationOrchestrator {

    private const val TAG = "InitializationOrchestrator"
    /**
     * Milliseconds that must pass between the start of initialization and the publishing of a
     * Completed state.
     */
    const val MIN_SPLASH_DURATION = 1000L

    /**
     * Set in startInitialization; while it is still 0 the elapsed time is huge, so
     * ensureMinimumSplashDuration never delays.
     */
    private val initStartTime = MutableStateFlow(0L)

    // Coroutine scope for managing initialization operations
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val _state = MutableStateFlow<InitializationState>(InitializationState.NotStarted)
    val state: StateFlow<InitializationState> = _state

    // Main initialization job that can be canceled if needed
    private var initJob: Job? = null

    /**
     * Example: start at 10_000 and now 10_300 gives an elapsed time of 300 ms, so this suspends
     * for the remaining 700 ms; once 1000 ms or more have passed it returns at once.
     */
    private suspend fun ensureMinimumSplashDuration() {
        val currentTime = System.currentTimeMillis()
        val elapsedTime = currentTime - initStartTime.value

        if (elapsedTime < MIN_SPLASH_DURATION) {
            delay(MIN_SPLASH_DURATION - elapsedTime)
        }
    }

    /**
     * List order is not run order, since dependencies decide that; every dependency of a listed
     * step must also be listed here, or getTopologicalOrdering throws.
     */
    private val initSteps = listOf(
        InitStep.AnalyticsStep,
        InitStep.UnleashStep,
        InitStep.PostAnalyticsTrackingStep,
        InitStep.CacheClearStep,
        InitStep.FacebookSDKStep,
        InitStep.FacebookAppLinkStep,
        InitStep.ReferrerClientStep
    )

    /**
     * Depth-first search: visiting holds the steps on the current path and visited holds fully
     * explored ones; the exception names the root step the cycle was reached from, which may not
     * itself be in the cycle.
     */
    internal fun validateNoCircularDependencies() {
        val visited = mutableSetOf<InitStep>()
        val visiting = mutableSetOf<InitStep>()

        fun detectCycle(step: InitStep): Boolean {
            // Meeting a step that is still on the current path means a back edge, so a cycle
            // exists.
            if (step in visiting) return true
            if (step in visited) return false

            visiting.add(step)
            for (dep in step.dependencies) {
                if (detectCycle(dep)) return true
            }
            // Marking the step finished means a dependency shared by several steps is explored
            // only once.
            visiting.remove(step)
            visited.add(step)
            return false
        }

        for (step in initSteps) {
            if (step !in visited) {
                if (detectCycle(step)) {
                    throw IllegalStateException("Circular dependency detected with step ${step.name}")
                }
            }
        }
    }

    /**
     * Kahn's algorithm, with edges running from each dependency to its dependents and in-degree
     * counting the unmet dependencies.
     */
    internal fun getTopologicalOrdering(): List<InitStep> {
        val inDegree = mutableMapOf<InitStep, Int>()
        val graph = mutableMapOf<InitStep, MutableList<InitStep>>()

        for (step in initSteps) {
            inDegree[step] = 0
            graph[step] = mutableListOf()
        }

        for (step in initSteps) {
            for (dep in step.dependencies) {
                graph[dep]?.add(step)
                inDegree[step] = inDegree[step]!! + 1
            }
        }

        val queue = LinkedList<InitStep>()
        // mutableMapOf keeps insertion order, so steps with equal readiness come out in initSteps
        // order.
        inDegree.filter { it.value == 0 }.keys.forEach { queue.add(it) }

        val result = mutableListOf<InitStep>()
        while (queue.isNotEmpty()) {
            val current = queue.remove()
            result.add(current)

            for (neighbor in graph[current].orEmpty()) {
                inDegree[neighbor] = inDegree[neighbor]!! - 1
                if (inDegree[neighbor] == 0) {
                    queue.add(neighbor)
                }
            }
        }

        // Leftover steps never reached in-degree 0, either because of a cycle or because they
        // depend on a step missing from initSteps.
        if (result.size != initSteps.size) {
            throw IllegalStateException("Graph has cycles")
        }

        return result
    }

    // Runs steps in batches; a step becomes ready once all its dependencies have finished
    internal suspend fun executeStepsInOrder(application: Application, orderedSteps: List<InitStep>) {
        // coroutineScope returns only after every async child finishes, and an exception thrown in
        // any child cancels the rest.
        coroutineScope {
            val processedSteps = Collections.synchronizedSet(mutableSetOf<InitStep>())
            val completed = Collections.synchronizedSet(mutableSetOf<String>())
            val failed = Collections.synchronizedMap(mutableMapOf<String, Throwable>())

            // orderedSteps is used only as the pool to filter from; readiness, not position,
            // decides when a step runs.
            var currentBatch = orderedSteps.filter { it.dependencies.isEmpty() }

            while (currentBatch.isNotEmpty()) {
                val executions = currentBatch.map { step ->
                    async {
                        // Guards against a step being started twice if it appears in more than one
                        // batch.
                        if (step in processedSteps) return@async
                        processedSteps.add(step)

                        // A null result is treated as a timeout; the extra 100 ms gives the step's
                        // own maxWaitMs handling time to finish first.
                        val wasCompleted = withTimeoutOrNull(step.maxWaitMs + 100) { // Add 100ms buffer
                            step.execute(application)
                        }

                        if (wasCompleted == null) {
                            // Step timed out forcefully
                            SentryLogcatAdapter.w(TAG, "Step ${step.name} exceeded extended timeout and was forcibly terminated")

                            val timeoutException = TimeoutException("Step ${step.name} timed out after ${step.maxWaitMs + 100} ms")
                            // A step that reached Completed or Failed just as the timeout hit
                            // keeps its real outcome.
                            if (step.state.value is StepState.InProgress) {
                                step.markFailedExternally(timeoutException)
                            }
                        }

                        // Wait until the step reaches a final state
                        val finalState = step.state.first {
                            // first returns immediately if the state is already final, otherwise
                            // it suspends until the StateFlow emits one.
                            it is StepState.Completed || it is StepState.Failed
                        }

                        when (finalState) {
                            is StepState.Completed -> {
                                completed.add(step.name)
                                // Republished on every completion so observers can follow progress
                                // step by step.
                                _state.value = InitializationState.InProgress(completed)
                            }

                            is StepState.Failed -> {
                                failed[step.name] = finalState.error
                                SentryLogcatAdapter.e(
                                    TAG,
                                    "Step ${step.name} failed with error",
                                    finalState.error
                                )
                            }
                            // No InProgress case since we're using event-based waiting
                            else -> {}
                        }
                    }
                }

                // Batch barrier: the next batch is chosen only after every step in this batch has
                // settled.
                executions.awaitAll()

                // A failed dependency still counts as settled, so if A fails, a step that depends
                // on A still runs in the following batch.
                currentBatch = orderedSteps.filter {
                    it !in processedSteps &&
                            it.dependencies.all { dep ->
                                dep.state.value is StepState.Completed ||
                                        dep.state.value is StepState.Failed
                            }
                }
            }

            ensureMinimumSplashDuration()
            _state.value = InitializationState.Completed(completed, failed)
        }
    }

    /**
     * Serializes callers so two threads cannot both pass the InProgress check and launch parallel
     * runs.
     */
    @Synchronized
    fun startInitialization(application: Application) {
        // A call during a run is ignored, while NotStarted or Completed allows a fresh run.
        if (_state.value is InitializationState.InProgress) {
            return
        }

        PerformanceTracker.startMeasurement("init_orchestrator", mapOf(
            "total_steps" to initSteps.size
        ))

        // Cancel any existing initialization job
        initJob?.cancel()

        // Clears step states from a previous run; stale Completed states would otherwise make
        // dependents look ready at once.
        initSteps.forEach { it.reset() }

        // Set state to in progress immediately
        _state.value = InitializationState.InProgress()
        
        initStartTime.value = System.currentTimeMillis()
        
        // Then launch initialization work in background
        initJob = scope.launch {
            try {
                validateNoCircularDependencies()
                // Both checks throw IllegalStateException, which the generic catch below turns
                // into a fatal Completed state.
                val orderedSteps = getTopologicalOrdering()

                executeStepsInOrder(application, orderedSteps)

                // Final state update
                val completed = orderedSteps
                    .filter { it.state.value is StepState.Completed }
                    .map { it.name }
                    .toSet()
                
                // The outcome is rebuilt from each step's own state and overwrites the Completed
                // state already set by executeStepsInOrder.
                val failed = orderedSteps
                    .filter { it.state.value is StepState.Failed }
                    .associate { it.name to (it.state.value as StepState.Failed).error }

                val metrics = mutableMapOf<String, Any>(
                    "total_steps" to initSteps.size,
                    "completed_steps" to completed.size,
                    "failed_steps" to failed.size,
                    "success" to failed.isEmpty()
                )
                if (failed.isNotEmpty()) {
                    metrics["failed_step_names"] = failed.keys.joinToString(",")
                }

                _state.value = InitializationState.Completed(completed, failed)
                PerformanceTracker.endMeasurement("init_orchestrator", metrics)

                PerformanceTracker.endMeasurement("app_startup_complete", mapOf(
                    "success" to true
                ))

            } catch (e: CancellationException) {
                PerformanceTracker.endMeasurement("init_orchestrator", mapOf(
                    "success" to false,
                    "canceled" to true,
                    "total_steps" to initSteps.size
                ))
                // Rethrown so the coroutine still ends as cancelled, with no Completed state
                // published.
                throw e
            } catch (e: Exception) {
                SentryLogcatAdapter.e(TAG, "Fatal initialization error", e)
                // Even a fatal error waits out the minimum duration before reporting.
                ensureMinimumSplashDuration()
                _state.value = InitializationState.Completed(
                    emptySet(),
                    mapOf("fatal" to e)
                )

                PerformanceTracker.endMeasurement("init_orchestrator", mapOf(
                    "success" to false,
                    "error_type" to e.javaClass.simpleName,
                    "error_message" to (e.message ?: "Unknown error"),
                    "total_steps" to initSteps.size
                ))
            } finally {
                // Usually adds no delay, because the earlier waits have already used up the
                // minimum duration.
                ensureMinimumSplashDuration()
            }
        }
    }
}
