package app.trip.model

/**
 * The driver of a notification's trip. Callers read none of its keys.
 */
class DriverInfo
