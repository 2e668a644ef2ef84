/*
 * Continuation for the suspending AuthRepository.getCandidateHosts. It stores the resumed result
 * and state flags, plus token and repository slots that the method can fill. On resume it calls
 * back into getCandidateHosts with a null argument and itself.
 */
package app.webview;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryContinuation extends ContinuationImpl {
	public Object result;
	public int stateFlags;

	public String currentToken;

	public AuthRepository currentRepository;

	public final AuthRepository repository;

	public RepositoryContinuation(AuthRepository repository, Continuation continuation) {
		super(continuation);
		this.repository = repository;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// sign bit marks a resumed call for the suspending method
		this.stateFlags |= Integer.MIN_VALUE;
		return this.repository.getCandidateHosts((String) null, this);
	}
}
