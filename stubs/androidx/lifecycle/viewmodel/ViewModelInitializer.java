// Stand-in for AndroidX Lifecycle's ViewModelInitializer: creates one view model class.
package androidx.lifecycle.viewmodel;

public final class ViewModelInitializer {
    public final Class<?> clazz;

    public ViewModelInitializer(Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * This stub uses the class's no-argument constructor by reflection, while AndroidX calls the
     * initializer function it was given.
     */
    public Object create() {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an instance of " + clazz, e);
        }
    }
}
