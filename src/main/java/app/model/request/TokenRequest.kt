package app.model.request

import a.f.c.a0.b

/**
 * Request body for refreshToken, carrying the device token passed to LoginViewModel.login.
 */
class TokenRequest(
    @b("token")
    var token: String
)
