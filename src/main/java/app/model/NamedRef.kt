package app.model

/**
 * Holds a name only. The no-argument constructor leaves it null.
 */
class NamedRef {
    var name: String? = null

    constructor()

    // only the name is kept
    constructor(id: String, name: String) {
        this.name = name
    }
}
