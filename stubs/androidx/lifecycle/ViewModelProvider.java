// Stand-in for AndroidX Lifecycle's ViewModelProvider: gives the owner's view model for a key,
// creating it through the factory the first time.
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.InitializerViewModelFactory;

import java.util.Map;

public final class ViewModelProvider {
    private final ViewModelStoreOwner owner;
    private final InitializerViewModelFactory factory;

    public ViewModelProvider(ViewModelStoreOwner owner, InitializerViewModelFactory factory) {
        this.owner = owner;
        this.factory = factory;
    }

    public Object get(String key, Class<?> modelClass) {
        Map<String, Object> store = owner.getViewModelStore();
        Object model = store.get(key);
        if (!modelClass.isInstance(model)) {
            model = factory.create(modelClass);
            store.put(key, model);
        }
        return model;
    }
}
