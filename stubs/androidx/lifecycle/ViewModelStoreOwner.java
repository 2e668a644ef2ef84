// Stand-in for AndroidX Lifecycle's ViewModelStoreOwner: the owner keeps its view models by key.
package androidx.lifecycle;

import java.util.Map;

public interface ViewModelStoreOwner {
    Map<String, Object> getViewModelStore();
}
