package app.data.model.response

/**
 * Data of a status reply. Callers read none of its keys.
 */
class StatusResult
