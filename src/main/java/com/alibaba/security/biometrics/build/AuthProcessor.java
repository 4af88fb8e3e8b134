/*
 * Chain of responsibility for authentication steps. process gives the context to this link when
 * its AuthType matches and walks the next links until a doProcess returns true, and cancel marks
 * every link's stored context canceled along the whole chain.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.AuthContext;

public abstract class AuthProcessor {

	protected AuthContext.AuthType authType;

	protected AuthProcessor next;

	protected AuthContext authContext;

	public AuthProcessor() {
		authType = AuthContext.AuthType.UNKNOWN;
	}

	public AuthContext.AuthType getAuthType() {
		return authType;
	}

	public AuthProcessor getNext() {
		return next;
	}

	public AuthContext getAuthContext() {
		return authContext;
	}

	public void setAuthContext(AuthContext ctx) {
		this.authContext = ctx;
	}

	/**
	 * Appends at the end of the chain instead of replacing next; null is ignored. For example
	 * a.setNext(b) then a.setNext(c) gives a, b, c.
	 */
	public void setNext(AuthProcessor processor) {
		if (null != processor) {
			AuthProcessor last = this;
			while (last.next != null)
				last = last.next;
			last.next = processor;
		}
	}

	protected boolean matchesAuthType(AuthContext ctx) {
		// UNKNOWN, the constructor's default, never matches, so a subclass must set authType or
		// override this method.
		if (getAuthType() == AuthContext.AuthType.UNKNOWN) {
			return false;
		}
		return authType == ctx.getAuthType();
	}

	protected abstract boolean doProcess(AuthContext ctx);

	public boolean process(AuthContext ctx) {
		boolean rc = false;
		if (matchesAuthType(ctx)) {
			ctx.setAuthState(AuthContext.AuthState.PROCESSING);
			setAuthContext(ctx);
			rc = doProcess(ctx);
		}
		// The state becomes PROCESS_END both when this link handled the context and when the chain
		// ran out without a match; otherwise the next link decides.
		if (!rc && getNext() != null) {
			rc = getNext().process(ctx);
		} else {
			ctx.setAuthState(AuthContext.AuthState.PROCESS_END);
		}
		return rc;
	}

	/**
	 * Marks the stored context canceled if setAuthContext has run, which process does only on a
	 * match. Cancellation then walks the rest of the chain.
	 */
	public void cancel() {
		if (getAuthContext() != null)
			getAuthContext().setAuthState(AuthContext.AuthState.CANCELED);
		if (getNext() != null)
			getNext().cancel();
	}
}
