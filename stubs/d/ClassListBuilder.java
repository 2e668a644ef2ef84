// Stand-in for AndroidX Lifecycle's InitializerViewModelFactoryBuilder: collects initializers.
package d;

import java.util.ArrayList;
import java.util.List;

public final class ClassListBuilder {
    public final List<Object> items;

    public ClassListBuilder(int capacity) {
        this.items = new ArrayList<>(capacity);
    }
}
