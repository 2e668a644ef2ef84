// Stand-in for AndroidX Lifecycle's InitializerViewModelFactory: creates a view model with the
// initializer given for its class.
package androidx.lifecycle.viewmodel;

public final class InitializerViewModelFactory {
    private final ViewModelInitializer[] initializers;

    public InitializerViewModelFactory(ViewModelInitializer... initializers) {
        this.initializers = initializers;
    }

    public Object create(Class<?> modelClass) {
        for (ViewModelInitializer initializer : initializers) {
            if (initializer.clazz == modelClass) {
                return initializer.create();
            }
        }
        throw new IllegalArgumentException("No initializer set for " + modelClass.getName());
    }
}
