/*
 * Mutable id and name pair; the empty constructor leaves both null.
 */
package app.model

class IdNamePair {
    var itemId: Int? = null
    var itemName: String? = null

    constructor()

    constructor(id: Int, name: String) {
        itemId = id
        itemName = name
    }
}
