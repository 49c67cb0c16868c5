// Stand-in for the Object Teams runtime (org.objectteams): only the members TestTeam calls.
package org.objectteams;

/** A base already plays a role that is not of the type it is lifted to. */
public class WrongRoleException extends RuntimeException {
	public WrongRoleException(Class<?> roleClass, Object base, Object role) {
		super("Base " + base + " plays role " + role + ", not a " + roleClass.getName());
	}
}
