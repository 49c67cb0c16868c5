// Stand-in for the Object Teams runtime (org.objectteams): only the members TestTeam calls.
package org.objectteams;

/** A role was cast to a team that it does not belong to. */
public class RoleCastException extends RuntimeException {
	public RoleCastException() {
		super("The role belongs to another team");
	}
}
