package app.core.modules.collector.callback;

/**
 * The screen that hosts the collector's steps (CollectorDataActivity). Each step keeps it as its
 * host or callback and casts it back to CollectorDataActivity to read the career and the recorded
 * file and to move to another step.
 */
public interface CollectorHost {
}
