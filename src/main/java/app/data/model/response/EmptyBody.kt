/*
 * Field-less type for places where a type must be named but nothing is read.
 */
package app.data.model.response

class EmptyBody
