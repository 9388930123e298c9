package app.ui.helper

import a.f.b.z.f_2
import java.util.concurrent.TimeUnit

object OneHourFetchConfig : (f_2.b) -> Unit {
    override fun invoke(builder: f_2.b) {
        builder.b = (TimeUnit.HOURS.toSeconds(1))
    }

}
