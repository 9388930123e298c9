package app.data.model.response

/**
 * EventBus event for a notification that has just arrived. Subscribers reload their first page.
 */
class MessageNotifyEvent
