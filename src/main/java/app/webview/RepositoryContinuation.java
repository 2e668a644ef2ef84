package app.webview;

/**
 * Holds the state for a suspended getCandidateHosts call and passes this object back when the call
 * resumes.
 */
public final class RepositoryContinuation extends u5.c_2 {
	public Object result;
	public int stateFlags;

	public String currentToken;

	public AuthRepository currentRepository;

	public final AuthRepository repository;

	public RepositoryContinuation(AuthRepository repository, s5.e_2 continuation) {
		super(continuation);
		this.repository = repository;
	}

	@Override
	public final Object l(Object result) {
		this.result = result;
		// sign bit marks a resumed call for the suspending method
		this.stateFlags |= Integer.MIN_VALUE;
		return this.repository.getCandidateHosts((String) null, this);
	}
}
