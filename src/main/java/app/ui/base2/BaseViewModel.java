/*
 * Abstract AndroidViewModel root; CameraViewModelFactory builds its subclasses with the
 * repository.
 */
package app.ui.base2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public abstract class BaseViewModel<N> extends AndroidViewModel {

    public BaseViewModel(Application application) {
        super(application);
    }
}
