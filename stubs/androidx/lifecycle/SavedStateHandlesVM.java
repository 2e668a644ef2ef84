// Stand-in for AndroidX Lifecycle's SavedStateHandlesVM: the view model that holds one owner's
// saved-state handles.
package androidx.lifecycle;

public class SavedStateHandlesVM {
}
