/*
 * A Runnable that, when run, asks the fragment's view model to load school settings, but only for
 * a collector; a null view model skips the call.
 */
package app.parent.profile

class DelayedUpdate(val fragment: ParentProfileFragment) : Runnable {
    override fun run() {
        if (fragment.isCollector) {
            fragment.viewModel?.loadSchoolSettings(
                fragment.header.toString(),
                fragment.appKey.toString(),
                fragment.profileId
            )
        }
    }
}
