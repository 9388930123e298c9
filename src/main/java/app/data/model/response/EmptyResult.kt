/*
 * Field-less result type with nothing to deserialize into.
 */
package app.data.model.response

class EmptyResult
