package app.data.model.response

/**
 * EventBus event posted when the parent switches to another student. The parent home reloads the
 * student's data.
 */
class StudentChangedEvent
