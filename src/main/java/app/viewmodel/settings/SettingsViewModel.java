/*
 * A settings view model that adds nothing to BaseViewModel beyond taking the Application.
 */
package app.viewmodel.settings;

import android.app.Application;

import app.ui.base2.BaseViewModel;

public class SettingsViewModel extends BaseViewModel<Object> {

    public SettingsViewModel(Application application) {
        super(application);
    }

}
