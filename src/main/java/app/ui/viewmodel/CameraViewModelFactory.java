/*
 * Creates view models that need the application and the repository. create uses reflection for
 * BaseViewModel subclasses, calling their public (Application, AppRepository) constructor. Every
 * other class goes to the default no-argument creation.
 */
package app.ui.viewmodel;

import app.stream.core.room.store.AppRepository;

import android.app.Application;

import app.ui.base2.BaseViewModel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CameraViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final Application application;
    public final AppRepository repository;

    public CameraViewModelFactory(Application application, AppRepository repository) {
        this.application = application;
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // A subclass without that public constructor, or whose constructor throws, ends in a
        // RuntimeException that keeps the cause.
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            try {
                Constructor<T> constructor = modelClass.getConstructor(Application.class, AppRepository.class);
                return constructor.newInstance(application, repository);
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
        return super.create(modelClass);
    }
}
