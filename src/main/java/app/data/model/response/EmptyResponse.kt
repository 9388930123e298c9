/*
 * Field-less marker type that carries no data of its own.
 */
package app.data.model.response

class EmptyResponse
