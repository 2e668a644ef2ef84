// Stand-in for AndroidX Lifecycle's ViewModelProvider: gives the owner's view model for a key,
// creating it through the factory the first time.
package d;

import androidx.lifecycle.ViewModelStoreOwner;

import java.util.Map;

import u0.ViewModelInitializers;

public final class ViewModelProviderFactory {
    private final ViewModelStoreOwner owner;
    private final ViewModelInitializers factory;

    public ViewModelProviderFactory(ViewModelStoreOwner owner, ViewModelInitializers factory) {
        this.owner = owner;
        this.factory = factory;
    }

    public Object get(Class<?> modelClass, String key) {
        Map<String, Object> store = owner.getViewModelStore();
        Object model = store.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create(modelClass);
            store.put(key, model);
        }
        return model;
    }
}
