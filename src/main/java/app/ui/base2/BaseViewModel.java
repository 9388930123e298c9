package app.ui.base2;

import android.app.Application;

public abstract class BaseViewModel<N> extends f.o.a_2 {

    /**
     * Only forwards the Application to the superclass.
     */
    public BaseViewModel(Application application) {
        super(application);
    }
}
