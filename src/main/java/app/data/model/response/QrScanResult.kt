package app.data.model.response

/**
 * Data of a scanQR reply. Callers read none of its keys: any data on code 200 means the check-in
 * succeeded.
 */
class QrScanResult
