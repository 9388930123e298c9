package app.disposable

/**
 * Allows implementers to clean up any resources held by this object when it is no longer in use.
 */
interface Disposable {

    /**
     * Called once the object is no longer in use, to release what it holds.
     */
    fun dispose()
}
