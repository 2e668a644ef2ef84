// Stand-in for AndroidX Lifecycle's InitializerViewModelFactory: creates a view model with the
// initializer given for its class.
package u0;

public final class ViewModelInitializers {
    private final ViewModelInitializer[] initializers;

    public ViewModelInitializers(ViewModelInitializer... initializers) {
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
