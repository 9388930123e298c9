package app.common.model

/**
 * Reply to logoutMobile. Callers read none of its keys: any reply clears the session.
 */
class LogoutResponse
