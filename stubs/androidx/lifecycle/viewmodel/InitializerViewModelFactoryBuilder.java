// Stand-in for AndroidX Lifecycle's InitializerViewModelFactoryBuilder: collects initializers.
package androidx.lifecycle.viewmodel;

import java.util.ArrayList;
import java.util.List;

public final class InitializerViewModelFactoryBuilder {
    public final List<ViewModelInitializer> initializers = new ArrayList<>();
}
